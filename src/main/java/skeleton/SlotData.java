package skeleton;

import app.json.ObjectArray;

import com.badlogic.gdx.graphics.Color;

public class SlotData {
    public String name;
    public Color color;
    public Color darkColor;
    public Color hoverColor;
    public Color pressedColor;
    public Color disabledColor;
    public float fadeDuration;

    public ObjectArray<AttachmentData> attachments;

    public SlotData() {
    }

    /**
     * Alpha starts at 1, fully opaque; colours and attachments start null.
     */
    public float alpha = 1f;
}
