/*
 * Project save file that adds nothing to ECSaveFile except its constructor.
 */
package com.welreria.ecable.io;

import java.io.File;

public class ECSaveFileProject extends ECSaveFile
{
    public ECSaveFileProject(File file)
    {
        super(file);
    }
}
