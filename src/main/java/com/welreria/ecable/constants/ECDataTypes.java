/*
 * Assigns int codes to kinds of data entry, adds a separate set of sub-type codes and a single
 * test over those sub-types. Type codes sit in spaced bands (1–23, 50, 100–124, 150–151, 500–507,
 * 1000–1003, 10000–10004). Sub-types restart at 0, so a type and a sub-type can share a number and
 * are told apart only by where the value is stored.
 */
package com.welreria.ecable.constants;

@SuppressWarnings("unused")
public class ECDataTypes {

    /**
     * Zero is also the value of an int field that was never assigned, so an entry whose type was
     * never set reads as NULL_DATA.
     */
    public static final int NULL_DATA = 0;

    public static final int BLACK_BOX = 1;
    public static final int CABLE = 2;
    public static final int CABLE_ASSEMBLY = 3;
    public static final int CONDUCTOR = 4;
    public static final int CONDUCTOR_ATTACH_POINT = 5;
    public static final int CONNECTION = 6;
    public static final int CONNECTOR = 7;
    public static final int CONTACT = 8;
    public static final int SHIELD = 9;
    public static final int TERMINAL = 10;
    public static final int TWIST = 11;
    public static final int PASSIVE = 12;

    public static final int TITLE_BLOCK = 13;

    public static final int CABLE_LOGICAL = 20;
    public static final int CONDUCTOR_LOGICAL = 21;

    public static final int HARNESS_CABLE = 22;
    public static final int HARNESS_CABLE_RECTILINEAR = 23;

    public static final int ANNOTATION = 50;
    public static final int LABEL = 100;
    public static final int TEXT_BOX = 101;
    public static final int NOTE = 102;
    public static final int SPACE = 103;
    public static final int IMAGE = 104;
    public static final int MEASURE = 105;

    public static final int GROUND = 106;
    public static final int PROPERTY_LABEL = 107;
    public static final int CIRCUIT_BREAKER = 108;

    public static final int TABLE = 109;
    public static final int GROUP = 122;
    public static final int TABLE_TEMPLATE = 124;
    public static final int TABLE_GRAPHICAL = 123;


    public static final int LINE = 110;
    public static final int ARC = 111;
    public static final int POLYGON = 112;
    public static final int RECTANGLE = 113;
    public static final int ELLIPSE = 114;
    public static final int TRIANGLE = 115;
    public static final int PENTAGON = 116;
    public static final int HEXAGON = 117;
    public static final int OCTAGON = 118;
    public static final int GRAPHICAL_CONTACTOR_ATTACH_POINT = 119;
    public static final int ELLIPTICAL_ARC = 120;
    public static final int GRAPHICAL_IMAGE = 121;

    public static final int GRAPHICAL_COMPONENT_TEMPLATE = 150;
    public static final int GRAPHICAL_TITLE_BLOCK_TEMPLATE = 151;

    public static final int TOOL = 500;
    public static final int ACCESSORY = 501;
    public static final int SIGNAL = 502;
    public static final int BOM = 503;
    public static final int BORDER = 504;
    public static final int TEMPLATE = 505;
    public static final int INTERNAL_ATTACH_POINT = 506;
    public static final int PROPERTY = 507;

    public static final int RELATION_CONNECTION = 1000;
    public static final int RELATION_MATE = 1001;
    public static final int RELATION_CONNECTION_UI = 1002;
    public static final int RELATION_MATE_UI = 1003;

    public static final int FOLDER = 10000;
    public static final int DIAGRAM_LINK = 10001;
    public static final int IMAGE_LINK = 10002;
    public static final int FILE_REFERENCE = 10003;
    public static final int DIAGRAM_HARNESS_LINK = 10004;

    /**
     * Sub-types have their own numbering from 0: SUB_TYPE_NORMAL equals NULL_DATA and
     * SUB_TYPE_WIRE equals BLACK_BOX, so only the field holding the value tells them apart.
     */
    public static final int SUB_TYPE_NORMAL = 0;
    public static final int SUB_TYPE_WIRE = 1;
    public static final int SUB_TYPE_CONTACT_POINT = 2;
    public static final int SUB_TYPE_LINEAR = 3;
    public static final int SUB_TYPE_LINE = 4;
    public static final int SUB_DATA_GROUP = 5;
    public static final int SUB_DIAGRAM_LINK = 6;
    public static final int SUB_TYPE_HTML = 7;
    public static final int SUB_EDITOR_TEMPLATE = 10;

    //single source method for recognising a data entry that is represented as wire
    public static boolean isWireSubType(int typeValue){
        // True only for 1 and 3: isWireSubType(SUB_TYPE_LINEAR) is true, while SUB_TYPE_LINE (4)
        // and SUB_TYPE_NORMAL (0) give false; a new wire-like sub-type is recognised only once it
        // is added here.
        return typeValue == SUB_TYPE_WIRE || typeValue == SUB_TYPE_LINEAR;
    }


}
