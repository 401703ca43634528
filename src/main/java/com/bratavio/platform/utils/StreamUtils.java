package com.bratavio.platform.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Yet another utility class for streams
 */
public final class StreamUtils {

    /**
     * Copy data from input stream to output stream
     * 
     * @param inStr
     * @param outStr
     * @throws IOException
     */
    public final static void copyStream(final InputStream inStr, final OutputStream outStr)
            throws IOException {
        // The default buffer is 256 * 1024 = 262144 bytes.
        copyStreamWithBuffer(inStr, outStr, 256 * 1024);
    }

    /**
     * Copy data from input stream to output stream with a buffer
     * 
     * @param inStr
     * @param outStr
     * @param defaultBufferSize
     * @throws IOException
     */
    public final static void copyStreamWithBuffer(final InputStream inStr,
            final OutputStream outStr,
            final int defaultBufferSize) throws IOException {

        // available() is only an estimate, and 0 means unknown, so the default size is used then.
        // A smaller estimate such as 1000 gives a 1000-byte buffer, and the loop still reads until
        // -1, so longer streams are copied in full.
        final int available = inStr.available();
        final int bufferSize;
        if (available == 0 || available > defaultBufferSize) {
            bufferSize = defaultBufferSize;
        } else {
            bufferSize = available;
        }
        final byte[] buffer = new byte[bufferSize];
        try {
            int bytesRead = inStr.read(buffer);
            while (bytesRead != -1) {
                outStr.write(buffer, 0, bytesRead);
                bytesRead = inStr.read(buffer);
            }
        } finally {
            // Both streams are closed here after the copy, so callers must not reuse them. If an
            // IOException is thrown, both are still closed here.
            try {
                inStr.close();
            } finally {
                outStr.close();
            }
        }
    }
}
