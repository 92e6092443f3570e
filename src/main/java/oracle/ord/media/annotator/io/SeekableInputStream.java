/*
 * Wraps either a plain InputStream or a Seekable. The constructor sets exactly one of them, and
 * read and close go to whichever was set.
 */
package oracle.ord.media.annotator.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that is also Seekable, over a plain stream or over another Seekable.
 */
public class SeekableInputStream extends InputStream implements Seekable
{
    private InputStream m_is;
    private Seekable m_seek;

    public SeekableInputStream(InputStream is)
    {
        m_is = is;
    }

    public SeekableInputStream(Seekable seek)
    {
        m_seek = seek;
    }

    public int read() throws IOException
    {
        byte[] ba = new byte[1];
        // Masking gives 0 to 255, so a 0xFF byte is not mistaken for -1; any result other than one
        // byte counts as the end.
        return (read(ba, 0, 1) == 1) ? (ba[0] & 0xff) : -1;
    }

    public int read(byte[] ba, int iOff, int iLen) throws IOException
    {
        return (m_seek != null) ? m_seek.read(ba, iOff, iLen) : m_is.read(ba, iOff, iLen);
    }

    public void close() throws IOException
    {
        if (m_seek != null)
            m_seek.close();
        else
            m_is.close();
    }
}
