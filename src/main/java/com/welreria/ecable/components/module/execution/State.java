/*
 * Maps arbitrary keys to executors and runs the one registered for a given key with the supplied
 * data. Null keys or executors are ignored on add, a duplicate key replaces the earlier executor,
 * and runExecutor does nothing when no executor matches. The name identifies the state in
 * MouseStateManager lookups and in toString.
 */
package com.welreria.ecable.components.module.execution;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to hold states and the executors that kick off methods to run
 * based on states.
 */
public abstract class State {

    public String name = "";
    public Map<Object, Executor> executionList = new HashMap<>();


    public State(String name){
        this.name = name;
    }


    public void addExecutor(Object method, Executor executor) {
        if (method == null || executor == null){
            return;
        }

        executionList.put(method, executor);
    }

    public void removeExecutor(Object method) {
        if (method == null){
            return;
        }

        executionList.remove(method);
    }


    public Executor getExecutor(Object method){
        if (method == null){
            return null;
        }

        return executionList.get(method);
    }


    public void runExecutor(Object method, Object data){
        Executor executor = getExecutor(method);

        if (executor != null){
            executor.execute(data);
        }

    }

    public String getName() {
        return name;
    }

    @Override
    public String toString(){
        return name;
    }

}
