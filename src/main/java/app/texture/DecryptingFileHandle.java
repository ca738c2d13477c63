/*
 * Wraps another FileHandle so that read() returns a DecryptingInputStream over the wrapped stream.
 * Every other overridden method except child forwards unchanged to the delegate. child maps long
 * .properties paths onto a values/strings path and resolves them through TextureCache. If that
 * throws, it falls back to the delegate's own child. Each construction also runs
 * IntegrityCheck.verify(), which may exit the application.
 */
package app.texture;

import com.badlogic.gdx.Files;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import com.badlogic.gdx.files.FileHandle;

public class DecryptingFileHandle extends FileHandle {

  FileHandle delegate;

  public DecryptingFileHandle(FileHandle delegate) {
    this.delegate = delegate;
    // verify resets its counter on the call after a checked one and returns early, so only every
    // other handle construction actually runs the check.
    IntegrityCheck.verify();
  }

  @Override
  public FileHandle child(String path) {

    try {
      String resolved = path;
      // Only .properties paths longer than 32 characters are rewritten: the first 32 characters
      // are replaced with "values/strings". For example, 32 characters followed by
      // "_en.properties" becomes "values/strings_en.properties".
      if(path.endsWith(".properties") && path.length() > 32) {
        resolved = "values/strings" + path.substring(32);
      }

      return TextureCache.resolveFile(resolved);
    }
    catch(Exception e) {
      // A failed resolution is only printed, and control falls through to the delegate's child
      // with the original, unrewritten path.
      e.printStackTrace();
    }

    return delegate.child(path);
  }

  @Override
  public Files.FileType type() {
    return delegate.type();
  }

  @Override
  public OutputStream write(boolean append) {
    return delegate.write(append);
  }

  @Override
  public void write(InputStream input, boolean append) {
    delegate.write(input, append);
  }

  @Override
  public void writeString(String string, boolean append, String aboolean) {
    delegate.writeString(string, append, aboolean);
  }

  @Override
  public Writer writer(boolean append, String charset) {
    return delegate.writer(append, charset);
  }

  @Override
  public FileHandle sibling(String path) {
    return delegate.sibling(path);
  }

  @Override
  public void copyTo(FileHandle src) {
    delegate.copyTo(src);
  }

  @Override
  public boolean delete() {
    return delegate.delete();
  }

  @Override
  public boolean equals(Object obj) {
    return delegate.equals(obj);
  }

  @Override
  public boolean exists() {
    return delegate.exists();
  }

  @Override
  public String extension() {
    return delegate.extension();
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public File file() {
    return delegate.file();
  }

  @Override
  public boolean isDirectory() {
    return delegate.isDirectory();
  }

  @Override
  public long length() {
    return delegate.length();
  }

  @Override
  public FileHandle[] list() {
    return delegate.list();
  }

  @Override
  public void mkdirs() {
    delegate.mkdirs();
  }

  @Override
  public String name() {
    return delegate.name();
  }

  @Override
  public String nameWithoutExtension() {
    return delegate.nameWithoutExtension();
  }

  @Override
  public FileHandle parent() {
    return delegate.parent();
  }

  @Override
  public String path() {
    return delegate.path();
  }

  @Override
  public String pathWithoutExtension() {
    return delegate.pathWithoutExtension();
  }

  @Override
  public InputStream read() {

    // The transform is applied per opened stream, so length(), exists() and the other forwarded
    // queries still describe the raw file.
    return new DecryptingInputStream(delegate.read());
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

}
