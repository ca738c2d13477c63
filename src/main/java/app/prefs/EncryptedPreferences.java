package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.util2.RandomUtil;
import app.util2.StringUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A drop-in replacement for Preferences that hashes the keys and encrypts the values.<br>
 * All keys are hashed prior to being used. <br>
 * Values are encrypted using a variation of Caesar-Cipher as well as position shifting.
 */
public class EncryptedPreferences implements Preferences {
    public static int minHexLength = 5;
    static MessageDigest md5Digest;

    static final Map<String, EncryptedPreferences> cache = new HashMap<>();
    static final Map<Character, Integer> charIndex = new HashMap<>();
    static final Map<String, String> hashCache = new HashMap<>();
    static final Charset charset = StandardCharsets.UTF_8;
    private Preferences delegate;

    static {
        String codes = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
        for (int i = 0; i < 65; i++) {
            charIndex.put(codes.charAt(i), i);
        }
    }

    /**
     * Decrypt a value under the given name
     * @param name the name of the value
     * @param value the string to decrypt
     * @return the decrypted string, null if decryption failed
     */
    public static String decrypt(String name, String value) {
        if (value != null && value.length() >= 2) {
            String codes = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
            int pad = (int) value.substring(0, value.length() - 1).chars().sum();
            if (pad > codes.length())
                pad %= codes.length();
            if (value.charAt(value.length() - 1) != codes.charAt(pad)) {
                return null;
            }

            byte[] bytes = parseHex(unscramble(value));
            if (bytes == null)
                return null;

            byte[] nameBytes = name.getBytes(charset);
            for (int i = 0, j = 0; i < bytes.length; i++) {
                bytes[i] -= nameBytes[j++];
                if (j >= nameBytes.length) {
                    j = 0;
                }
            }
            return new String(bytes, charset);
        }
        return null;
    }

    /**
     * Encrypt a value under the given name
     * @param name the name of the value
     * @param value the string to encrypt
     * @param pad the shift for scrambling; a negative value picks a random shift
     */
    public static String encrypt(String name, String value, int pad) {
        byte[] nameBytes = name.getBytes(charset);
        byte[] bytes = value.getBytes(charset);

        for (int i = 0, j = 0; i < bytes.length; i++) {
            bytes[i] += nameBytes[j++];
            if (j >= nameBytes.length) {
                j = 0;
            }
        }
        return obfuscate(toHex(bytes), pad);
    }

    /**
     * Upper-case hex MD5 of the key, cached; returns the key itself if MD5 is unavailable.
     */
    public static String hashKey(String key) {
        if (hashCache.containsKey(key)) {
            return hashCache.get(key);
        } else {
            if (md5Digest == null) {
                try {
                    md5Digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            if (md5Digest == null) {
                return key;
            }
            byte[] bytes = md5Digest.digest(key.getBytes(charset));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
                sb.append("0123456789ABCDEF".charAt((b & 0x0F)));
            }
            String result = sb.toString();
            hashCache.put(key, result);
            return result;
        }
    }

    /**
     * Opens an encrypted preferences file. The name of the file is hashed before use.
     * Keys are hashed and values are encrypted.
     *
     * @param name the name of the Preferences
     */
    public static EncryptedPreferences open(String name) {
        return openChecked(name, false);
    }

    /**
     * Opens an encrypted preferences file; if reverseTest is set and it was never migrated,
     * the plain preferences of the same name are copied into it.
     */
    public static EncryptedPreferences openChecked(String name, boolean reverseTest) {
        if (cache.containsKey(name)) {
            EncryptedPreferences encrypted = cache.get(name);
            if (encrypted != null) {
                return encrypted;
            }
        }
        Preferences p = Gdx.app.getPreferences(hashKey(name));
        EncryptedPreferences encrypted = new EncryptedPreferences();
        encrypted.delegate = p;

        if (reverseTest && encrypted.getString("#CheckNoMixed", null) == null) {
            encrypted.putAll(Gdx.app.getPreferences(name).get());
            encrypted.putLong("#CheckNoMixed", System.currentTimeMillis());
            encrypted.flush();
        }

        cache.put(name, encrypted);
        return encrypted;
    }

    /**
     * Parses the length-prefixed hex produced by toHex; null if the length is below one.
     */
    public static byte[] parseHex(String input) {
        int end = input.indexOf('#');
        int len = StringUtil.parseInt(input.substring(0, end), 0);
        if (len < 1) return null;
        int j = end + 1;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i += 1, j += 2) {
            bytes[i] = (byte) (("0123456789ABCDEF".indexOf(input.charAt(j)) << 4) | "0123456789ABCDEF".indexOf(input.charAt(j + 1)));
        }
        return bytes;
    }

    /**
     * Obfuscate the input string using a variation of Caesar cipher and starting codes
     * @param input the source
     * @param pad a negative value picks a random shift, otherwise the shift is derived from the input
     * @return scrambled string, followed by the shift code and a checksum code
     */
    public static String obfuscate(String input, int pad) {
        StringBuilder sb = new StringBuilder(input.length());
        String codes = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
        if (pad < 0) {
            pad = RandomUtil.randomInt(codes.length());
        } else {
            pad = (int) input.chars().sum() % codes.length();
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int code = charIndex.get(c);
            int p = code + i + pad;
            if (p >= codes.length()) p %= codes.length();
            sb.append(codes.charAt(p));
        }
        sb.append(codes.charAt(pad));
        int sum = sb.chars().sum();
        if (sum > codes.length()) {
            sum %= codes.length();
        }
        sb.append(codes.charAt(sum));
        return sb.toString();
    }

    /**
     * Length-prefixed upper-case hex, padded with random hex digits up to minHexLength.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2 + 2);
        sb.append(bytes.length);
        sb.append('#');
        for (byte b : bytes) {
            sb.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
            sb.append("0123456789ABCDEF".charAt((b & 0x0F)));
        }
        if (sb.length() < minHexLength) {
            int remaining = minHexLength - sb.length();
            for (int i = 0; i < remaining; i += 1) {
                sb.append("0123456789ABCDEF".charAt(RandomUtil.randomInt(16)));
            }
        }
        return sb.toString();
    }

    /**
     * Unscramble the input string.
     * @param input scrambled string
     * @return decoded
     */
    public static String unscramble(String input) {
        String codes = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
        int pad = charIndex.get(input.charAt(input.length() - 2));
        StringBuilder sb = new StringBuilder(input.length() - 2);
        for (int i = 0; i < input.length() - 2; i++) {
            char c = input.charAt(i);
            int idx = charIndex.get(c);
            int p = idx - i - pad;
            while (p < 0) {
                p += codes.length();
            }
            sb.append(codes.charAt(p));
        }
        return sb.toString();
    }


    /**
     * Get a long preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public long getLong(String key, long defValue) {
        String stringVal = delegate.getString(hashKey(key));
        if (stringVal != null && !stringVal.isEmpty()) {
            return Long.parseLong(decrypt(key, stringVal));
        }
        return defValue;
    }

    /**
     * Get a boolean preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String stringVal = delegate.getString(hashKey(key));
        if (stringVal != null && !stringVal.isEmpty()) {
            return Boolean.parseBoolean(decrypt(key, stringVal));
        }
        return defValue;
    }

    /**
     * Get an int preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public int getInteger(String key, int defValue) {
        String value = delegate.getString(hashKey(key));
        if (value != null && !value.isEmpty()) {
            return Integer.parseInt(decrypt(key, value));
        }
        return defValue;
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    /**
     * Returns true if this Preferences contains the specified key.
     *
     * @param key the key for the preference
     */
    @Override
    public boolean contains(String key) {
        return delegate.contains(hashKey(key));
    }

    /**
     * Get a boolean preference value or return false
     *
     * @param key the key for the preference
     */
    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Get a long preference value or return zero
     *
     * @param key the key for the preference
     */
    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public Preferences putInteger(String key, int val) {
        putString(key, Integer.valueOf(val).toString());
        return this;
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    /**
     * Get a string preference value or null
     * @param key the key for the preference
     */
    @Override
    public String getString(String key) {
        String stringVal = delegate.getString(hashKey(key));
        if (stringVal == null) return null;
        return decrypt(key, stringVal);
    }

    @Override
    public Map<String, ?> get() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : delegate.get().entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

    /**
     * Get an int preference value or return zero
     *
     * @param key the key for the preference
     */
    @Override
    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    /**
     * Get a string preference value or return the supplied value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public String getString(String key, String defValue) {
        String stringVal = delegate.getString(hashKey(key));
        if (stringVal == null) return defValue;
        return decrypt(key, stringVal);
    }

    public Preferences putAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if(entry.getValue() instanceof Boolean) {
                putBoolean(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
            }else if(entry.getValue() instanceof Integer) {
                putInteger(entry.getKey(), ((Integer) entry.getValue()).intValue());
            }else if(entry.getValue() instanceof Long) {
                putLong(entry.getKey(), ((Long) entry.getValue()).longValue());
            }else if(entry.getValue() instanceof String) {
                putString(entry.getKey(), ((String) entry.getValue()));
            }else if(entry.getValue() instanceof Float) {
                putFloat(entry.getKey(), ((Float) entry.getValue()).floatValue());
            }
        }
        return this;
    }

    @Override
    public Preferences put(Map<String, ?> map) {
        return putAll(map);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defValue) {
        String stringVal = delegate.getString(hashKey(key));
        if (stringVal != null && !stringVal.isEmpty()) {
            return Float.parseFloat(decrypt(key, stringVal));
        }
        return defValue;
    }

    /**
     * Stores a float as an encrypted string
     * @param key the key for the preference
     * @param value the value
     */
    public Preferences putFloat(String key, float value) {
        putString(key, Float.valueOf(value).toString());
        return this;
    }

    /**
     * Stores a boolean as an encrypted string
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putBoolean(String key, boolean val) {
        putString(key, Boolean.valueOf(val).toString());
        return this;
    }

    /**
     * Stores a long as an encrypted string
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putLong(String key, long val) {
        putString(key, Long.valueOf(val).toString());
        return this;
    }

    /**
     * Stores the encrypted value under the hashed key
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putString(String key, String val) {
        delegate.putString(hashKey(key), encrypt(key, val, -1));
        return this;
    }

    /**
     * Removes the value stored under the hashed key
     * @param key the key for the preference
     */
    @Override
    public void remove(String key) {
        delegate.remove(hashKey(key));
    }
}
