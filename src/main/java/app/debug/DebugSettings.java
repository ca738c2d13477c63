/*
 * Holds debug options in a lazily created singleton backed by a preferences store and exposes them
 * through static accessors used by the debug screens. The first call to any accessor builds the
 * instance, which reads the stored flags, collects log tags from keys prefixed "IgTag_", and
 * registers a debug font in AssetCache if none is cached under that name. Log capture starts only
 * when setRedirectOutput is called: that creates an in-memory buffer and points Log at it, and
 * until then getLogBuffer returns null.
 */
package app.debug;

import app.texture.AssetCache;
import app.prefs.BooleanPref;
import app.prefs.StringPref;
import app.scene.base.SceneNameHolder;
import app.util2.Log;

import fontgen.LabelStyleBuilder;
import fontgen.TextStyle;
import callback.ActionCallback;

import com.badlogic.gdx.data.DataCache;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DebugSettings
{
    private static DebugSettings instance;

    /**
     * Actions keyed by label text; DebugMenuScreen makes one button per entry when it is built, so
     * entries added later appear only in menus opened afterwards.
     */
    public static final Map<String, ActionCallback> menuItems = new HashMap<String, ActionCallback>();

    public static Set<String> getTags()
    {
        return getInstance().tags;
    }

    public static void setRedirectOutput(boolean redirect)
    {
        getInstance().applyRedirect(redirect);
    }

    public static ByteArrayOutputStream getLogBuffer()
    {
        return getInstance().logBuffer;
    }

    Preferences prefs;

    StringPref config;

    BooleanPref cttPrefs;
    BooleanPref logPrefs;
    BooleanPref scalePrefs;

    Set<String> tags;

    private DebugSettings()
    {
        prefs = DataCache.resolve(".DSET");
        config = new StringPref("aot", prefs);

        cttPrefs = new BooleanPref("cttt", prefs);

        logPrefs = new BooleanPref("ocl", prefs);
        scalePrefs = new BooleanPref("scl", prefs);

        tags = new HashSet<String>();
        // A key such as "IgTag_net" yields the tag "net": substring(6) drops the six-character
        // prefix, whether the stored flag is true or false.
        Set<String> keys = prefs.get().keySet();
        for(String key : keys)
        {
            if(key.startsWith("IgTag_"))
            {
                String tag = key.substring(6);
                if(!tags.contains(tag))
                    tags.add(tag);
            }
        }

        // Load debug font
        String fontName = "nickfont46";
        AssetCache assetCache = AssetCache.getInstance();
        TextStyle textStyle = assetCache.get(fontName);
        // The style is built only when nothing is cached under this name.
        if(textStyle == null)
        {
            LabelStyleBuilder lsb = new LabelStyleBuilder();
            lsb.setName(fontName);
            lsb.setSize(42);
            lsb.setColor(Color.WHITE);
            lsb.applyDefaults();
            lsb.setSmoothing(true);
            TextStyle style = new TextStyle(t_2.q.m(), lsb);
            style.getData().ascent -= 4;
            assetCache.put(fontName, style);
        }

        SceneNameHolder.sceneName = "sound/se/button.mp3";
    }

    ByteArrayOutputStream logBuffer;
    PrintStream logStream;

    private void applyRedirect(final boolean redirectOutput)
    {
        // The buffer and stream are made once, so the echo choice captured on the first call stays
        // fixed; later calls only reassign Log's output and tag set.
        if(logBuffer == null)
        {
            // 1 MiB is only the initial capacity; the buffer grows past it as needed.
            logBuffer = new ByteArrayOutputStream(1024 * 1024);
            logStream = new PrintStream(logBuffer, false)
            {
                @Override
                public void write(int b)
                {
                    super.write(b);
                    if(redirectOutput)
                    {
                        System.out.write(b);
                    }
                }

                @Override
                public void write(byte[] buf) throws IOException
                {
                    // The super call goes straight to the three-argument method, so the buffer
                    // receives the bytes once and System.out gets only the echo below.
                    super.write(buf, 0, buf.length);
                    if(redirectOutput)
                    {
                        System.out.write(buf);
                    }
                }

                @Override
                public void write(byte[] buf, int off, int len)
                {
                    super.write(buf, off, len);
                    if(redirectOutput)
                    {
                        System.out.write(buf, off, len);
                    }
                }
            };
        }
        Log.out = logStream;
        // Log receives this same set instance, so tags added later through setTagHidden are
        // visible to it.
        Log.allowedTags = tags;
    }

    public static boolean isShowA()
    {
        // Any stored value other than exactly "showA" reads as false.
        return "showA".equals(getInstance().config.getValue());
    }

    public static boolean isTagHidden(String tagName)
    {
        return getInstance().prefs.getBoolean("IgTag_" + tagName, false);
    }

    public static BooleanPref getOverlayPrefs()
    {
        return getInstance().logPrefs;
    }

    public static void setShowA(boolean showA)
    {
        if(showA)
            getInstance().config.setValue("showA");
        else
            getInstance().config.setValue("");
    }

    private static DebugSettings getInstance()
    {
        if(instance == null)
            instance = new DebugSettings();

        return instance;
    }

    public static void setTagHidden(String tag, boolean hidden)
    {
        // The flag is written and flushed at once, and the tag is added to the shared set so tag
        // lists built later include it.
        getInstance().prefs.putBoolean("IgTag_" + tag, hidden).flush();

        if(!getInstance().tags.contains(tag))
            getInstance().tags.add(tag);
    }
}
