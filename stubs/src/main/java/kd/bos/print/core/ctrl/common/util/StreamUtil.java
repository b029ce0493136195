// Stand-in for the print engine: stream helpers (copy in chunks, close quietly).
package kd.bos.print.core.ctrl.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers used when output files are read back.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Copies everything from in to out, bufferSize bytes at a time; returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /**
     * Closes the stream; a null stream or a failure while closing is ignored.
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing left to do with a stream that cannot be closed
        }
    }
}
