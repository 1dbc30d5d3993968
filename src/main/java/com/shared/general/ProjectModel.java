/*
 * A model project ("Project"): its main data handler is an ECDesign, and it holds the diagrams
 * drawn from it.
 */
package com.shared.general;

import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.sparescripts.image.Imageable;

import java.util.ArrayList;
import java.util.List;

public class ProjectModel extends Project {

    public ProjectModel(String path, String name) {
        super(path, name);
    }

    @Override
    public String getProjectType() {
        return "Project";
    }

    public List<ECUIHandlerHarness> getHarnessHandlers() {
        return getAllHarnessDiagrams();
    }

    /**
     * The diagrams offered for export, as they are printed.
     */
    public List<Imageable> getImageableList() {
        List<Imageable> list = new ArrayList<>();
        for (ECUIHandler handler : getPrintableDiagrams()) {
            list.add(new DiagramExportEntry(handler));
        }
        return list;
    }
}
