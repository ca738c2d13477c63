/*
 * Callback that hands a file to whatever implementation opens it.
 */
package app.file;

import java.io.File;

@FunctionalInterface
public interface FileOpener {

    /** 打开文件 */
    void open(File file);

}
