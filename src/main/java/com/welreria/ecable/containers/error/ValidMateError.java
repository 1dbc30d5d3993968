/*
 * Mate error with id 1 whose title and message are supplied by the caller. The two components it
 * is built with are stored but have no getters here.
 */
package com.welreria.ecable.containers.error;

import com.welreria.ecable.containers.data.ECData;

public class ValidMateError extends AbstractError{
    private ECData first = null;
    private ECData second = null;
    private String message = "";
    private String error = "";

    public ValidMateError(ECData one, ECData two, String msg, String err){
        first = one;
        second = two;
        message = msg;
        error = err;
    }

    public final String getError(){
        return error;
    }

    public String getMessage(){
        return message;
    }

    public int getId(){
        return 1;
    }
}
