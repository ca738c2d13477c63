/*
 * Calls generatePos repeatedly for every map and checks each placement. The pos array holds one
 * x,y pair per target shape, and each shape's cells are marked in a flat grid so that any overlap
 * trips an assertion.
 */
package com.badlogic.gdx.active.actives.netdigblocker.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The dig event's maps: each map hides its targets inside the grid, no two sharing a cell. */
public class DigMapRulesTest {

    @Test
    public void generatedTargetsFitTheGridWithoutOverlap() {
        for (DigMapLevel map : DigMapLevel.values()) {
            for (int round = 0; round < 50; round++) {
                int[] pos = map.generatePos();
                boolean[] used = new boolean[map.widthXheight];
                for (int i = 0; i < map.fruits.length; i++) {
                    TargetShape shape = map.fruits[i];
                    // Target i's corner sits at pos[2i], pos[2i+1].
                    int x = pos[i * 2], y = pos[i * 2 + 1];
                    assertTrue(x >= 0 && x + shape.width <= map.width);
                    assertTrue(y >= 0 && y + shape.height <= map.height);
                    for (int dy = y; dy < y + shape.height; dy++)
                        for (int dx = x; dx < x + shape.width; dx++) {
                            // Cell (dx,dy) maps to index dy*width+dx. For example, a 2x2 shape at
                            // (2,1) on a 7-wide map marks 9, 10, 16 and 17.
                            assertFalse(used[dy * map.width + dx]);
                            used[dy * map.width + dx] = true;
                        }
                }
            }
        }
    }
}
