/* Stand-in for com.sparescripts.swing.components.printing.PrintUtils, an outside Swing widget library that no registry serves:
   the standard paper sizes (ISO A and B, ANSI A to E) and parsing of page ranges such as "1-3, 5". */
package com.sparescripts.swing.components.printing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.print.attribute.standard.MediaSize;

public class PrintUtils {

    private static final MediaPage A3 = new MediaPage("A3", MediaSize.ISO.A3);

    private static final List<MediaPage> A_PAGES = Arrays.asList(
            new MediaPage("A0", MediaSize.ISO.A0),
            new MediaPage("A1", MediaSize.ISO.A1),
            new MediaPage("A2", MediaSize.ISO.A2),
            A3,
            new MediaPage("A4", MediaSize.ISO.A4),
            new MediaPage("A5", MediaSize.ISO.A5),
            new MediaPage("B4", MediaSize.ISO.B4),
            new MediaPage("B5", MediaSize.ISO.B5));

    private static final List<MediaPage> ANSI_PAGES = Arrays.asList(
            new MediaPage("ANSI A", MediaSize.NA.LETTER),
            new MediaPage("ANSI B", MediaSize.Other.LEDGER),
            new MediaPage("ANSI C", MediaSize.Engineering.C),
            new MediaPage("ANSI D", MediaSize.Engineering.D),
            new MediaPage("ANSI E", MediaSize.Engineering.E));

    /** ISO A0 to A5, then B4 and B5; the same objects on every call. */
    public static List<MediaPage> getAPages() {
        return new ArrayList<>(A_PAGES);
    }

    /** ANSI A (letter) to E; the same objects on every call. */
    public static List<MediaPage> getAnsiPages() {
        return new ArrayList<>(ANSI_PAGES);
    }

    /** The A3 page of getAPages. */
    public static MediaPage getA3() {
        return A3;
    }

    /**
     * Page numbers of a range text such as "1-3, 5, 8-10" (commas or semicolons between parts),
     * each once, ascending. Null when the text is not such a range or names a page below 1.
     */
    public static List<Integer> calcPages(String range) {
        if (range == null) return null;
        TreeSet<Integer> pages = new TreeSet<>();
        try {
            for (String part : range.split("[,;]")) {
                String p = part.trim();
                if (p.isEmpty()) continue;
                int dash = p.indexOf('-');
                if (dash < 0) {
                    pages.add(Integer.parseInt(p));
                } else {
                    int from = Integer.parseInt(p.substring(0, dash).trim());
                    int to = Integer.parseInt(p.substring(dash + 1).trim());
                    if (to < from) return null;
                    for (int i = from; i <= to; i++) pages.add(i);
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (pages.isEmpty() || pages.first() < 1) return null;
        return new ArrayList<>(pages);
    }
}
