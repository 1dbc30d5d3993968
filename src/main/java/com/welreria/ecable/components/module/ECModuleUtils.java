package com.welreria.ecable.components.module;

/**
 * Utilidades del módulo (static)
 */
public class ECModuleUtils
{
}
