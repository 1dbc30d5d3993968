/*
 * The schematic diagram module: the plain SimpleModule opened for a design and one of its
 * diagrams (schematic links and cable assemblies). getDesign and getDiagram name the data and UI
 * handlers it was built with.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;

public class ECableModule extends SimpleModule {

    public ECableModule(ECDesign design, ECUIHandler diagram) {
        super(design, diagram);
    }

    public ECDesign getDesign() {
        return (ECDesign)dataHandler;
    }

    public ECUIHandler getDiagram() {
        return uiHandler;
    }
}
