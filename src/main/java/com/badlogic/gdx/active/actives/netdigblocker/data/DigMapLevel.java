package com.badlogic.gdx.active.actives.netdigblocker.data;

import com.badlogic.gdx.math.MathUtils;

/**
 * The dig maps in order (map id 1 is the first constant): grid size in cells and the targets
 * (fruits) hidden in it. Each map has its own door page, pages/active/actdigblocker/pageDoor<id>.json,
 * with one gem slot per fruit.
 */
public enum DigMapLevel {
    Map1(5, 5, TargetShape.Target2x2, TargetShape.Target1x2),
    Map2(6, 6, TargetShape.Target3x2, TargetShape.Target2x2, TargetShape.Target1x2),
    Map3(7, 7, TargetShape.Target3x3, TargetShape.Target2x3, TargetShape.Target2x1, TargetShape.Target1x2),
    ;

    public final int width;
    public final int height;
    public final int widthXheight;
    public final TargetShape[] fruits;

    DigMapLevel(int width, int height, TargetShape... fruits) {
        this.width = width;
        this.height = height;
        this.widthXheight = width * height;
        this.fruits = fruits;
    }

    /**
     * Random top-left cells for the fruits, as x,y pairs (fruit i at 2i, 2i+1), with no two
     * fruits sharing a cell.
     */
    public int[] generatePos() {
        while (true) {
            int[] pos = new int[fruits.length * 2];
            boolean[] used = new boolean[widthXheight];
            boolean placed = true;
            for (int i = 0; i < fruits.length && placed; i++) {
                placed = false;
                for (int tries = 0; tries < 100 && !placed; tries++) {
                    int x = MathUtils.random(width - fruits[i].width);
                    int y = MathUtils.random(height - fruits[i].height);
                    if (isFree(used, x, y, fruits[i])) {
                        mark(used, x, y, fruits[i]);
                        pos[i * 2] = x;
                        pos[i * 2 + 1] = y;
                        placed = true;
                    }
                }
            }
            if (placed) return pos;
        }
    }

    private boolean isFree(boolean[] used, int x, int y, TargetShape shape) {
        for (int dy = y; dy < y + shape.height; dy++)
            for (int dx = x; dx < x + shape.width; dx++)
                if (used[dy * width + dx]) return false;
        return true;
    }

    private void mark(boolean[] used, int x, int y, TargetShape shape) {
        for (int dy = y; dy < y + shape.height; dy++)
            for (int dx = x; dx < x + shape.width; dx++)
                used[dy * width + dx] = true;
    }
}
