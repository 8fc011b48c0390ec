package com.tapsdk.tapad.group.adapter;

/**
 * Takes one value; the host and the adapters hand work and results to each other through it.
 */
public interface AdapterConsumer<T> {
    void accept(T value);
}
