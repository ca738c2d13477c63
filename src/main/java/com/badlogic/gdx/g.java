package com.badlogic.gdx;

/**
 * Static launch settings, written by the start (GameActivity or the desktop launcher) before the
 * game is created and read by the game.
 */
public class g {
    /** Design width and height. */
    public static int a, b;
    /** Platform name and device id, sent with the ad list request. */
    public static String c, e;
    /** App version code. */
    public static int d;
    public static boolean f;
    /** Load remote ad lists and images. */
    public static boolean g_2;
    public static boolean h;
    /** Debug mode: instant purchases, extra logging, debug UI. */
    public static boolean i;
    /** Log enabled. */
    public static boolean j;
    /** Debug unlock. */
    public static boolean k;
    public static boolean l, m, n;
    /** Ad debug log. */
    public static boolean o;
    /** Designed orientation (an a_2 id). */
    public static int p;
    /** Current orientation (Android Configuration: 1 portrait, 2 landscape). */
    public static int q;
    /** Initial and current display rotation. */
    public static DisplayRotation r, s;
    /** Assets are MD5-named and encrypted. */
    public static boolean t;
    /** Game server base URL. */
    public static String u;

    /** Screen orientation; ids as Android's Configuration.orientation. */
    public enum a_2 {
        Portrait(1), Landscape(2);

        private final int id;

        a_2(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static a_2 get(int id) {
            return id == Landscape.id ? Landscape : Portrait;
        }
    }
}
