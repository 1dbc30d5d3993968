/* Stand-in for com.sparescripts.loader.AbstractLoader, an outside loader library that no registry
   serves: work that turns an input T into a result R, run on the caller's thread or on a thread of
   its own, reporting progress while it runs and its result when it is done. */
package com.sparescripts.loader;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractLoader<T, R> {

    private static final Logger log = LogManager.getLogger(AbstractLoader.class);

    private boolean runOnThread = false;
    private ProgressListener progressListener = null;
    private LoadCompleteListener<R> loadListener = null;

    /**
     * The work itself; it reports through setProgress and setProgressMessage.
     */
    protected abstract R performLoading(T input);

    public void setRunOnThread(boolean runOnThread) {
        this.runOnThread = runOnThread;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setLoadListener(LoadCompleteListener<R> listener) {
        this.loadListener = listener;
    }

    /**
     * Runs the work for input. On a thread of its own, it returns at once and the load listener is
     * told later on the event thread, so a modal dialog shown right after start is closed by it.
     */
    public void start(T input) {
        if (!runOnThread) {
            complete(run(input));
            return;
        }
        Thread thread = new Thread(() -> {
            R result = run(input);
            SwingUtilities.invokeLater(() -> complete(result));
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    private R run(T input) {
        try {
            return performLoading(input);
        } catch (RuntimeException e) {
            log.error("Loading failed", e);
            return null;
        }
    }

    private void complete(R result) {
        if (loadListener != null)
            loadListener.loadCompleted(result, this);
    }

    /** progress runs from 0 to 1. */
    protected void setProgress(double progress) {
        if (progressListener != null)
            progressListener.onProgressUpdate(progress, this);
    }

    protected void setProgressMessage(String msg) {
        if (progressListener != null)
            progressListener.onProgressMessage(msg, this);
    }
}
