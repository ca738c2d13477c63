/*
 * Helpers for five single-bit flags, 1 to 16: testing bits, checking that a value is one exact
 * flag, and turning a mask into a 1-based position or its lowest flag.
 */
package app.ball;

public interface BallBits {
    int[] FLAGS = {1, 2, 4, 8, 16};

    static int toFlagIndex(int mask) {
        switch (mask) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
            case 8:
                return 4;
            case 16:
                return 5;
        }
        return 0;
    }

    static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    static boolean isSingleFlag(int flag) {
        for (int i = 0, length = FLAGS.length; i < length; i++) {
            if (flag == FLAGS[i])
                return true;
        }
        return false;
    }

    /**
     * Scans FLAGS from low to high, so 12 (8|4) gives 4. Zero, or bits only above 16, give 0.
     */
    static int lowestFlag(int flag) {
        for (int item : FLAGS) if ((flag & item) > 0)
            return item;
        return 0;
    }
}
