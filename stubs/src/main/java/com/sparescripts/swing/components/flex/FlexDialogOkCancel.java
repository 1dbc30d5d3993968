/* Stand-in for com.sparescripts.swing.components.flex.FlexDialogOkCancel, an outside Swing
   application framework that no registry serves: a dialog with OK and Cancel buttons under the
   panel its subclass sets; R is the type of its result, T the type of the data it is given. showDialog hands the data to updateData, waits while the dialog is
   shown and returns parseData's result when OK was pressed and the data passed
   performDataValidation, or null when the dialog was cancelled or closed. */
package com.sparescripts.swing.components.flex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public abstract class FlexDialogOkCancel<R, T> extends JDialog {

    private static final long serialVersionUID = 1L;

    protected JButton bOk = new JButton("OK");
    protected JButton bCancel = new JButton("Cancel");

    private final JPanel contentHolder = new JPanel(new BorderLayout());
    private R result = null;

    public FlexDialogOkCancel(Window owner, boolean modal) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        initDialog();
    }

    private void initDialog() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        buttons.add(bOk);
        buttons.add(bCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentHolder, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        bOk.addActionListener(e -> pressOk());
        bCancel.addActionListener(e -> pressCancel());
        getRootPane().setDefaultButton(bOk);
        getRootPane().registerKeyboardAction(e -> pressCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                pressCancel();
            }
        });
    }

    /**
     * Reads the result from the dialog's fields; called when OK is pressed.
     */
    public abstract R parseData();

    /**
     * Fills the dialog's fields from data; called by showDialog before the dialog is shown.
     */
    public abstract void updateData(T data);

    /**
     * Whether the fields hold data that OK may accept; false keeps the dialog open.
     */
    public boolean performDataValidation() {
        return true;
    }

    public void setMainPanel(JComponent panel) {
        contentHolder.removeAll();
        if (panel != null)
            contentHolder.add(panel, BorderLayout.CENTER);
        contentHolder.revalidate();
    }

    public JButton getOkButton() {
        return bOk;
    }

    public JButton getCancelButton() {
        return bCancel;
    }

    /**
     * Accepts the dialog, when the data is valid.
     */
    public void pressOk() {
        if (!performDataValidation())
            return;
        result = parseData();
        setVisible(false);
    }

    public void pressCancel() {
        result = null;
        setVisible(false);
    }

    /**
     * Shows the dialog for data and returns the result of OK, or null when it was cancelled. A
     * modal dialog returns once it is closed; a modeless one returns null at once.
     */
    public R showDialog(T data) {
        result = null;
        updateData(data);
        setVisible(true);
        return result;
    }
}
