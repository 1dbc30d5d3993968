/* Stand-in for com.sparescripts.containers.data.BasicData, an outside drawing library that no registry
   serves: the base of plain (not drawn) data objects. A plain stand-in: the program uses it only as
   a superclass and takes none of its members. */
package com.sparescripts.containers.data;

public abstract class BasicData {
}
