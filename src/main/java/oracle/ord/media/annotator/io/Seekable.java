package oracle.ord.media.annotator.io;

import java.io.IOException;

/**
 * A resource of the annotator, read from its start.
 */
public interface Seekable
{
    int read(byte[] ba, int iOff, int iLen) throws IOException;

    void close() throws IOException;
}
