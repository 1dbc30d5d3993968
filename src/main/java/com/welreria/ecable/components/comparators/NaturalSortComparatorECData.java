/*
 * Orders ECData objects by type order index when their types differ, and otherwise by a natural
 * sort of getSortingName(), in which digit runs compare by numeric value. Both names are scanned
 * in step and equal characters are skipped. The first differing character or digit run decides,
 * and if one name ends first, the total lengths decide.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.containers.data.ECData;

import java.math.BigInteger;
import java.util.Comparator;

public class NaturalSortComparatorECData implements Comparator<ECData>
{
    @Override
    public int compare(ECData o1, ECData o2)
    {
        if(o1.getType()!=o2.getType()) return Integer.compare(o1.getOrderIndex(), o2.getOrderIndex());

        String s1 = o1.getSortingName();
        String s2 = o2.getSortingName();

        int i1 = 0, i2 = 0;
        int len1 = s1.length(), len2 = s2.length();

        // For example, in A2B against A10, the run 2 compares against 10 numerically and is
        // smaller, so A2B sorts first even though it is not shorter.
        while (i1 < len1 && i2 < len2)
        {
            char c1 = s1.charAt(i1);
            char c2 = s2.charAt(i2);

            // Sprawdzamy czy oba znaki są cyframi
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int num1Start = i1, num2Start = i2;

                // Przesuwamy indeksy dla całych liczb
                while (i1 < len1 && Character.isDigit(s1.charAt(i1))) i1++;
                while (i2 < len2 && Character.isDigit(s2.charAt(i2))) i2++;

                // Wyciągamy liczby i porównujemy je jako liczby całkowite
                String num1Str = s1.substring(num1Start, i1);
                String num2Str = s2.substring(num2Start, i2);

                // BigInteger parses digit runs of any length, so long numbers never overflow.
                int cout = new BigInteger(num1Str).compareTo(new BigInteger(num2Str));

                if (cout != 0) return cout;
                // The indexes already point past the digit runs, so the single-step advance below
                // is skipped.
                continue;
            }
            else
            {
                // Jeśli nie są to cyfry, porównaj zwykłe znaki
                if (c1 != c2) return Character.compare(c1, c2);

                i1++;
                i2++;
            }
        }

        // Jeśli jedno ze stringów jest dłuższe
        return Integer.compare(len1, len2);
    }
}
