package testsupport;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * Test helper: a libGDX headless application whose frames are driven from the test thread.
 * Gdx.gl is a GL20 that draws nothing and reports shaders compiled and linked; exit() is recorded.
 */
public class Headless extends HeadlessApplication {
    public boolean exited;
    /** The class of the code that asked for each exit, in order (the licence check's among them). */
    public final java.util.List<String> exitCallers = new java.util.ArrayList<>();
    /** The graphics the frames run with: fixed delta, 720x1280. */
    public MockGraphics frameGraphics;

    public static GL20 fakeGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("glCreateShader") || n.equals("glCreateProgram")) return 1;
            if ((n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) && a[2] instanceof java.nio.IntBuffer) {
                int pname = (Integer) a[1];
                if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) ((java.nio.IntBuffer) a[2]).put(0, 1);
                return null;
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            return null;
        });
    }

    private static HeadlessApplicationConfiguration config() {
        HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
        try {
            File dir = Files.createTempDirectory("prefs").toFile();
            c.preferencesDirectory = dir.getAbsolutePath() + "/";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return c;
    }

    public Headless(ApplicationListener listener) {
        super(listener, config());
    }

    /** Starts an application running the given listener; create() runs on the first frame. */
    public static Headless start(ApplicationListener listener) {
        Gdx.gl = Gdx.gl20 = fakeGl();
        Headless app = new Headless(listener);
        Gdx.gl = Gdx.gl20 = fakeGl();
        app.frameGraphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }

            @Override
            public int getWidth() {
                return 720;
            }

            @Override
            public int getHeight() {
                return 1280;
            }
        };
        Gdx.graphics = app.frameGraphics;
        return app;
    }

    public static Headless start() {
        return start(new ApplicationAdapter() {});
    }

    @Override
    protected void mainLoop() {
    }

    private boolean created;

    /** Runs n frames on the calling thread. */
    public Headless frames(int n) {
        for (int i = 0; i < n; i++) {
            if (!created) {
                created = true;
                listener.create();
                listener.resize(720, 1280);
            }
            executeRunnables();
            frameGraphics.incrementFrameId();
            listener.render();
        }
        return this;
    }

    @Override
    public void exit() {
        exited = true;
        exitCallers.add(new Throwable().getStackTrace()[1].getClassName());
    }
}
