/*
 * Holds two per-key running totals, in maps l and k, plus public flags and counters that callers
 * set directly.
 */
package com.badlogic.gdx.data;

import java.util.HashMap;

public class GameStatistics {
    private HashMap<Integer, Integer> l = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> k = new HashMap<Integer, Integer>();
    public boolean h = false;
    public boolean i = false;
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int j;

    /**
     * Adds score to the key's total in l, starting it at score on first use; a(3, 10) then a(3, 5)
     * leaves 3 mapped to 15. b does the same for k, and both sums wrap on int overflow.
     */
    public void a(int key, int score) {
        if (l.containsKey(key)) {
            int current = l.get(key);
            l.put(key, current + score);
        } else {
            l.put(key, score);
        }
    }

    public void b(int key, int score) {
        if (k.containsKey(key)) {
            int current = k.get(key);
            k.put(key, current + score);
        } else {
            k.put(key, score);
        }
    }
}
