package util.hash;

public class HashCalculator {

    private static int getIndexCallback(char value) {
        // Gives the character's position in the 62-character alphabet, or -1 for any other
        // character.
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf(String.valueOf(value));
    }

    /**
     * computes hash index from the product of the two ids.
     *
     * @param firstId  input parameter id,
     * @param secondId input parameter id,
     * @return the hash index computed from the two input parameters,
     */
    public static int computeIndex(long firstId, long secondId) {
        long product = secondId * firstId;
        // For example, a product of 10000 gives (208 + 2) / 2 = 105. A product that overflows long
        // wraps silently, and negative products give negative results.
        return (int) ((product % 4896 + product / 4896 % 4988) / 2);
    }

    /**
     * computes hash index based on the encodedHash string.
     *
     * @param identifier  numeric identifier,
     * @param encodedValue encoded string containing the hash,
     * @return computed hash index as an integer,
     */
    public static int computeKey(long identifier, String encodedValue) {
        int hashedValue = hashString(encodedValue);
        return computeIndex(identifier, hashedValue);
    }

    /**
     * Generates a hash based on the first half of the given key string,
     *
     * @param key key string to be hashed,
     * @return numeric hash as int,
     */
    private static int hashString(String key) {
        // Only the first half of the key is used, and odd lengths round down. The running hash
        // wraps on int overflow.
        int prefixLength = key.length() >> 1;
        int numericHash = 0;

        for (int i = 0; i < prefixLength; i++) {
            char charValue = key.charAt(i);
            int index = getIndexCallback(charValue);
            numericHash = numericHash * 31 + index;
        }
        return numericHash;
    }
}
