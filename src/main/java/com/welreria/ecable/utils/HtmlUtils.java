/*
 * Turns plain text into a small HTML document with one unmargined paragraph per line, escaping
 * markup characters and keeping leading, trailing and repeated spaces visible. Text that already
 * opens with one of the recognised tags is returned unchanged.
 */
package com.welreria.ecable.utils;

public class HtmlUtils {
    private static final String P_TAG = "<p>" ;
    private static final String P_TAG_CLOSE = "</p>";

    public static String plainTextToHTML(String text) {
        if (text == null) {
            return "";
        }

        // Detecta se já é HTML completo ou fragmento ✅
        boolean isFullHTML = text.matches("(?is)^\\s*(?:<!doctype\\s+html\\b[^>]*>\\s*)?<(?:html|body|p|div|ul|ol|li|span|b|strong|i|em|u|font|pre|table|h[1-6]|br)(?:\\s[^>]*)?>.*");

        if (isFullHTML) {
            return text; // já é html
        }

        // The limit of -1 keeps trailing empty strings, so "a\n" yields two lines and ends with an
        // empty paragraph.
        String[] lines = text.split("\\r\\n|\\r|\\n", -1);

        StringBuilder html = new StringBuilder();

        html.append("<html>")
                .append("<head>")
                .append("<style>")
                .append("p { margin: 0; padding: 0; }")
                .append("</style>")
                .append("</head>")
                .append("<body>");

        for (String line : lines) {
            // The "&" replacement must run first, or the entities added by the later replacements
            // would be escaped again. Pairs of spaces get a non-breaking space so that HTML
            // whitespace collapsing does not merge them.
            String safeLine = line
                    .replace("&", "&amp;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("\t", "&#9;")
                    .replace("  ", " &nbsp;");

            // ✅ espaços no começo
            if (safeLine.startsWith(" ")) {
                safeLine = "&nbsp;" + safeLine.substring(1);
            }

            // ✅ espaços no final
            if (safeLine.endsWith(" ")) {
                safeLine = safeLine.substring(0, safeLine.length() - 1) + "&nbsp;";
            }

            // Only a truly empty line reaches this branch, because a lone space was already turned
            // into &nbsp;. For input "" the whole result is a single empty paragraph.
            if (safeLine.trim().isEmpty()) {
                // linha totalmente vazia
                html.append("<p>");
                if (!text.isEmpty()) {
                    // só coloca &nbsp; se o texto inteiro não for vazio
                    html.append("&nbsp;");
                }
                html.append("</p>");
            } else {
                html.append("<p>")
                        .append(safeLine)
                        .append("</p>");
            }
        }

        html.append("</body></html>");

        return html.toString();
    }
}
