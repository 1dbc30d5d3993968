/*
 * Holds the string identifiers that each overlay passes to its base constructor.
 * CompOverlayManager.getOverlayWithID matches them with equals and returns the first match, so
 * every value here must stay distinct.
 */
package com.welreria.ecable.components.module.overlay;

public class CompOverlayIDs
{
 public static final String RESIZEABLE_OVERLAY    ="resizeable overlay";
 public static final String SPACE_OVERLAY         ="space overlay";
 public static final String LINE_OVERLAY          ="line overlay";
 public static final String LABEL_LINES_OVERLAY   ="label lines overlay";
 public static final String LINE_BREAK_OVERLAY    ="line break overlay";
 public static final String SWITCH_CONTACTS_OVERLAY="switch contacts overlay";
 public static final String WIRE_EDGE_OVERLAY     ="wire edge overlay";
 public static final String WIRE_BREAK_POINT_OVERLAY ="wire break point overlay";
 public static final String ARC_OVERLAY ="arc overlay";
 public static final String LINE_GRAPHICAL_OVERLAY ="line graphical overlay";
}
