package app.data;

import com.badlogic.gdx.data.LevelSettings;

/**
 * Holds the shared data object.
 */
public class DataHolder {
    /**
     * Single static slot; each setData call replaces the previously stored value.
     */
    private static LevelSettings data;

    /**
     * Stores the given data.
     *
     * @param data data to keep
     */
    public static void setData(LevelSettings data) {
        DataHolder.data = data;
    }
}
