/*
 * HashMap, started as a copy of existing network data, that reports each put to an ApsAdSource
 * before storing the entry. The listener receives this map, the call context, a label and the key
 * with its DTBFetchManager value.
 */
package app.ads;

import com.amazon.device.ads.DTBFetchManager;
import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.HashMap;

public final class TrackingHashMap extends HashMap implements ContextMap {

    public final ApsAdSource listener;
    public final CallContext context;

    public TrackingHashMap(ApsAdSource listener, HashMap networkData, CallContext callback) {
        // The copied entries do not go through the overridden put, so they are never reported.
        super(networkData);
        this.listener = listener;
        this.context = callback;
    }

    @Override
    public final Object put(Object key, Object value) {
        // A non-String key or a non-DTBFetchManager value throws ClassCastException before the
        // listener is called, so the entry is neither reported nor stored.
        String mapKey = (String) key;
        DTBFetchManager manager = (DTBFetchManager) value;
        listener.reportCall(this, context, StringFog.decrypt("", ""), new Object[]{mapKey, manager});
        return (DTBFetchManager) super.put(mapKey, manager);
    }

    @Override public final Object asMap() {
        return this;
    }

}
