package com.obmerix.client.objects;

public class KeyValue<F, S, T> {
    public final F first;
    public final S second;
    public final T out;

    public KeyValue(F first, S second, T out) {
        this.first = first;
        this.second = second;
        this.out = out;
    }
}
