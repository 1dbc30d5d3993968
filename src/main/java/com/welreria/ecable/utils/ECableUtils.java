/*
 * Converts between comma-joined strings and lists or arrays of strings, ints and longs. It also
 * splits tab- and newline-separated text into a column-major grid, builds BundleContainer flag
 * lists from Bundle keys and quotes one CSV cell. Each join method pairs with a parse method, but
 * null and empty input are handled differently by each side. The joins return "" for null.
 * stringListFromString and idListFromString return null for "" and throw NullPointerException
 * for null.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.BundleContainer;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ECableUtils {
    /**
     * One CSV cell: the value's text in double quotes, with each quote inside it doubled, so
     * 12" lead gives "12"" lead". A null value gives "null", as string concatenation does.
     */
    public static String csvCell(Object value){
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

    /**
     * Joins with commas and no trailing separator: ["a","b"] gives "a,b", and an empty list gives
     * "". Elements containing commas are not escaped, so they split apart when read back.
     */
    public static String stringFromStringList(List<String> list){
        if(list == null)
            return "";

        String stringList = "";
        for(int i = 0; i < list.size(); i++){
            if(i != list.size() - 1)
                stringList += list.get(i) + ",";
            else
                stringList += list.get(i);
        }
        return stringList;
    }

    public static ArrayList<String> stringListFromString(String string){
        // Empty input yields null, not an empty list, so callers must check. Empty tokens are
        // dropped, so "a,,b" gives [a, b]; String.split already discards trailing empty tokens.
        if(string.isEmpty())
            return null;

        String[] array = string.split(",");
        ArrayList<String> result = new ArrayList<>(array.length);
        for (int i = 0; i < array.length; i++){
            if(!array[i].equals(""))
                result.add(array[i]);
        }
        return result;
    }

    public static String stringFromIntArray(int[] list){
        if(list == null)
            return "";

        String stringList = "";
        for(int i = 0; i < list.length; i++){
            if(i != list.length - 1)
                stringList += list[i] + ",";
            else
                stringList += list[i];
        }
        return stringList;
    }

    /**
     * A single token that is not a valid int, including one with spaces such as " 2" in "1, 2",
     * makes the whole result an empty array rather than a partial one.
     */
    public static int[] intArrayFromString(String str){
        if(str == null)
            return new int[0];

        if(str.isBlank())
            return new int[0];

        String[] str_array = str.split(",");
        int[] result = new int[str_array.length];

        for (int i = 0; i < str_array.length ; i++){
            try{
                result[i] = Integer.valueOf(Integer.parseInt(str_array[i]));
            }catch (NumberFormatException e){
                e.printStackTrace();
                return new int[0];
            }
        }
        return result;
    }

    public static String stringFromIdList(List<Long> list){
        if(list == null)
            return "";

        String stringList = "";
        for(int i = 0; i < list.size(); i++){
            if(i != list.size() - 1)
                stringList += list.get(i) + ",";
            else
                stringList += list.get(i);
        }
        return stringList;
    }

    public static ArrayList<Long> idListFromString(String string){
        // One unparsable token returns null for the whole list, unlike intArrayFromString, which
        // returns an empty array.
        if(string.isEmpty())
            return null;

        String[] array = string.split(",");
        ArrayList<Long> result = new ArrayList<>(array.length);
        for (int i = 0; i < array.length; i++){
            try{
                result.add(Long.parseLong(array[i]));
            }catch (NumberFormatException e){
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * The result is indexed [column][row], and short rows are padded with "". For example,
     * "a\tb\nc" gives 2 columns and 2 rows: result[0] = {"a","c"} and result[1] = {"b",""}.
     */
    public static String[][] buildTabularArrayFromString(String str){
        if(str == null)
            return null;

        String[] row = str.split(Character.toString('\n'));

        List<String[]> tmpList = new ArrayList<>();
        // Starting at 1 keeps at least one column even when every row splits into zero cells, as a
        // row made only of tabs does.
        int colSize = 1;
        for(int i = 0; i < row.length; i++){
            String[] col = row[i].split(Character.toString('\t'));
            tmpList.add(col);
            if (col.length > colSize)
                colSize = col.length;
        }

        String[][] result = new String[colSize][row.length];

        for(int x = 0; x < tmpList.size(); x++){
            String[] col = tmpList.get(x);
            for(int y = 0; y < colSize; y++){
                result[y][x] = "";
                if(col.length > y)
                    result[y][x] = col[y];
            }
        }

        return result;
    }

    public static BundleContainer createBundleContainer(Bundle bundle){
        List<String> flags = getFlagsFromBundle(bundle);
        return new BundleContainer(flags);
    }

    /**
     * Starts from an empty flag list, because the bundle is null, and adds the single
     * "flag_dont_create_ur" flag.
     */
    public static BundleContainer createNoURBundleContainer(){
        BundleContainer bc = createBundleContainer(null);
        bc.addFlag("flag_dont_create_ur");
        return bc;
    }

    public static List<String> getFlagsFromBundle(Bundle bundle){
        List<String> flags = new ArrayList<>();

        if(bundle == null)
            return flags;

        // Only keys starting with "flag" count. The raw cast means a non-String key would raise
        // ClassCastException inside the loop.
        for(String key : (Set<String>) (Set) bundle.keySet()){
            if(key.startsWith("flag")){
                flags.add(key);
            }
        }
        return flags;
    }

    /**
     * Each flag is stored with the value true, so getFlagsFromBundle reads back those whose names
     * start with "flag". A null argument does nothing.
     */
    public static void putAllFlags(String[] flags, Bundle bundle){
        if(flags == null)
            return;
        if(bundle == null)
            return;

        for (String flag : flags){
            bundle.put(flag, true);
        }
    }
}
