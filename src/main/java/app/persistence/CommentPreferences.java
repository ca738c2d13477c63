/*
 * Holds two stored values in CommentPreferences.xml: whether the comment panel has been closed,
 * and the timestamp of its last close.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.BooleanPref;
import app.prefs.LongPref;

public class CommentPreferences {

    private static final Preferences prefs = PrefCache.getPrefs(
            "CommentPreferences.xml", false);

    public static final BooleanPref hasClosedPanelPref =
            new BooleanPref("hasClosedCommentPanel", prefs);
    public static final LongPref lastCloseTimestampPref =
            new LongPref("lastCloseTimestamp", prefs);
}
