package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.service.LocalizationService;

import org.junit.Test;

import testsupport.Headless;

/** Job 4 (text): a strings file sets the GameStrings fields named by its keys, nested ones by "Outer.name". */
public class Job04StringsTest {

    @Test
    public void stringsFileSetsFieldsByName() {
        Headless.start();
        GameStrings.claim = "?";
        GameStrings.guide.wood = "?";
        GameStrings.rateInfos = "?";
        LocalizationService.setLanguage(0);
        assertEquals("Claim", GameStrings.claim);
        assertEquals("Clear the ball next to this ball three times", GameStrings.guide.wood);
        assertTrue(GameStrings.rateInfos.contains("\nWould you"));

        // No file ships for this language: every text stays as it was.
        LocalizationService.setLanguage(1);
        assertEquals("Claim", GameStrings.claim);
        LocalizationService.setLanguage(0);
    }
}
