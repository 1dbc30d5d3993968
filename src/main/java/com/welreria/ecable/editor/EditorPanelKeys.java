/*
 * Panel key strings; CONTACT_NUMBER and LABEL equal the titles PEContactNumber and PELabelPanel
 * pass to PEPanel.
 */
package com.welreria.ecable.editor;

public class EditorPanelKeys {
    public static final String ROTATION = "Rotation";
    public static final String POSITION = "Location";
    public static final String SIZE = "Size";
    public static final String LABEL = "Contact label";
    public static final String CONTACT_NUMBER = "Contact Number";
    public static final String SEGMENT_ANGLE = "Segment angle";
    public static final String TEXT_BOX = "Text Box";
    public static final String PROPERTY = "Property";
}
