/* Stand-in for com.sparescripts.swing.components.printing.SSPrintDialog, an outside Swing widget library that no registry serves:
   a modal print dialog over java.awt.print. The user picks which printables to print, the printer,
   paper, orientation, copies and whether pages are scaled to fit; the choice is written back into
   the JSONPrintSettings it was seeded from. showDialog returns true when the pages were sent. */
package com.sparescripts.swing.components.printing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.print.attribute.standard.MediaSize;

public class SSPrintDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Margin around the printed area, in points (half an inch). */
    private static final double MARGIN = 36;

    private final JPanel pItems = new JPanel();
    private final List<JCheckBox> itemBoxes = new ArrayList<>();
    private final JComboBox<Object> cbPrinter = new JComboBox<>();
    private final JComboBox<MediaPage> cbPage = new JComboBox<>();
    private final JRadioButton rbPortrait = new JRadioButton("Portrait");
    private final JRadioButton rbLandscape = new JRadioButton("Landscape");
    private final JSpinner spCopies = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    private final JCheckBox cbFit = new JCheckBox("Fit to page");

    private JSONPrintSettings settings = new JSONPrintSettings();
    private List<PrintableInterface> printables = new ArrayList<>();
    private boolean printed = false;

    public SSPrintDialog(Frame owner) {
        super(owner, "Print", true);
        initComponents();
    }

    private void initComponents() {
        JPanel main = new JPanel(new GridBagLayout());
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        pItems.setLayout(new BoxLayout(pItems, BoxLayout.Y_AXIS));
        JScrollPane scp = new JScrollPane(pItems);
        scp.setBorder(BorderFactory.createTitledBorder("Print"));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.insets = new Insets(0, 0, 5, 0);
        main.add(scp, gc);

        PrintService def = PrintServiceLookup.lookupDefaultPrintService();
        cbPrinter.addItem("Default printer" + (def != null ? " (" + def.getName() + ")" : ""));
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            cbPrinter.addItem(new PrinterItem(ps));
        }
        for (MediaPage mp : PrintUtils.getAPages()) cbPage.addItem(mp);
        for (MediaPage mp : PrintUtils.getAnsiPages()) cbPage.addItem(mp);

        ButtonGroup bg = new ButtonGroup();
        bg.add(rbPortrait);
        bg.add(rbLandscape);
        JPanel pOri = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pOri.add(rbPortrait);
        pOri.add(rbLandscape);

        addRow(main, 1, "Printer", cbPrinter);
        addRow(main, 2, "Paper", cbPage);
        addRow(main, 3, "Orientation", pOri);
        addRow(main, 4, "Copies", spCopies);
        addRow(main, 5, "", cbFit);

        JButton bPrint = new JButton("Print");
        JButton bCancel = new JButton("Cancel");
        bPrint.addActionListener(e -> print());
        bCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(bPrint);
        buttons.add(bCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(bPrint);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    private static void addRow(JPanel p, int y, String label, java.awt.Component c) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = y;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(3, 0, 3, 10);
        p.add(new JLabel(label), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = y;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.insets = new Insets(3, 0, 3, 0);
        p.add(c, gc);
    }

    /** Seeds the dialog from the saved settings; the choices are written back into them. */
    public void setPrintSettingsFromJSON(JSONPrintSettings settings) {
        if (settings == null) return;
        this.settings = settings;
        String printer = settings.getPrinter();
        cbPrinter.setSelectedIndex(0);
        for (int i = 1; i < cbPrinter.getItemCount(); i++) {
            if (cbPrinter.getItemAt(i).toString().equals(printer)) cbPrinter.setSelectedIndex(i);
        }
        cbPage.setSelectedItem(PrintUtils.getA3());
        for (int i = 0; i < cbPage.getItemCount(); i++) {
            if (cbPage.getItemAt(i).getSortName().equals(settings.getPage())) cbPage.setSelectedIndex(i);
        }
        if (settings.getOrientation() == PageFormat.PORTRAIT) rbPortrait.setSelected(true);
        else rbLandscape.setSelected(true);
        spCopies.setValue(settings.getCopies());
        cbFit.setSelected(settings.isFitToPage());
    }

    /**
     * Shows the dialog for the given printables and blocks until it is closed.
     */
    public boolean showDialog(ArrayList<PrintableInterface> list) {
        printed = false;
        printables = list != null ? list : new ArrayList<>();
        if (!rbPortrait.isSelected() && !rbLandscape.isSelected()) setPrintSettingsFromJSON(settings);
        pItems.removeAll();
        itemBoxes.clear();
        for (PrintableInterface p : printables) {
            JCheckBox cb = new JCheckBox(p.getPrintableName(), true);
            itemBoxes.add(cb);
            pItems.add(cb);
        }
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return printed;
    }

    private void storeSettings() {
        Object printer = cbPrinter.getSelectedItem();
        settings.setPrinter(printer instanceof PrinterItem ? printer.toString() : "");
        MediaPage mp = (MediaPage) cbPage.getSelectedItem();
        if (mp != null) settings.setPage(mp.getSortName());
        settings.setOrientation(rbPortrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
        settings.setCopies((Integer) spCopies.getValue());
        settings.setFitToPage(cbFit.isSelected());
    }

    private void print() {
        storeSettings();

        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            Object printer = cbPrinter.getSelectedItem();
            if (printer instanceof PrinterItem) job.setPrintService(((PrinterItem) printer).service);

            PageFormat pf = job.defaultPage();
            MediaPage mp = (MediaPage) cbPage.getSelectedItem();
            if (mp != null && mp.getMediaSize() != null) {
                float[] in = mp.getMediaSize().getSize(MediaSize.INCH);
                Paper paper = new Paper();
                double w = in[0] * 72d;
                double h = in[1] * 72d;
                paper.setSize(w, h);
                paper.setImageableArea(MARGIN, MARGIN, w - 2 * MARGIN, h - 2 * MARGIN);
                pf.setPaper(paper);
            }
            pf.setOrientation(rbPortrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
            pf = job.validatePage(pf);

            Book book = new Book();
            for (int i = 0; i < printables.size(); i++) {
                if (!itemBoxes.get(i).isSelected()) continue;
                PrintableInterface p = printables.get(i);
                int count = p.getPrintablePageCount();
                if (count > 0) book.append(new PagePrinter(p, cbFit.isSelected(), book.getNumberOfPages()), pf, count);
            }
            if (book.getNumberOfPages() == 0) {
                setVisible(false);
                return;
            }
            job.setPageable(book);
            job.setCopies(settings.getCopies());
            job.setJobName(getTitle());
            job.print();
            printed = true;
            setVisible(false);
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Draws the pages of one printable onto the imageable area, scaled down to fit when asked.
     * The Book numbers pages across all printables; firstIndex is the number of this printable's
     * first page in it.
     */
    private static class PagePrinter implements Printable {
        private final PrintableInterface printable;
        private final boolean fit;
        private final int firstIndex;

        PagePrinter(PrintableInterface printable, boolean fit, int firstIndex) {
            this.printable = printable;
            this.fit = fit;
            this.firstIndex = firstIndex;
        }

        @Override
        public int print(Graphics graphics, PageFormat pf, int bookIndex) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.translate(pf.getImageableX(), pf.getImageableY());
            double w = printable.getPrintableWidth();
            double h = printable.getPrintableHeight();
            if (fit && w > 0 && h > 0) {
                double s = Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h);
                g.scale(s, s);
            }
            if (w > 0 && h > 0) g.clipRect(0, 0, (int) Math.ceil(w), (int) Math.ceil(h));
            printable.printPage(g, bookIndex - firstIndex);
            g.dispose();
            return PAGE_EXISTS;
        }
    }

    private static class PrinterItem {
        final PrintService service;

        PrinterItem(PrintService service) {
            this.service = service;
        }

        @Override
        public String toString() {
            return service.getName();
        }
    }
}
