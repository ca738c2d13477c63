package com.badlogic.gdx.ui.main;

import app.input.LayerManager;
import app.layer.MainLayer;
import app.ui.update.UpdateDialog;

import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Test;

import testsupport.Headless;
import testsupport.LevelPlay;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Job 69: the server names a newer version of the game; the main screen the player is on offers the update. */
public class Job69UpdatePromptTest {
    static GameServer server;

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aNewerVersionOnTheServerBringsTheUpdatePrompt() throws Exception {
        Path data = Files.createTempFile("actives", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/gameserver/actives.json")).replace("\"mainVer\": 1,", "\"mainVer\": 2,"));
        server = new GameServer(0, data);
        System.setProperty("server.url", "http://localhost:" + server.getPort() + "/marbleblast/shoot");
        DesktopLauncher.setUp();
        LevelPlay.app = Headless.start(new t_2(new DesktopPlatform())).frames(2); // the game asks the server
        for (int i = 1; i <= 19; i++) pass(i);
        LayerManager.displayLayer(MainLayer.class); // a returning player's first main screen
        for (int i = 0; i < 100; i++) {
            app.frames(1); // while the server answers
            Thread.sleep(5);
        }
        app.frames(240); // the prompt fades in
        assertNotNull(find(UpdateDialog.class));
    }
}
