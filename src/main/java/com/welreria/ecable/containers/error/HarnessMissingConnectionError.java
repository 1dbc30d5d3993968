/*
 * Error with id 2 for a missing harness connection between two ECData items. The message is both
 * items' toString output joined by a comma, and a null item shows as "null".
 */
package com.welreria.ecable.containers.error;

import com.welreria.ecable.containers.data.ECData;

/**
 * Class used to hold information about a missing harness
 * connection.
 */
public class HarnessMissingConnectionError extends AbstractError {
    private ECData first = null;
    private ECData second = null;

    public HarnessMissingConnectionError(ECData one, ECData two){
        first = one;
        second = two;
    }

    public String getError(){
        return "Missing harness connection.";
    }

    public String getMessage(){
        return first+","+second;
    }

    public int getId() {
        return 2;
    }
}
