/*
 * Keeps a list of named MouseStates, one of which is active, plus fixed entry and exit states.
 * executeState takes a key, such as a MouseState constant, and a MouseEvent. It runs the matching
 * executor of the entry state, then the active state, then the exit state, in that order.
 * setActiveState must name a state already added through addState, or no active-state executor
 * runs.
 */
package com.welreria.ecable.components.module.execution;

import com.welreria.ecable.components.module.DefaultStates;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to manage a state controller for mouse.
 *  - onEnterState - runs its attached actions before the current state
 *  - onExitState - runs its attached actions after the current state
 *  - curState - the state currently active, defines management of mouse
 *
 *  Use "Add state" tied to different state definitions to define what methods
 *  manage those states.
 */
public class MouseStateManager {
    
    private Logger log = LogManager.getLogger(MouseStateManager.class);


    private MouseState onEnterState = new MouseState("onEnter");
    private MouseState onExitState = new MouseState("onExit");

    private List<MouseState> stateList = new ArrayList<>();

    /**
     * Null until setActiveState finds a matching name, and set back to null whenever a lookup
     * fails.
     */
    private MouseState curState = null;



    /*
        execute methods to run
     */
    public void executeState(Object data, MouseEvent e){

        // data is the key looked up in each state's executor map; e is what the chosen executor
        // receives.
        if (data == null){
            return;
        }

        if (onEnterState != null){
            onEnterState.runExecutor(data, e);
        }

        if (curState != null){
            curState.runExecutor(data, e);
        }


        if (onExitState != null){
            onExitState.runExecutor(data, e);
        }


    }


    /*
        searches and retrieves states
     */
    public MouseState getStateWithName(String name){
        if (name == null){
            return null;
        }

        for (MouseState state : stateList){
            // Linear search by exact name; the first match wins, and addState keeps names unique.
            if (state.getName().equals(name)){
                return state;
            }
        }

        return null;
    }


    /*
        adds and replaces methods to setup
     */
    public void addState(MouseState state){
        if (state == null){
            return;
        }

        // Removing any state with the same name keeps names unique, and the re-added state moves
        // to the end of the list.
        MouseState temp = getStateWithName(state.getName());

        if (temp != null){
            stateList.remove(temp);
        }

        stateList.add(state);
    }


    /*
        change state in play
     */
    public void setActiveState(String state){
        // An unknown name leaves no active state rather than the previous one, and only logs a
        // warning.
        curState = getStateWithName(state);


        if (curState == null){
            log.warn("Failed to find state: " + state);
        }
    }


    /*
        checks state in play
     */
    public boolean isState(DefaultStates state){
        if (state == null){
            return false;
        }

        return isState(state.getName());
    }

    public boolean isState(String state){
        if (state == null){
            return false;
        }

        if (curState == null){
            return false;
        }

        if (curState.getName().equals(state)){
            return true;
        }

        return false;
    }

    public MouseState getOnEntryState() {
        return onEnterState;
    }

    public MouseState getOnExitState() {
        return onExitState;
    }
}
