/*
 * Places one target shape at a grid cell on a dig map, and marks it found only when every cell it
 * covers is dug in the map status string.
 */
package com.badlogic.gdx.active.actives.netdigblocker.data;

public class DigTarget {

    public final DigMapLevel map;
    public final TargetShape shape;

    public final int index;

    public int x; // 地图格子坐标
    public int y;

    public boolean found;

    public DigTarget(DigMapLevel map, TargetShape shape, int index) {
        this.map = map;
        this.shape = shape;
        this.index = index;
    }

    public boolean matchesStatus(String mapStatus) {
        for (int dy = y; dy < y + shape.height; dy++) {
            for (int dx = x; dx < x + shape.width; dx++) {
                // Cells are numbered row by row, so with map width 6 a 2x1 shape at (2,1) checks
                // cells 8 and 9.
                int bit = dy * map.width + dx;
                if (!TormeLorData.isFlagSet(mapStatus, bit)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setPosition(int gridX, int gridY) {
        this.x = gridX;
        this.y = gridY;
    }

    public void refreshFound(String mapStatus) {
        found = matchesStatus(mapStatus);
    }
}
