/* Stand-in for com.sparescripts.swing.components.csv.CSVFile, an outside Swing widget library that no registry serves:
   reads a delimited text file (comma, semicolon or tab, whichever the first line uses; double-quoted
   fields with "" escapes and line breaks inside quotes) and gives its columns. */
package com.sparescripts.swing.components.csv;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {

    private final String path;

    public CSVFile(String path) {
        this.path = path;
    }

    /**
     * The file's columns, each a list of its cells from the header cell down; short rows are
     * padded with empty cells so all columns have the same length. Null when the file cannot be
     * read.
     */
    public List<ArrayList<String>> getData() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (text.startsWith("\uFEFF")) text = text.substring(1);

        List<List<String>> rows = parse(text, detectDelimiter(text));
        int width = 0;
        for (List<String> row : rows) width = Math.max(width, row.size());

        List<ArrayList<String>> columns = new ArrayList<>();
        for (int c = 0; c < width; c++) {
            ArrayList<String> column = new ArrayList<>();
            for (List<String> row : rows) column.add(c < row.size() ? row.get(c) : "");
            columns.add(column);
        }
        return columns;
    }

    private static char detectDelimiter(String text) {
        int comma = 0, semicolon = 0, tab = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"') quoted = !quoted;
            else if (!quoted && (ch == '\n' || ch == '\r')) break;
            else if (!quoted && ch == ',') comma++;
            else if (!quoted && ch == ';') semicolon++;
            else if (!quoted && ch == '\t') tab++;
        }
        if (semicolon > comma && semicolon >= tab) return ';';
        if (tab > comma && tab > semicolon) return '\t';
        return ',';
    }

    private static List<List<String>> parse(String text, char delimiter) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean rowHasData = false;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"') {
                    if (i + 1 < n && text.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
                rowHasData = true;
            } else if (ch == delimiter) {
                row.add(cell.toString());
                cell.setLength(0);
                rowHasData = true;
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < n && text.charAt(i + 1) == '\n') i++;
                if (rowHasData || cell.length() > 0) {
                    row.add(cell.toString());
                    rows.add(row);
                }
                row = new ArrayList<>();
                cell.setLength(0);
                rowHasData = false;
            } else {
                cell.append(ch);
                rowHasData = true;
            }
        }
        if (rowHasData || cell.length() > 0) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }
}
