/*
 * Slot record with a name, several state colors, a fade duration, attachments, and an alpha that
 * starts fully opaque at 1.
 */
package skeleton;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;

public class SlotData {
    public String name;
    public Color color;
    public Color darkColor;
    public Color hoverColor;
    public Color pressedColor;
    public Color disabledColor;
    public float fadeDuration;

    public Array<AttachmentData> attachments;

    public SlotData() {
    }

    public float alpha = 1f;
}
