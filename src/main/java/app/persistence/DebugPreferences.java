/*
 * Loads and saves a DebugFlags object as JSON in a local file. Loading also copies its paused flag
 * into a static field.
 */
package app.persistence;

import com.badlogic.gdx.Gdx;

import app.debug2.DebugFlags;
import app.json.SceneUtils;

public class DebugPreferences {

    public static DebugFlags loadDebugConfig() {
        DebugFlags db;
        try {
            String json = Gdx.files.local("persistence/debug/debug.json")
                    .readString("UTF-8");
            db = SceneUtils.gson.fromJson(json, DebugFlags.class);
        } catch (Exception e) {
            // A missing or unparsable file yields default flags instead of an exception.
            db = new DebugFlags();
        }
        // Runs on both paths, so the field always reflects the flags just returned.
        com.badlogic.gdx.g.i = db.isPaused();
        return db;
    }

    public static void saveDebugConfig(DebugFlags db) {
        String json = SceneUtils.gson.toJson(db);
        // The false argument overwrites the whole file rather than appending to it.
        Gdx.files.local("persistence/debug/debug.json")
                .writeString(json, false, "UTF-8");
    }
}
