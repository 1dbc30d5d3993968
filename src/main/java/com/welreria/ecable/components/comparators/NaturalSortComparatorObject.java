/*
 * Natural-sorts any objects by their toString() text. Digit runs compare by numeric value, other
 * characters compare one by one, and if one text ends first, the total lengths decide. The compare
 * loop asks compareNumbers to measure and compare the digit runs that start at the current
 * positions, then calls skipDigits to move each index past its own run, so both helpers must be
 * given the same start positions.
 */
package com.welreria.ecable.components.comparators;

import java.math.BigInteger;
import java.util.Comparator;

public class NaturalSortComparatorObject implements Comparator<Object>
{
    @Override
    public int compare(Object o1, Object o2)
    {
        // A null on either side makes the pair equal.
        if(o1!=null && o2!=null)
        {
            String s1 = o1.toString();
            String s2 = o2.toString();

            int i1 = 0, i2 = 0;
            int len1 = s1.length(), len2 = s2.length();

            while (i1 < len1 && i2 < len2) {
                char c1 = s1.charAt(i1);
                char c2 = s2.charAt(i2);

                // Sprawdzamy czy oba znaki są cyframi
                if (Character.isDigit(c1) && Character.isDigit(c2)) {
                    // For example, file9 against file12 compares 9 with 12, giving a negative
                    // result, so file9 sorts first.
                    int cout = compareNumbers(s1, s2, i1, i2);

                    if (cout != 0) return cout;

                    // Przesuwamy indeksy dla całych liczb
                    i1 = skipDigits(s1, i1);
                    // Each side skips its own run, so runs 12 and 012 compare as equal yet leave
                    // the two indexes at different places.
                    i2 = skipDigits(s2, i2);
                } else {
                    // Jeśli nie są to cyfry, porównaj zwykłe znaki
                    if (c1 != c2) return Character.compare(c1, c2);
                    i1++;
                    i2++;
                }
            }

            // Jeśli jedno ze stringów jest dłuższe
            return Integer.compare(len1, len2);
        }

        return 0;
    }

    /**
     * The helper advances only its own parameter copies, so the caller's positions are unchanged.
     * Each start position must be a digit, because an empty run cannot be parsed as a BigInteger.
     */
    private int compareNumbers(String s1, String s2, int i1, int i2)
    {
        int num1Start = i1, num2Start = i2;

        // Przesuwamy indeksy dla całych liczb
        while (i1 < s1.length() && Character.isDigit(s1.charAt(i1))) i1++;
        while (i2 < s2.length() && Character.isDigit(s2.charAt(i2))) i2++;

        // Wyciągamy liczby i porównujemy je jako liczby całkowite
        String num1Str = s1.substring(num1Start, i1);
        String num2Str = s2.substring(num2Start, i2);

        return new BigInteger(num1Str).compareTo(new BigInteger(num2Str));
    }

    /**
     * Returns the first position at or after index that is not a digit, or the string length if
     * the run reaches the end.
     */
    private int skipDigits(String s, int index)
    {
        while (index < s.length() && Character.isDigit(s.charAt(index))) index++;
        return index;
    }
}
