/* Stand-in for com.sparescripts.utils.StringUtils, an outside utility library that no registry serves:
   string helpers (extensions, trailing numbers, date/time patterns, text grids). */
package com.sparescripts.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class StringUtils {

    private static final String DATE_LETTERS = "GyYMLwWDdFEu";
    private static final String TIME_LETTERS = "aHkKhmsSzZX";

    /** True when the path ends with "." + ext, ignoring case. */
    public static boolean checkForExtension(String path, String ext) {
        if (path == null || ext == null)
            return false;
        return path.toLowerCase().endsWith("." + ext.toLowerCase());
    }

    /** Drops the digits at the end of the text: "J12" gives "J", "12" gives "". */
    public static String removeIntegerStrFromTheEnd(String text) {
        if (text == null)
            return null;
        int end = text.length();
        while (end > 0 && Character.isDigit(text.charAt(end - 1)))
            end--;
        return text.substring(0, end);
    }

    /** The values without repeats, in their first order. */
    public static List<String> getUniqueByStrValue(List<String> list) {
        if (list == null)
            return null;
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /** A SimpleDateFormat pattern with date fields and no time fields. */
    public static boolean isDateOnlyPattern(String pattern) {
        String letters = patternLetters(pattern);
        return containsAny(letters, DATE_LETTERS) && !containsAny(letters, TIME_LETTERS);
    }

    /** A SimpleDateFormat pattern with time fields and no date fields. */
    public static boolean isTimeOnlyPattern(String pattern) {
        String letters = patternLetters(pattern);
        return containsAny(letters, TIME_LETTERS) && !containsAny(letters, DATE_LETTERS);
    }

    /**
     * Splits text into rows (line breaks) and cells (tabs), as a spreadsheet puts it on the
     * clipboard; a final line break does not start a row. Short rows are padded with "".
     */
    public static String[][] splitTo2DArray(String text) {
        if (text == null)
            return null;
        if (text.endsWith("\r\n"))
            text = text.substring(0, text.length() - 2);
        else if (text.endsWith("\n"))
            text = text.substring(0, text.length() - 1);
        String[] lines = text.split("\r?\n", -1);
        String[][] rows = new String[lines.length][];
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            rows[i] = lines[i].split("\t", -1);
            width = Math.max(width, rows[i].length);
        }
        String[][] grid = new String[lines.length][width];
        for (int i = 0; i < rows.length; i++)
            for (int j = 0; j < width; j++)
                grid[i][j] = j < rows[i].length ? rows[i][j] : "";
        return grid;
    }

    /**
     * Writes the pasted grid into a copy of the table starting at [x][y], growing the table where
     * the paste reaches past it (new cells are ""). With oneLine, the paste is a single value and
     * an empty second cell (a trailing separator) is not written.
     */
    public static String[][] combine(String[][] table, String[][] paste, int x, int y, boolean oneLine) {
        if (table == null || paste == null || table.length == 0 || paste.length == 0)
            return null;
        if (oneLine) {
            int last1 = paste.length - 1;
            int last2 = paste[last1].length - 1;
            if (paste[last1][last2] == null || paste[last1][last2].isEmpty())
                paste = new String[][] { { paste[0][0] } };
        }
        int size1 = table.length;
        int size2 = table[0].length;
        for (int i = 0; i < paste.length; i++) {
            size1 = Math.max(size1, x + i + 1);
            size2 = Math.max(size2, y + paste[i].length);
        }
        String[][] result = new String[size1][size2];
        for (int i = 0; i < size1; i++)
            for (int j = 0; j < size2; j++)
                result[i][j] = i < table.length && j < table[i].length ? table[i][j] : "";
        for (int i = 0; i < paste.length; i++)
            for (int j = 0; j < paste[i].length; j++)
                result[x + i][y + j] = paste[i][j];
        return result;
    }

    /** The pattern's field letters, leaving out text quoted with '. */
    private static String patternLetters(String pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern == null)
            return "";
        boolean quoted = false;
        for (char c : pattern.toCharArray()) {
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && Character.isLetter(c))
                sb.append(c);
        }
        return sb.toString();
    }

    private static boolean containsAny(String text, String chars) {
        for (char c : chars.toCharArray())
            if (text.indexOf(c) >= 0)
                return true;
        return false;
    }
}
