/* Stand-in for com.sparescripts.containers.data.BasicData, an outside drawing library that no registry serves:
   base of plain data objects. */
package com.sparescripts.containers.data;

public abstract class BasicData {
}
