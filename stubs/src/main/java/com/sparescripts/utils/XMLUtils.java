/* Stand-in for com.sparescripts.utils.XMLUtils, an outside utility library: converts free text to
   the form kept in XML attribute values (markup characters and line breaks as character
   references, so they survive attribute-value normalisation) and back, and integer lists to and
   from comma-separated text. */
package com.sparescripts.utils;

import java.util.ArrayList;
import java.util.List;

public class XMLUtils {

    public static String convertStringToXMLString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append("&#9;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String convertXMLStringToString(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            if (end > i) {
                String ref = s.substring(i + 1, end);
                String value = null;
                switch (ref) {
                    case "amp": value = "&"; break;
                    case "lt": value = "<"; break;
                    case "gt": value = ">"; break;
                    case "quot": value = "\""; break;
                    case "apos": value = "'"; break;
                    default:
                        try {
                            if (ref.startsWith("#x")) {
                                value = new String(Character.toChars(Integer.parseInt(ref.substring(2), 16)));
                            } else if (ref.startsWith("#")) {
                                value = new String(Character.toChars(Integer.parseInt(ref.substring(1))));
                            }
                        } catch (IllegalArgumentException e) {
                            value = null;
                        }
                }
                if (value != null) {
                    sb.append(value);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * "1,2,3" for [1, 2, 3]; an empty or null list gives "".
     */
    public static String convertIntegerListToString(List<Integer> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer value : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Reads the form written by convertIntegerListToString; blank text gives an empty list.
     */
    public static List<Integer> convertStringToIntegerList(String s) {
        List<Integer> list = new ArrayList<>();
        if (s == null || s.isBlank()) {
            return list;
        }
        for (String part : s.split(",")) {
            list.add(Integer.valueOf(part.trim()));
        }
        return list;
    }
}
