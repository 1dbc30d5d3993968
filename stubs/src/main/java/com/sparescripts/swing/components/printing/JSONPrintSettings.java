/* Stand-in for com.sparescripts.swing.components.printing.JSONPrintSettings, an outside Swing widget library that no registry serves:
   the last print choices (printer, paper, orientation, copies, fit to page), kept as the JSON object
   "PrintSettings" in print_settings.json. */
package com.sparescripts.swing.components.printing;

import java.awt.print.PageFormat;

import com.sparescripts.helper.JSONObjectComponent;

public class JSONPrintSettings extends JSONObjectComponent {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "PrintSettings";

    private static final String PRINTER = "printer";
    private static final String PAGE = "page";
    private static final String ORIENTATION = "orientation";
    private static final String COPIES = "copies";
    private static final String FIT_TO_PAGE = "fit_to_page";

    public JSONPrintSettings() {
        super();
        setComponentName(TAG);
        put(PRINTER, "");
        put(PAGE, "A4");
        put(ORIENTATION, (long) PageFormat.LANDSCAPE);
        put(COPIES, 1L);
        put(FIT_TO_PAGE, true);
    }

    /** The printer's name; empty for the system's default printer. */
    public String getPrinter() {
        Object o = get(PRINTER);
        return o == null ? "" : o.toString();
    }

    public void setPrinter(String printer) {
        put(PRINTER, printer == null ? "" : printer);
    }

    /** The short name of the paper (see MediaPage.getSortName). */
    public String getPage() {
        Object o = get(PAGE);
        return o == null ? "A4" : o.toString();
    }

    public void setPage(String page) {
        put(PAGE, page);
    }

    /** PageFormat.PORTRAIT or PageFormat.LANDSCAPE. */
    public int getOrientation() {
        return getInt(ORIENTATION, PageFormat.LANDSCAPE);
    }

    public void setOrientation(int orientation) {
        put(ORIENTATION, (long) orientation);
    }

    public int getCopies() {
        return Math.max(1, getInt(COPIES, 1));
    }

    public void setCopies(int copies) {
        put(COPIES, (long) copies);
    }

    public boolean isFitToPage() {
        Object o = get(FIT_TO_PAGE);
        return !(o instanceof Boolean) || (Boolean) o;
    }

    public void setFitToPage(boolean fit) {
        put(FIT_TO_PAGE, fit);
    }

    private int getInt(String key, int def) {
        Object o = get(key);
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? def : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
