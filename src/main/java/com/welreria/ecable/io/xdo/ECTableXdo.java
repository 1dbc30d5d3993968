/*
 * Stores a table's column names, column widths and builder ID as three string attributes. Names
 * are joined with commas and widths with '@' on the way in. getColumns and getColumnSize split
 * them back on the way out, so each setter's separator must match its getter's.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.List;

public class ECTableXdo extends BaseXDO {

    public ECTableXdo(){
        componentName = "ECTable";
        requiredAttributes = new Object[][]{
                {"columns",new String("")},
                {"columnsSize",new String("")},
                {"builderID",new String("")}
        };

        optionalAttributes = new Object[][]{};
        setTagName(componentName);
    }

    public String toString(){
        return componentName;
    }

    /**
     * Appends a comma after every name, then trims the last one, so ["A","B"] becomes "A,B". A
     * null list stores the empty string. A name that contains a comma is read back as two names.
     */
    public void setColumns(List<String> columns){
        String s = "";
        if(columns !=null) {
            for (String c : columns) {
                s += c + ",";
            }
            if (!s.isEmpty())
                s = s.substring(0, s.length() - 1);
        }
        requiredAttributes[0][1] = s;
    }
    public void setColumnSize(double[] columns){
        requiredAttributes[1][1] = compileDoubleArray(columns);
    }

    public void setBuilderID(String builderID){
        requiredAttributes[2][1] = builderID;
    }

    /**
     * Splits on commas and drops empty pieces, so "" gives an empty list and "A,,B" gives [A, B].
     */
    public List<String> getColumns(){
        String columns = (String) requiredAttributes[0][1];
        List<String> list = new ArrayList<String>();

        String[] split = columns.split(",");
        for (String spl : split) {
            if (spl != null && !spl.isEmpty()) {
                list.add(spl);
            }
        }
        return list;
    }

    public double[] getColumnSize(){
        return  splitToDoubleArray((String) requiredAttributes[1][1]);
    }

    public String getBuilderID(){
        return (String) requiredAttributes[2][1];
    }

    /**
     * Null or empty input yields an empty array. An entry that fails to parse prints its stack
     * trace and stays 0.0 at its index, so the other values keep their positions.
     */
    private double[] splitToDoubleArray(String string){
        if(string == null)
            return new double[0];
        else if(string.isEmpty())
            return new double[0];

        String[] split_s = string.split("@");
        double[] split = new double[split_s.length];
        for(int i = 0; i < split_s.length; i++){
            try{
                split[i] = Double.parseDouble(split_s[i]);
            }
            catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        return  split;
    }

    private String compileDoubleArray(double[] array){
        if(array == null)
            return "";

        String ret = "";
        for(int i = 0; i < array.length;i++){
            if(i != 0)
                ret += "@";
            ret += array[i];
        }
        return ret;
    }
}
