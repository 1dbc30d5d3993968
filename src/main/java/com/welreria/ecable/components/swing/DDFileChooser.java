/*
 * A JFileChooser subclass that adds no fields or overrides of its own.
 */
package com.welreria.ecable.components.swing;

import javax.swing.JFileChooser;

public class DDFileChooser extends JFileChooser
{
}
