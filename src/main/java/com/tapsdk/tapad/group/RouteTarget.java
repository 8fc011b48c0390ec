package com.tapsdk.tapad.group;

/** What a route does with its commands: a route load (with its command id) or a load. */
public interface RouteTarget {
    void deliver(long sequence, long commandId);

    void deliver(long sequence);
}
