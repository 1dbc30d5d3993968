/*
 * One diagram UI affected by a model change: the UI, its data, the diagram it is on and the
 * change status (2 = delete, 3 = modify).
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.containers.components.ECDataUI;

public class UIChangesContainer {

    private ECDataUI ui;
    private ECData data;
    private String diagramName;
    private int status = 0;

    public UIChangesContainer(ECDataUI ui, ECData data, String diagramName) {
        this.ui = ui;
        this.data = data;
        this.diagramName = diagramName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public ECData getData() {
        return data;
    }

    public String getDiagramName() {
        return diagramName;
    }
}
