/*
 * Declares an empty class with no fields or methods.
 */
package com.welreria.ecable.io;

public class ECSaveFileLibrary
{
}
