/*
 * Casts an object to OnBackInvokedCallback, throwing ClassCastException when it is not one.
 */
package app.cydeno;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCast
{
    public static OnBackInvokedCallback asBackCallback(Object callback)
    {
        return (OnBackInvokedCallback) callback;
    }
}
