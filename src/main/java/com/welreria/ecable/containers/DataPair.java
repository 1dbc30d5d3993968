/*
 * Two values kept together; equal pairs hold equal values, so a pair can be a map key.
 */
package com.welreria.ecable.containers;

import java.util.Objects;

public class DataPair<A, B> {

    private A first;
    private B second;

    public DataPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataPair)) {
            return false;
        }
        DataPair<?, ?> pair = (DataPair<?, ?>) obj;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
