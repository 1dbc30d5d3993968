/* Stand-in for com.sparescripts.draw.utils.Drawable, an outside drawing library that no registry
   serves: an object that supplies the draw note showing it. */
package com.sparescripts.draw.utils;

import com.sparescripts.draw.DrawNote;

public interface Drawable {

    DrawNote getDrawNote();
}
