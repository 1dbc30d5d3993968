/* Stand-in for com.sparescripts.loader.LoadCompleteListener, an outside loader library that no
   registry serves: told, on the Swing event thread, when a background load has finished. */
package com.sparescripts.loader;

public interface LoadCompleteListener<R> {

    /** result is what the load returned; loader is the loader that ran it. */
    void loadCompleted(R result, Object loader);
}
