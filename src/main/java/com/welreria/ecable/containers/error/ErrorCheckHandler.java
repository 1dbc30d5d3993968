/*
 * Base for checks that read their inputs from a Bundle and return AbstractError results.
 * Implementations may also add the objects they find at fault to the caller's revalidation list.
 */
package com.welreria.ecable.containers.error;

import com.sparescripts.utils.Bundle;

import java.util.List;

/**
 * Base class for an error check handler.
 * Should be used to perform checks between two ECData components
 * Derived class should override.
 */
public abstract class ErrorCheckHandler {

    public ErrorCheckHandler(){
    }

    /**
     * Used to perform the actual error check
     * @param bundle a bundle containing the data neccessary
     * to perform the check.
     * @return a list of errors in the form of AbstractError instances
     */
    public abstract List<AbstractError> performErrorCheck(Bundle bundle, List<Object> revalidationList);
}
