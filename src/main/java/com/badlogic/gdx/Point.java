package com.badlogic.gdx;

/** Integer point of a level map: ball positions and rail control points. */
public class Point {
    public int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
