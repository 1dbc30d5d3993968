/*
 * Keeps an Integer in row 1 of the property table that AbstractPropertyXdo provides, naming itself
 * "IntegerProperty" with a default of 0.
 */
package com.welreria.ecable.io.xdo;

public class IntegerProperty extends AbstractPropertyXdo {

    public Integer getValue(){
        return (Integer)requiredAttributes[1][1];
    }

    public void setValue(Integer val){
        requiredAttributes[1][1] = val;
    }

    @Override
    public String getName() {
        return "IntegerProperty";
    }

    @Override
    public Object getDefaultValue() {
        return 0;
    }
}
