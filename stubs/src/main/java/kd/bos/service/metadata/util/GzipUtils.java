// Stand-in for the platform: gzip plus base64 for text payloads (java.util.zip, java.util.Base64).
package kd.bos.service.metadata.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text is gzipped and carried as base64.
 */
public class GzipUtils {

    private GzipUtils() {
    }

    /** Gzips the text in the charset and returns the bytes as base64. */
    public static String compress(String text, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(Charset.forName(charset)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Decodes base64, gunzips and returns the text in the charset. */
    public static String uncompress(String base64Gzip, String charset) {
        byte[] zipped = Base64.getDecoder().decode(base64Gzip.trim());
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(gzip.readAllBytes(), Charset.forName(charset));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
