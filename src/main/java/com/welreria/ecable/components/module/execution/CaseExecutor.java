/*
 * Dispatches data to one of several registered executors. A subclass's executeCase turns the
 * incoming data into a key and a payload, the key picks an executor from the map that addExecutor
 * fills, and that executor runs with the payload. A missing entry, absent map, null key or
 * unregistered key makes execute return without doing anything.
 */
package com.welreria.ecable.components.module.execution;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides generic functionality that allow multiple actions to be kicked off
 * in small programing snippet by adding multiple instances of executors and
 * using a case to choose what to run.
 */
public abstract class CaseExecutor implements Executor {

    /**
     * Created on the first addExecutor call with non-null arguments, so it stays null until then,
     * which is why execute checks it.
     */
    private Map<Object, Executor> executorMap = null;


    public void addExecutor(Object method, Executor executor) {
        if (method == null || executor == null){
            return;
        }

        if (executorMap == null) {
            executorMap = new HashMap<>();
        }

        // A second executor under an equal key replaces the first.
        executorMap.put(method, executor);
    }


    @Override
    public void execute(Object data) {
        Map.Entry executeMethod = executeCase(data);

        if (executeMethod == null){
            return;
        }

        if (executorMap == null){
            return;
        }

        if (executeMethod.getKey() == null){
            return;
        }

        Executor executor = executorMap.get(executeMethod.getKey());

        if (executor == null){
            return;
        }

        executor.execute(executeMethod.getValue());

    }


    protected abstract Map.Entry<Object, Object> executeCase(Object data);



}
