/*
 * Keeps a single static FileOpener that setOpener replaces and getOpener returns to every later
 * caller.
 */
package app.file;

import app.util2.Log;

import java.io.File;

/**
 * 文件打开器注册
 */
public class FileOpenerRegistry {

    /**
     * The default opener only logs a trace line, so files stay unopened until setOpener runs.
     */
    private static FileOpener opener = new FileOpener() {

        @Override public void open(File file) {
            Log.trace("FileExplorerUtils", "没有文件浏览器实现，请实现");
        }

    };

    /** 获取文件打开器 */
    public static FileOpener getOpener() {
        return opener;
    }

    /** 设置文件打开器 */
    public static void setOpener(FileOpener opener) {
        FileOpenerRegistry.opener = opener;
    }

}
