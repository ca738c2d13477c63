package app.data;

import com.badlogic.gdx.data.i_2;

/**
 * Holds the shared data object.
 */
public class DataHolder {
    /**
     * Single static slot; each setData call replaces the previously stored value.
     */
    private static i_2 data;

    /**
     * Stores the given data.
     *
     * @param data data to keep
     */
    public static void setData(i_2 data) {
        DataHolder.data = data;
    }
}
