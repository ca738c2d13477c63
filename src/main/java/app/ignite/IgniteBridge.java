/*
 * Bundles a service API, a handler and a binder built from this bridge.
 */
package app.ignite;

import binder.IgniteBinder;

import handler.IgniteHandler;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public final class IgniteBridge {
    public IgniteHandler handler;
    public IgniteBinder binder;
    public IIgniteServiceAPI service;

    public IgniteBridge(IIgniteServiceAPI iIgniteServiceAPI, IgniteHandler igniteHandler) {
        handler = igniteHandler;
        // Service is still null here, while the binder is constructed.
        binder = new IgniteBinder(this);
        service = iIgniteServiceAPI;
    }
}
