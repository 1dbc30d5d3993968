/*
 * Result of a hit test inside a component; no caller reads anything from it yet.
 */
package com.welreria.ecable.containers.data;

public class ECInnerCollision {
}
