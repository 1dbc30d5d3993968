/*
 * Orders tree nodes by their user object. Nodes of different types are ordered by order index, and
 * nodes of the same type by a natural sort of their sorting names, in which runs of digits compare
 * by numeric value rather than character by character. The scan walks both names in step and
 * compares single characters until both sides reach a digit. It then reads each whole digit run
 * and compares the two with BigInteger, so runs of any length work.
 */
package com.welreria.ecable.components.comparators;

import com.welreria.ecable.components.tree.ECDataMutableTreeNode;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Porównuje dwa węzły danych typu <code>ECDataMutableTreeNode</code> wg liczbowego porządku ciągów znaków wewnątrz nazw wygląda to tak jak poniżej
 *
 * Kabel1
 * Kabel2
 * Kabel10
 * Kabel20
 * Kabel100
 *
 */
public class NaturalSortComparator implements Comparator<ECDataMutableTreeNode>
{
    @Override
    public int compare(ECDataMutableTreeNode o1, ECDataMutableTreeNode o2)
    {
        if(o1.getUserObject()!=null && o2.getUserObject()!=null)
        {
            // Type decides first, and names are compared only between nodes of the same type.
            if(o1.getUserObject().getType()!=o2.getUserObject().getType()) return Integer.compare(o1.getUserObject().getOrderIndex(), o2.getUserObject().getOrderIndex());

            String s1 = o1.getUserObject().getSortingName();
            String s2 = o2.getUserObject().getSortingName();

            int i1 = 0, i2 = 0;
            int len1 = s1.length(), len2 = s2.length();

            // When either name runs out, the loop ends and the total lengths decide, so Kabel
            // sorts before Kabel1 and Kabel1 sorts before Kabel01.
            while (i1 < len1 && i2 < len2)
            {
                char c1 = s1.charAt(i1);
                char c2 = s2.charAt(i2);

                // Sprawdzamy czy oba znaki są cyframi
                if (Character.isDigit(c1) && Character.isDigit(c2)) {
                    // For example, Kabel10 and Kabel2 both reach digits at index 5. The runs 10
                    // and 2 then compare as numbers, giving a positive result, where plain text
                    // would have put 10 first.
                    int number1Start = i1, number2Start = i2;

                    // Przesuwamy indeksy dla całych liczb
                    while (i1 < len1 && Character.isDigit(s1.charAt(i1))) i1++;
                    while (i2 < len2 && Character.isDigit(s2.charAt(i2))) i2++;

                    // Wyciągamy liczby i porównujemy je jako liczby całkowite
                    String number1 = s1.substring(number1Start, i1);
                    String number2 = s2.substring(number2Start, i2);

                    // BigInteger avoids overflow on long digit runs. Runs that have the same value
                    // but different leading zeros, such as 007 and 7, compare as equal here.
                    int cout = new BigInteger(number1).compareTo(new BigInteger(number2));

                    if (cout != 0) return cout;
                    // Both indexes already sit past their runs, and the runs may differ in length,
                    // so the loop resumes without the single-step advance below.
                    continue;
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

        // A node without a user object compares as equal to any other node.
        return 0;
    }
}
