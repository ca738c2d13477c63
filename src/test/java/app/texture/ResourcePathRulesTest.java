package app.texture;

import static org.junit.Assert.assertEquals;

import app.audio.ResourceManager;

import com.badlogic.gdx.config.TextureConfig;

import org.junit.After;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import testsupport.Headless;

/**
 * Rule: every page, level map, conf table and image path that the compiled code or a conf table names resolves as the
 * game resolves it (images through the texture cache and its atlases, the rest as files). The names are the string
 * constants of the compiled classes and the fields of the tables in resource/conf; a path pattern (%d, or a
 * concatenated part) is checked for the values the code gives it.
 */
public class ResourcePathRulesTest {
    private static final Map<String, List<String>> PATTERNS = new HashMap<>();

    static {
        values(1, 5, "images/game/balls/base_color/bmf/nei-qiu%d-di.png", "images/game/balls/base_color/bmf/nei-qiu%d-huawen.png",
                "images/game/balls/base_color/bmf/nei-qiu%d-guangdian.png", "images/game/balls/base_color/pe/ball%d/jd-po1-hong");
        values(1, 12, "images/game/balls/color_change/pe/%d.png", "images/texture2d/avatar/avatar%d.png", "images/texture2d/avatar/avatar\u0001.png");
        values(1, 6, "images/game/balls/crystalStone/pe/sjst-xiao%d.png");
        values(1, 7, "images/game/balls/glowwarm/pe/kaichang-zhadan-xiao%d.png", "images/texture2d/activity/actDigBlocker/gem%d.png",
                "images/texture2d/activity/actDigBlocker/gem%d-1.png");
        values(1, 4, "images/game/balls/po/kaichang-zhadan-po%d.png", "images/texture2d/leaderboard/medal%d.png");
        values(1, 3, "images/game/balls/feather/%d.png", "images/texture2d/activity/zenriLio/preparation/windmillBox%d.png",
                "images/texture2d/activity/zenriLio/preparation/windmillIcon%d.png", "pages/active/actdigblocker/pageDoor%d.json",
                "images/texture2d/common/chest/%dOpened.png", "images/texture2d/common/chest/%dClosed.png");
        // Named by parts the code joins: the chest's state and the dig gems' file names (TargetShape).
        PATTERNS.put("images/texture2d/common/chest/%d", new ArrayList<>(PATTERNS.get("images/texture2d/common/chest/%dOpened.png")));
        PATTERNS.get("images/texture2d/common/chest/%d").addAll(PATTERNS.get("images/texture2d/common/chest/%dClosed.png"));
        PATTERNS.put("images/texture2d/activity/actDigBlocker/\u0001", new ArrayList<>(PATTERNS.get("images/texture2d/activity/actDigBlocker/gem%d.png")));
        PATTERNS.get("images/texture2d/activity/actDigBlocker/\u0001").addAll(PATTERNS.get("images/texture2d/activity/actDigBlocker/gem%d-1.png"));
    }

    private static void values(int from, int to, String... patterns) {
        for (String pattern : patterns) {
            List<String> paths = new ArrayList<>();
            for (int i = from; i <= to; i++) paths.add(pattern.replace("%d", "" + i).replace("\u0001", "" + i));
            PATTERNS.put(pattern, paths);
        }
    }

    @After
    public void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void everyPathTheCodeNamesResolves() throws Exception {
        Headless.start();
        TextureCache cache = TextureCache.getInstance();
        for (String atlas : TextureConfig.ATLASES) cache.loadAtlas(atlas, true);
        int levels = Integer.parseInt(ResourceManager.readFile("conf/levels.txt").readString("ASCII").trim());
        values(1, levels, "maps/level\u0001.json");
        TreeSet<String> missing = new TreeSet<>();
        List<String> names = codeStrings();
        try (Stream<Path> tables = Files.walk(Paths.get("resource/conf"))) {
            for (Path table : (Iterable<Path>) tables.filter(Files::isRegularFile)::iterator) names.addAll(Arrays.asList(Files.readString(table).split("\\s+")));
        }
        for (String name : names) {
            // The packed atlases are loaded when present (TextureCache.loadAtlas); their images are checked by name.
            if (!name.matches("(pages|images|conf|maps)/.*[^/]") || name.endsWith(".atlas")) continue;
            List<String> paths = name.contains("%d") || name.contains("\u0001") ? PATTERNS.get(name) : List.of(name);
            if (paths == null) {
                missing.add("no values known for the pattern " + name.replace('\u0001', '*'));
                continue;
            }
            for (String path : paths) {
                boolean image = path.endsWith(".png") || path.endsWith(".jpg");
                if (image ? cache.getTexture(path) == cache.getWhiteTexture() : !ResourceManager.readFile(path).exists()) missing.add(path);
            }
        }
        assertEquals("named by the code but not in resource/", "[]", missing.toString());
    }

    /** The string constants of every compiled class of the program. */
    private static List<String> codeStrings() throws IOException {
        List<String> strings = new ArrayList<>();
        Path classes = Paths.get(TextureCache.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    constantPool(new DataInputStream(in), strings);
                }
            }
        }
        return strings;
    }

    /** Reads a class file's constant pool (JVM spec 4.4), keeping its UTF-8 entries. */
    private static void constantPool(DataInputStream in, List<String> strings) throws IOException {
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            if (tag == 1) strings.add(in.readUTF());
            else if (tag == 5 || tag == 6) {
                in.skipBytes(8);
                i++;
            } else in.skipBytes(tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : tag == 15 ? 3 : 4);
        }
    }
}
