/*
 * Reports whether the running libGDX application is the iOS backend.
 */
package app.util2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class Platform {
    public static boolean isIos() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
