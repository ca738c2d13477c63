/*
 * Callback that receives a VideoPlayer together with a MediaPlayer when a playback event occurs.
 */
package app.ads;

import android.media.MediaPlayer;

public interface PlaybackCallback {

    void onPlaybackEvent(VideoPlayer player, MediaPlayer mediaPlayer);

}
