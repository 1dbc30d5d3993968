/*
 * Error with id 3 for two ECData items found on the same harness whose connection is not valid.
 * Its message joins both items' toString output with a comma, so a null item prints as "null".
 */
package com.welreria.ecable.containers.error;

import com.welreria.ecable.containers.data.ECData;

/**
 * Is generated when two components are not seen as
 * valid connections when two connections are on the same harness.
 */
public class HarnessInvalidHarnessConnection extends AbstractError {
    private ECData first = null;
    private ECData second = null;

    public HarnessInvalidHarnessConnection(ECData one, ECData two){
        first = one;
        second = two;
    }

    public int getId(){
        return 3;
    }

    public String getError(){
        return "Harness connection not valid.";
    }

    public String getMessage(){
        return first+","+second;
    }
}
