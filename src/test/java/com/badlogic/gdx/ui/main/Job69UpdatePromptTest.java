package com.badlogic.gdx.ui.main;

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

/** Job 69: the server names a newer version of the game; the next time the main screen comes up it offers the update. */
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
        LevelPlay.app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        for (int i = 1; i <= 19; i++) pass(i);
        for (int i = 0; i < 100; i++) {
            app.frames(1); // the main screen, while the server answers
            Thread.sleep(5);
        }
        assertNull(find(UpdateDialog.class));
        EventJobsTest.winNextLevel();
        EventJobsTest.leaveLevel();
        app.frames(240); // the main screen fades in
        assertNotNull(find(UpdateDialog.class));
    }
}
