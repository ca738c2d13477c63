package binder;

import app.ignite.IgniteBridge;

/** Stands in for the Ignite SDK's binder, made for an IgniteBridge (no service to bind here). */
public class IgniteBinder {
    public IgniteBinder(IgniteBridge bridge) {
    }
}
