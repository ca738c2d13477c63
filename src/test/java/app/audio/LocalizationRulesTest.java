package app.audio;

import app.platform2.PrefFiles;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.service.LocalizationService;

import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.assertEquals;

/** A language id the game does not know is stored as English and English is loaded. */
public class LocalizationRulesTest {
    @Test
    public void anUnknownLanguageFallsBackToEnglish() {
        Headless.start();
        GameStrings.claim = "?";
        LocalizationService.setLanguage(7);
        assertEquals("Claim", GameStrings.claim);
        assertEquals(0, PrefFiles.getSetting().getInteger("lang_id", -1));
    }
}
