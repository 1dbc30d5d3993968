/*
 * Marks the builder as a library builder by setting isLibBuilder true, with no other change.
 */
package com.welreria.ecable.utils;

/**
 * ECLibraryBuilder is a special ECDataBuilder subclass used 
 * to insert UNCLONED objects into the library tree(any object 
 * inserted( no matter in which library) is NOT cloned. 
 * 
 *
 */
public class ECLibraryBuilder extends ECDataBuilder {

	public ECLibraryBuilder(){
		isLibBuilder = true;
	}
		
}
