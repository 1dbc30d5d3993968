/*
 * Placeholder data of type code 0, named "Null", that copies nothing and whose getCopy returns
 * null, so callers copying it get no object back.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;

public class ECDataNull extends ECData
{
    /**
     * Default constructor with empty specs
     */
    public ECDataNull()
    {
        super(ECDataTypes.NULL_DATA);
        name = "Null";
    }

    @Override
    public void copyData(ECData x, boolean name)
    {
        // nothing
    }

    @Override
    public ECData getCopy()
    {
        return null;
    }
}
