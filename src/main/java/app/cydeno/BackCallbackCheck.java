/*
 * Reports whether an object is an OnBackInvokedCallback; a null argument yields false.
 */
package app.cydeno;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCheck
{
    public static boolean isBackCallback(Object callback)
    {
        return callback instanceof OnBackInvokedCallback;
    }
}
