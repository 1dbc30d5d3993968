/*
 * A graphical component about to be imported into the templates, with its state "add" or
 * "update".
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.io.xdo.ECPassiveXdo;

import java.util.UUID;

public class ChangeGraphicalComponent {

    private ECPassiveXdo xdo;
    private String state;

    public ChangeGraphicalComponent(ECPassiveXdo xdo, String state) {
        this.xdo = xdo;
        this.state = state;
    }

    /**
     * Gives the component a fresh UID, made as the symbol editor makes one.
     */
    public void generateNewUID() {
        xdo.setUID(UUID.randomUUID().toString());
    }

    public ECPassiveXdo getPassiveXdo() {
        return xdo;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return state + ": " + xdo.getName();
    }
}
