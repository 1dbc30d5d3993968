/* Stand-in for com.sparescripts.draw.overlay.Resizeable, an outside drawing library that no registry serves:
   marks a type whose items the resize glass panel can resize. A plain stand-in: the program only
   implements it and calls none of its members through it. */
package com.sparescripts.draw.overlay;

public interface Resizeable {
}
