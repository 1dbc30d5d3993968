/*
 * The shared "no data" placeholder of UIs without data: the type 0 ECDataNull under the name the
 * callers use.
 */
package com.welreria.ecable.containers.data;

public class ECEmptyData extends ECDataNull
{
}
