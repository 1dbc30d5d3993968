/*
 * Holds the action name shared by components for deleting.
 */
package com.welreria.ecable.components.module;

/**
 * Actions utilizadas con todos los componentes
 */
public class Actions
{
	public final static String DELETE = "delete";
}
