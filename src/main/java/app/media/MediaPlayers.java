/*
 * Builds a new Android MediaPlayer tied to the given context on each call.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayers {

    public static MediaPlayer createPlayer(Context context) {
        return new MediaPlayer(context);
    }
}
