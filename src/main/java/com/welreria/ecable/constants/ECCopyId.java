/*
 * Holds one compile-time String constant; changing it needs callers recompiled.
 */
package com.welreria.ecable.constants;

/**
 * Copy Id mark the data format for a cut or copy operation
 */
@SuppressWarnings("unused")
public class ECCopyId {
    public final static String COPY_LAYOUT = "copy_layout";
}
