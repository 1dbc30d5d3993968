/* Stand-in for com.sparescripts.draw.overlay.DataCollider, an outside drawing library that no registry serves:
   a hit box that follows a data object; transform recomputes it from the data. */
package com.sparescripts.draw.overlay;

public abstract class DataCollider<T> extends Collider {
    protected T data;

    public DataCollider(T data) {
        super(null);
        transform(data);
    }

    public abstract void transform(T data);
}
