/*
 * Checks that the tap sound of a button follows the Settings sound switch, by swapping Gdx.audio
 * for a proxy that records the file path of each played sound. Every Audio call except newSound
 * goes on to the headless audio; newSound instead returns a Sound proxy whose play adds, to plays,
 * the path that sound was made from. The test reaches the settings dialog from the main screen,
 * clears what was played on the way, then taps the switches and compares the recorded list.
 */
package com.badlogic.gdx.ui.main;

import static org.junit.Assert.assertEquals;
import static testsupport.LevelPlay.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.t_2;

import app.input.LayerManager;
import app.layer.MainLayer;
import app.settings.SettingsDialog;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;
import testsupport.Headless;

/** Job 74: a button's tap sounds while Settings' Sound switch is on, and is silent after a player turns it off. */
public class Job74SoundSwitchTest {
    /**
     * Paths in play order, one entry per play call; repeated plays give repeated entries.
     */
    private final List<String> plays = new ArrayList<>();

    @Test
    public void buttonsFollowTheSoundSwitch() {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform()));
        Audio mock = Gdx.audio; // headless audio plays nothing: this one records what is played
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (p, m, a) ->
                !m.getName().equals("newSound") ? m.invoke(mock, a) : Proxy.newProxyInstance(Sound.class.getClassLoader(),
                        new Class<?>[]{Sound.class}, (s, sm, sa) -> {
                            // a holds the arguments of the newSound call, so each play records the
                            // file its Sound was created from.
                            if (sm.getName().equals("play")) plays.add(((FileHandle) a[0]).path());
                            // Methods returning long, such as play with its sound id, get 1; every
                            // other Sound method gets null.
                            return sm.getReturnType() == long.class ? 1L : null;
                        }));
        app.frames(1);
        pass(1);
        app.frames(1);
        MainLayer main = (MainLayer) LayerManager.top();
        closePopups(main);
        tap(main.getMainUi().getCurrent().settingsButton);
        SettingsDialog settings = find(main, SettingsDialog.class);
        // Picked by position only: the dialog's first child is taken as the music switch and its
        // second as the sound switch.
        Actor music = settings.getChildren().get(0), sound = settings.getChildren().get(1);

        // Clearing here drops the sounds of the taps that opened settings, so the asserts see only
        // what the switches play.
        plays.clear();
        tap(sound); // off
        tap(music);
        assertEquals(List.of(), plays);
        tap(sound); // on again
        // Turning sound back on plays the tap sound once, after the switch changes, so exactly one
        // path is recorded.
        assertEquals(List.of("sound/se/button.mp3"), plays);
    }
}
