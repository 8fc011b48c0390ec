package com.tapsdk.tapad.group;

/**
 * A route of one executor, registered under its key; the host implements what the route does.
 * The same object is read as RouteTarget and as SchedulerRoute.
 */
public abstract class SchedulerRoute implements RouteTarget {
    public final long routeKey;

    protected SchedulerRoute(SchedulerExecutor executor, long routeKey) {
        this.routeKey = routeKey;
        executor.routes.put(routeKey, this);
    }
}
