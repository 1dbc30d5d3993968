/*
 * Property-editor panel with a non-negative integer field bound to the "Sub Index" data key.
 * setData fills the field from a bundle, and an edit the field reports is sent back through
 * sendDataUpdate under the same key.
 */
package com.welreria.ecable.editor;

import com.sparescripts.swing.components.IntegerOnlyTextField;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PEContactNumber extends PEPanel implements DataChangeListener {
    private JLabel lNum = new JLabel("Number:");
    private IntegerOnlyTextField tvNum = new IntegerOnlyTextField();

    public PEContactNumber() {
        super("Contact Number");
        initComponent();
    }

    private void initComponent() {
        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());

        tvNum.setAllowNegative(false);

        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        panel.add(this.lNum, gc);

        gc = new GridBagConstraints();
        // fill 2 is GridBagConstraints.HORIZONTAL; with weightx 1 the field takes the row's spare
        // width.
        gc.fill = 2;
        gc.weightx = 1.0D;
        gc.insets = new Insets(3, 3, 3, 3);
        panel.add(this.tvNum, gc);

        this.tvNum.setActiveOnlyOnTrigger(true);
        this.tvNum.setDataChangeListener(this);
    }

    public void enablePanel(boolean t) {
        this.tvNum.setEnabled(t);
    }

    /**
     * The identifier is "Sub Index" rather than the panel title, and it is the key both setData
     * reads and onDataChanged sends.
     */
    public String getIdentifier() {
        return "Sub Index";
    }

    public void setData(Bundle data) {
        if (data == null) return;
        int num = data.getInt("Sub Index");
        // The send buffer is cleared after setting the text, so the loaded value is not left
        // pending as if it were an edit.
        this.tvNum.setText("" + num);
        this.tvNum.clearSendBuffer();
    }

    public void onDataChanged(Object source) {
        if (source == this.tvNum)
            sendDataUpdate("Sub Index", this.tvNum.getValue());
    }

    /**
     * Forces the field to report a pending edit, for example one typed but not yet triggered.
     */
    public void checkForBufferedData() {
        this.tvNum.forceCheckForUpdates();
    }
}
