/*
 * Random helpers that share one Random, seeded from the clock when the class loads: floats and
 * ints in a range whose bounds may come in either order, a coin flip, and an index picked in
 * proportion to integer weights.
 */
package app.util2;

import java.util.Random;

public class RandomUtil {
    private static final Random random;

    static {
        random = new Random(System.currentTimeMillis());
    }

    public static float randomFloat(float a_a, float a_b) {
        float minimum;
        float maximum;

        // Equal bounds return that bound; otherwise the result runs from the smaller bound up to,
        // but not including, the larger one.
        if (a_a == a_b) return a_a;
        else if (a_a > a_b) {
            maximum = a_a;
            minimum = a_b;
        }
        else {
            maximum = a_b;
            minimum = a_a;
        }
        return minimum + (random.nextFloat() * (maximum - minimum));
    }

    public static boolean randomBoolean() {
        return randomInt(1000) < 500;
    }

    public static int weightedIndex(int[] a_weightArray) {
        int totalValue = 0;
        for (int i = 0; i < a_weightArray.length; i++) {
            totalValue += a_weightArray[i];
        }
        // e.g. weights {1, 3} give a total of 4; a draw of 0 returns 0, and draws 1 to 3 return 1.
        int random = randomInt(totalValue);
        int value = 0;
        for (int i = 0; i < a_weightArray.length; i++) {
            value += a_weightArray[i];
            if (random < value) return i;
        }
        // Reached e.g. when every weight is zero: randomInt(0) returns 0 and no running sum
        // exceeds it.
        return 0;
    }

    public static int randomInt(int a_upTo) {
        // The result runs from 0 to a_upTo - 1 inclusive.
        if (a_upTo <= 0) return 0;
        else return randomIntRange(0, a_upTo - 1);
    }

    public static int randomIntRange(int a_a, int a_b) {
        int minimum;
        int maximum;
        if (a_a == a_b) {
            return a_a;
        }
        else if (a_a > a_b) {
            maximum = a_a;
            minimum = a_b;
        }
        else {
            maximum = a_b;
            minimum = a_a;
        }
        int randomValue = random.nextInt();
        int rangeLength = (maximum - minimum + 1);
        // Math.abs makes a negative remainder non-negative; e.g. bounds 3 and 5 give a rangeLength
        // of 3 and a result of 3, 4 or 5.
        return (Math.abs(randomValue % rangeLength) + minimum);
    }
}
