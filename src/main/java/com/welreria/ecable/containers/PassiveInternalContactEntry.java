/*
 * One internal contact point of a symbol: its position, number and label.
 */
package com.welreria.ecable.containers;

import com.sparescripts.containers.FPoint;

public class PassiveInternalContactEntry {

    private FPoint point = null;
    private int id = 0;
    private String label = "";

    public void setPoint(FPoint point) {
        this.point = point;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
