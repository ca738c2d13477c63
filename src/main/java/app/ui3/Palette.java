/*
 * Fixed colours shared by the UI. Each comes from the libGDX Color(int) constructor, which reads
 * the int as packed RGBA8888, so a negative literal only means the top bit is set. The fields are
 * final but the Color objects are mutable, so calling set or mul on one changes it for every user.
 */
package app.ui3;

import com.badlogic.gdx.graphics.Color;

public class Palette {

    public static final Color PALETTE_1 = new Color(-135016449);
    public static final Color PALETTE_2 = new Color(-167913473);
    public static final Color PALETTE_3 = new Color(1500512767);
    public static final Color PALETTE_4 = new Color(4347903);
    public static final Color PALETTE_5 = new Color(-73217);
    public static final Color PALETTE_6 = new Color(-401921);
    public static final Color PALETTE_7 = new Color(-5889);
    public static final Color PALETTE_8 = new Color(-995841);
    public static final Color PALETTE_9 = new Color(-1675749633);
    public static final Color PALETTE_10 = new Color(-84227841);
    public static final Color PALETTE_11 = new Color(-19248129);
    public static final Color PALETTE_12 = new Color(-33577473);
    public static final Color PALETTE_13 = new Color(238758911);
    /**
     * PALETTE_14 is the fill colour in ten of the eleven LabelPresets styles.
     */
    public static final Color PALETTE_14 = new Color(-1724929);
    public static final Color PALETTE_15 = new Color(-1571284481);
    public static final Color PALETTE_16 = new Color(-1775894017);
    public static final Color PALETTE_17 = new Color(725643519);
    public static final Color PALETTE_18 = new Color(1480598271);
    public static final Color PALETTE_19 = new Color(-1719297);
    public static final Color PALETTE_20 = new Color(-3407617);
    public static final Color PALETTE_21 = new Color(-17366785);
    public static final Color PALETTE_22 = new Color(425132287);
    /**
     * PALETTE_23 is the outline for createHeaderText, createGradientLabel and the heart caption.
     */
    public static final Color PALETTE_23 = new Color(1327956991);
    public static final Color PALETTE_24 = new Color(71334143);
    public static final Color PALETTE_25 = new Color(190317311);
    public static final Color PALETTE_26 = new Color(239688191);
    public static final Color PALETTE_27 = new Color(-332201729);
    public static final Color PALETTE_28 = new Color(255042047);
    public static final Color PALETTE_29 = new Color(3123199);
    public static final Color PALETTE_30 = new Color(1275098879);
}
