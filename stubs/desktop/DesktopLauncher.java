package desktop;

import analytics2.AnalyticsSink;
import analytics2.GameEvents;

import app.texture.DecryptingInputStream;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.DisplayRotation;

import java.util.Date;
import java.util.HashMap;

import servertime.ServerTime;

/**
 * Desktop start (stands in for the phone's GameActivity): sets what GameActivity sets before the
 * game, then runs the game class on the LWJGL3 backend with the desktop platform. Assets are read
 * under their plain names from ./resource (g.t = false).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        setUp();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Marble shooter");
        config.setWindowedMode(g.a / 2, g.b / 2);
        new Lwjgl3Application(new t_2(new DesktopPlatform()), config);
    }

    /** What GameActivity sets before the game starts (tests start the game behind it too). */
    public static void setUp() {
        DecryptingInputStream.key = "com.bellelio.marble.shoot.blast";
        g.a = 720;
        g.b = 1280;
        g.q = g.a_2.Portrait.getId();
        g.p = g.a_2.Portrait.getId();
        g.k = false;
        g.f = true;
        g.j = false;
        g.t = false;
        g.i = false;
        g.g_2 = false;
        g.m = false;
        g.l = false;
        g.h = false;
        g.n = false;
        g.o = false;
        // The server base URL is a setting: -Dserver.url=... (or SERVER_URL); by default it points at this
        // machine, where the game server stand-in answers once started (README); without it every request
        // ends in its failure callback.
        g.u = System.getProperty("server.url", System.getenv().getOrDefault("SERVER_URL", "http://localhost:8080/marbleblast/shoot"));
        GameEvents.setSink(new AnalyticsSink() {
            @Override
            public void logOnce(HashMap<String, Object> properties) {
            }

            @Override
            public void logUpdate(HashMap<String, Object> properties) {
            }

            @Override
            public Double timeZoneOffset(long timestamp) {
                return 0d;
            }

            @Override
            public void logEvent(String eventName, HashMap<String, Object> properties) {
            }

            @Override
            public void setTag(String tag) {
            }

            @Override
            public String formatDate(Date date) {
                return "";
            }
        });
        ServerTime.setSource(() -> System.nanoTime() / 1000000L);
        g.r = DisplayRotation.PORTRAIT;
        ApplicationConfig.setVersionName("1.0");
        ApplicationConfig.setVersionCode(1);
        g.d = 1;
    }
}
