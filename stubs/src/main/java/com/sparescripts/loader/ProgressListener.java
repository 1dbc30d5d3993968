/* Stand-in for com.sparescripts.loader.ProgressListener, an outside loader library that no registry
   serves: told of the progress of a background load, on the loader's thread. */
package com.sparescripts.loader;

public interface ProgressListener {

    /** value runs from 0 to 1. */
    void onProgressUpdate(double value, Object extra);

    void onProgressMessage(String msg, Object extra);
}
