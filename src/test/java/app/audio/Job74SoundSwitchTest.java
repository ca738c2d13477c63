package app.audio;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.t_2;

import app.platform2.SettingsHolder;
import app.texture.TextureCache;
import desktop.DesktopPlatform;
import testsupport.Headless;

/** Job 74: an effect asked for by name plays once, silent while the sound switch is off and at full volume when on. */
public class Job74SoundSwitchTest {
    private final List<String> plays = new CopyOnWriteArrayList<>();

    /** Records what the game asks of the audio backend (headless audio plays nothing). */
    private Audio recordingAudio() {
        Audio mock = Gdx.audio;
        return (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (p, m, a) -> {
            if (!m.getName().equals("newSound")) return m.invoke(mock, a);
            String file = ((com.badlogic.gdx.files.FileHandle) a[0]).path();
            return Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (s, sm, sa) -> {
                if (sm.getName().equals("play")) plays.add(file + " " + sa[0]);
                return sm.getReturnType() == long.class ? 1L : null;
            });
        });
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && plays.size() < count; i++) Thread.sleep(10); // the sound thread, up to 10 s
        assertEquals(count, plays.size());
    }

    @Test
    public void effectFollowsSoundSwitch() throws Exception {
        Headless app = Headless.start().frames(1);
        new t_2(new DesktopPlatform());
        // Nothing loaded or playing yet, as after the game's exit (which disposes the caches and the sound manager).
        TextureCache.disposeInstance();
        Gdx.audio = recordingAudio();

        SettingsHolder.settings.soundSetting.setValue(false);
        SoundManager.stopEffect("sound/se/button.mp3");
        await(1);
        assertEquals("sound/se/button.mp3 0.0", plays.get(0));

        SettingsHolder.settings.soundSetting.setValue(true);
        app.frames(1);
        SoundManager.stopEffect("sound/se/button.mp3");
        await(2);
        assertEquals("sound/se/button.mp3 1.0", plays.get(1));
    }
}
