package app.device;

import app.sdk.EventFilter;
import app.sdk.SdkEvent;
import app.sdk.SdkInitializer;

import android.content.Context;

/** Stands in for the event SDK's client that SdkInitializer.create makes; the SDK is not here, so no event passes. */
public class SdkClient implements EventFilter {
    public SdkClient(Context context, SdkInitializer.SettingsBuilder settings) {
    }

    @Override
    public boolean accept(SdkEvent event) {
        return false;
    }
}
