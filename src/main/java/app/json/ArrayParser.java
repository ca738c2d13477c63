package app.json;

import app.util2.StringUtil;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.types.ItemType;

/**
 * Reads cells of a split table row. A missing or unreadable cell gives the default.
 */
public class ArrayParser {

    public static int getInt(String[] row, int index, int defaultValue) {
        return StringUtil.parseInt(getString(row, index), defaultValue);
    }

    public static int parseInt(String[] row, int index, int defaultValue) {
        return getInt(row, index, defaultValue);
    }

    /** The trimmed cell, or null past the end of the row. */
    public static String getString(String[] row, int index) {
        if (row == null || index < 0 || index >= row.length) return null;
        return row[index].trim();
    }

    /** The cell split on sep; a missing cell gives an empty array, an unreadable number 0. */
    public static float[] getFloats(String[] row, int index, String sep) {
        String cell = getString(row, index);
        if (cell == null || cell.isEmpty()) return new float[0];
        String[] parts = cell.split(sep);
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = StringUtil.parseFloat(parts[i].trim(), 0f);
        }
        return values;
    }

    /** Null for empty text or any unreadable number. */
    public static int[] parseInts(String text, String sep) {
        return SceneUtils.parseIntArray(text, sep);
    }

    public static String join(int[] values, String sep) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) s.append(sep);
            s.append(values[i]);
        }
        return s.toString();
    }

    /** The item type whose id is in the cell; NONE when unknown. */
    public static ItemType parseItem(String[] row, int index) {
        return ItemType.getItemTypeById(getInt(row, index, 0));
    }

    /** An item type id and its amount. */
    public static RewardItem parseItem(String typeId, String count) {
        return new RewardItem(ItemType.getItemTypeById(StringUtil.parseInt(typeId.trim(), 0)), StringUtil.parseInt(count.trim(), 0));
    }
}
