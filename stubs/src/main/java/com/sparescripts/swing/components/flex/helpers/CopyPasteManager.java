/* Stand-in for com.sparescripts.swing.components.flex.helpers.CopyPasteManager, an outside Swing
   application framework that no registry serves: the application's own clipboard. It keeps one
   payload per key and whether the last copy to the clipboard was a copy or a cut. */
package com.sparescripts.swing.components.flex.helpers;

import java.util.HashMap;
import java.util.Map;

import com.sparescripts.utils.Bundle;

public class CopyPasteManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_COPY = 1;
    public static final int STATE_CUT = 2;

    private final Map<String, Bundle> payloads = new HashMap<>();
    private int state = STATE_NONE;

    public void setPayload(Bundle payload, String key) {
        payloads.put(key, payload);
    }

    public Bundle getPayload(String key) {
        return payloads.get(key);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
