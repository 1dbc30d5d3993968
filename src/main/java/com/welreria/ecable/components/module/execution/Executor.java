/*
 * Single-method callback taking arbitrary data; each implementation decides how to read it.
 */
package com.welreria.ecable.components.module.execution;

/**
 * An interface to create classes that can be given state based management and
 * passed in to run in the state controller.
 */
public interface Executor {

    void execute(Object data);


}
