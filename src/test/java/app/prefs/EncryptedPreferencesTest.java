/*
 * Checks that encrypted preferences come back intact from the preferences file, and that their
 * keys and values never appear in it as plain text. It also checks that a changed ciphertext fails
 * to decrypt. The first test writes and flushes, clears the static cache so a second open must
 * read the stored file, then inspects the raw file kept under the name's hash.
 */
package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.*;

public class EncryptedPreferencesTest {
    @BeforeClass
    public static void app() {
        Headless.start();
    }

    @Test
    public void valuesSavedEncryptedAreReadBackAndHiddenInTheFile() {
        EncryptedPreferences prefs = EncryptedPreferences.open("enc-test");
        prefs.putInteger("coins", 250).putString("name", "player").putBoolean("music", true);
        prefs.flush();
        // Clearing the cache makes the reads below come from what flush wrote, not from the object
        // held in memory.
        EncryptedPreferences.cache.clear();

        EncryptedPreferences again = EncryptedPreferences.open("enc-test");
        assertEquals(250, again.getInteger("coins", 0));
        assertEquals("player", again.getString("name", null));
        assertTrue(again.getBoolean("music", false));
        // A key that was never stored yields the given default, 7 here.
        assertEquals(7, again.getInteger("missing", 7));

        // The raw file is named by hashKey of the name, and neither the plain key "coins" nor the
        // value "player" may show in it.
        Preferences raw = Gdx.app.getPreferences(EncryptedPreferences.hashKey("enc-test"));
        assertFalse(raw.contains("coins"));
        assertFalse(raw.get().containsValue("player"));
    }

    @Test
    public void tamperedValueDecryptsToNull() {
        String enc = EncryptedPreferences.encrypt("k", "12345", 3);
        assertEquals("12345", EncryptedPreferences.decrypt("k", enc));
        char last = enc.charAt(enc.length() - 1);
        // Putting 'a' in place of the last character, or 'b' if it was already 'a', makes the text
        // differ. Decrypt must then give null, not a wrong value.
        String bad = enc.substring(0, enc.length() - 1) + (last == 'a' ? 'b' : 'a');
        assertNull(EncryptedPreferences.decrypt("k", bad));
    }
}
