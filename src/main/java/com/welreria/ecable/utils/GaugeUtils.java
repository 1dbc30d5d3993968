/*
 * Holds two fixed lists of wire-gauge labels, one in AWG and one in mm², selected by unit key or
 * by index (0 for AWG, 1 for mm²), and formats one entry with its unit suffix. Both lists hold 44
 * entries in the same order, largest wire first, so one index picks the matching entry in either
 * list.
 */
package com.welreria.ecable.utils;

public class GaugeUtils {
    public static final String GAUGE_AWG = "AWG";
    public static final String GAUGE_MM2 = "mm\u00B2";

    /**
     * Returned for unknown keys, so callers get a zero-length array instead of null.
     */
    private static final String[] empty = new String[]{};
    private static final String[] awgList = new String[]{
            "0000 (4/0)",
            "000 (3/0)",
            "00 (2/0)",
            "0 (1/0)",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "25",
            "26",
            "27",
            "28",
            "29",
            "30",
            "31",
            "32",
            "33",
            "34",
            "35",
            "36",
            "37",
            "38",
            "39",
            "40"
    };
    private static final String[] mm2List = new String[]{
            "107",
            "85",
            "67.5",
            "53.5",
            "42.4",
            "33.6",
            "26.7",
            "21.2",
            "16.8",
            "13.3",
            "10.5",
            "8.37",
            "6.63",
            "5.26",
            "4.17",
            "3.31",
            "2.62",
            "2.08",
            "1.65",
            "1.31",
            "1.04",
            "0.823",
            "0.653",
            "0.518",
            "0.41",
            "0.326",
            "0.258",
            "0.205",
            "0.162",
            "0.129",
            "0.102",
            "0.081",
            "0.0642",
            "0.0509",
            "0.0404",
            "0.032",
            "0.0254",
            "0.0201",
            "0.016",
            "0.0127",
            "0.01",
            "0.00797",
            "0.00632",
            "0.00501"
    };

    /**
     * The stored arrays are returned directly, so a caller writing into one changes the shared
     * list for everyone.
     */
    public static String[] getListForKey(String key){
        if(GAUGE_AWG.equals(key))
            return awgList;
        if (GAUGE_MM2.equals(key))
            return mm2List;

        return empty;
    }

    public static String[] getListForIndex(int key){
        if(key == 0)
            return awgList;
        if (key == 1)
            return mm2List;

        return empty;
    }

    /**
     * primary picks the entry and secondary picks the unit list: (3, 0) gives "0 (1/0)AWG" and (0,
     * 1) gives "107mm²", with no space before the unit. A negative or out-of-range primary, or an
     * unknown secondary, gives "".
     */
    public static String getStringFromIndexes(int primary, int secondary){
        String[] list = getListForIndex(secondary);
        String result = "";
        if(primary < 0)
            return result;
        if(list.length > primary){
            result += list[primary];
            if(secondary == 0){
                result += GAUGE_AWG;
            }
            else if (secondary == 1){
                result += GAUGE_MM2;
            }
        }
        return result;
    }
}
