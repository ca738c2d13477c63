/*
 * Deflates UTF-8 text with zlib and returns it as Base64, or as one character per byte, while
 * decompress Base64-decodes and inflates it back into the same text.
 */
package app.json;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs text for a preference value (LevelNetManager keeps the network levels so): zlib, then
 * Base64 when asked, which is the form decompress reads.
 */
public class ZipUtils {
    public static String compress(String text, boolean base64) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        // finish() marks the end of the input; without it deflate would hold data back and
        // finished() would never become true.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        byte[] bytes = out.toByteArray();
        // ISO-8859-1 maps each byte to exactly one char, so the raw bytes survive the trip through
        // a String.
        return base64 ? Base64.getEncoder().encodeToString(bytes) : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static String decompress(String base64) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(base64));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            // Zero output while more input is wanted means the stream stopped before its end
            // marker; throwing keeps the loop from spinning forever.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("truncated data");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
