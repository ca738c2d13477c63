/*
 * Inflates zlib data held in a String with one char per byte and returns the result decoded as
 * text; a failure prints a stack trace and returns an empty string.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ZlibUtil {

    public static String inflate(String input) {
        // Null or empty input comes back unchanged.
        if (input == null || input.length() == 0) return input;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = null;
            in = new ByteArrayInputStream(input.getBytes("ISO-8859-1"));
            try (InputStream zin = new InflaterInputStream(in)) {
                byte[] buffer = new byte[1024];
                int readCount = 0;
                while ((readCount = zin.read(buffer)) > 0) {
                    out.write(buffer, 0, readCount);
                }
            }
            out.flush();
            // The output is decoded with the platform's default charset.
            String output = new String(out.toByteArray());
            return output;
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
