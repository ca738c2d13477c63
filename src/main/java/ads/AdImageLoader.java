/*
 * Keeps ad images as files in a cache folder, filled either by copying a bundled asset or by
 * downloading over HTTP on a background thread. Both paths go through getImagePath, so an ad name
 * and AdType map to the same file. After a file is written, the version passed in is stored in
 * Preferences under the imgVer key. AdLoader compares that version on later loads to decide
 * whether to fetch again.
 */
package ads;

import app.texture.TextureCache;
import app.util2.Platform;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AdImageLoader {
    /**
     * Keyed by cache path. It is null until AdLoader.loadCachedAdLists assigns a map, and that
     * must happen before isImageCached is called.
     */
    public static HashMap<String, TextureRegion> loadedImages;

    /**
     * 从asset copy 图片
     */
    public static void copyAdImage(String imgName, String imgVer, int version, AdType type) {
        Preferences prefs = t_2.q.p();
        try {

            // The asset uses the cache's file name under adimages/. For example, banner "a.b" is
            // adimages/a_b_banner.jpg.
            FileHandle asset = TextureCache.resolveFile("adimages/" + getImageFileName(imgName, type));
            if (asset.exists()) {
                String path = getImagePath(imgName, type);
                File sdfile = new File(path);
                // A non-empty cached file is kept even if it is older, and its version key is left
                // alone; a zero-length file is overwritten.
                if (sdfile.exists() && sdfile.length() != 0) {
                    AdLoader.logDebug("AdImageLoader", "is exist " + imgName + " " + type);
                    return;
                }
                File parent = sdfile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                sdfile.createNewFile();

                FileHandle sdhFile = new FileHandle(sdfile);
                asset.copyTo(sdhFile);
                // Recorded only after the copy succeeds; any exception skips it and is only
                // logged.
                prefs.putInteger(imgVer, version);
            }
        } catch (Exception e) {
            AdLoader.logError("AdImageLoader", "copyAdImg error " + imgName + " " + type, e);
        }
    }

    /**
     * Dots become underscores, then a per-type suffix and extension follow: "x.y" gives
     * x_y_native.jpg as native and x_y.png as icon. Null gives "", which leaves the bare cache
     * folder as the path.
     */
    public static String getImageFileName(String fileName, AdType type) {
        if (fileName == null) {
            return "";
        }
        if (type == AdType.bannerAd) {
            return fileName.replace(".", "_") + "_banner" + ".jpg";
        } else if (type == AdType.nativeAd) {
            return fileName.replace(".", "_") + "_native" + ".jpg";
        } else if (type == AdType.fullAd) {
            return fileName.replace(".", "_") + "_full_" + g.q + ".jpg";
        } else {
            return fileName.replace(".", "_") + ".png";
        }

    }

    /**
     * Either a path in loadedImages or a non-empty file counts as cached; a zero-length file
     * counts as missing.
     */
    public static boolean isImageCached(String imgName, AdType type) {
        String path = getImagePath(imgName, type);
        if (loadedImages.containsKey(path)) {
            return true;
        }
        File sdfile = new File(path);

        if (sdfile.exists() && sdfile.length() > 0) {
            return true;
        }
        return false;
    }

    public static String getImagePath(String fileName, AdType type) {
        return getCacheDir() + getImageFileName(fileName, type);
    }

    public static String getCacheDir() {
        // Images go in a dot-prefixed folder under the path from Gdx.files.getLocalStoragePath().
        String path = Gdx.files.getLocalStoragePath() + "/.gamedata/";
        return path;
    }

    public static void downloadImage(final String imgName, final String imgVer, final int version, final AdType type) {
        final String path = getImagePath(imgName, type);
        // The old file is removed on the caller's thread first, so the image reads as missing
        // until the thread finishes.
        File f = new File(path);
        if (f.exists())
            f.delete();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String surl = "";
                URLConnection conn = null;
                try {
                    surl = "https://api1.ads.example/adpics/" + getImageFileName(imgName, type);
                    // iOS swaps one path segment of the URL; the file name stays the same.
                    if (Platform.isIos())
                        surl = surl.replace("adpics", "adiospics");
                    URL url = new URL(surl);
                    conn = url.openConnection();
                    HttpURLConnection httpConn = (HttpURLConnection) conn;
                    // Each timeout is 10 seconds; a timeout throws into the catch, which deletes
                    // any partial file.
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(10000);
                    int responseCode = httpConn.getResponseCode();
                    // Any status other than 200 is only logged, and no file is left behind.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = httpConn.getInputStream();

                        // getContentLength gives -1 when no length is sent, and no existing file
                        // size can match that.
                        saveStream(path, httpConn.getContentLength(), inputStream, imgVer, version);
                    } else {
                        AdLoader.logDebug("AdImageLoader", "down fail " + surl + " " + responseCode);
                    }

                } catch (Exception e) {
                    f.delete();
                    AdLoader.logError("AdImageLoader", "down fail " + surl + e.getMessage(), e);
                } finally {
                    try {
                        if (conn != null && conn.getInputStream() != null)
                            conn.getInputStream().close();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Buffers the whole body in memory in 1 KB reads before anything is written.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * 保存inimgstream流数据到sd卡 保存图片的时候
     */
    private static void saveStream(String path, long contentLength, InputStream inStream, String imgVer, int version) throws IOException {
        Preferences prefs = t_2.q.p();

        File sdfile = new File(path);
        // A file whose size equals the content length is kept, and no version is stored.
        if (sdfile.exists() && sdfile.length() == contentLength) {
            return;
        }

        File parent = sdfile.getParentFile();

        if (!parent.exists()) {
            parent.mkdirs();
        }

        sdfile.createNewFile();
        FileOutputStream fos = new FileOutputStream(path);

        try {
            // 读取字节
            byte[] buffer = readStream(inStream);
            fos.write(buffer);
            // 把bytearray流pipe的数据刷入文件中
            fos.flush();
            // 关闭流
            fos.close();
            // Stored only after a complete write. On failure the file is deleted, so the next
            // remote load sees it as missing and downloads it again.
            prefs.putInteger(imgVer, version);
            AdLoader.logDebug("AdImageLoader", "save okay " + path + " len:" + contentLength);
        } catch (Exception e) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            sdfile.delete();
            AdLoader.logError("AdImageLoader", "save fail " + path, e);
        }
    }

}
