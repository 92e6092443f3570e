package oracle.ord.media.annotator.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Date;
import java.util.Stack;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.Mp4Language;
import oracle.ord.media.annotator.types.QTLanguage;
import oracle.ord.media.annotator.types.Rectangle;
import oracle.sql.BFILE;
import oracle.sql.BLOB;

/**
 * Big-endian data stream over media data that knows how far it has read. Blocks opened with
 * startBlock and closed with endBlock let a reader skip what it leaves of a block.
 */
public class MADataInputStream extends DataInputStream
{
  /** Seconds from 1904-01-01, where media dates start, to 1970-01-01. */
  private static final long MS_L_1904_TO_1970 = 2082844800L;

  private PositionStream m_psIn;
  private String m_szEncoding;
  private long m_lLength;
  private Stack m_stkBlockEnds = new Stack();
  private BFILE m_bfile;

  public MADataInputStream(InputStream is, String szEncoding)
  {
    this(is, szEncoding, -1);
  }

  /** A stream whose length, such as a file's, is known. */
  public MADataInputStream(InputStream is, String szEncoding, long lLength)
  {
    super(new PositionStream(is.markSupported() ? is : new BufferedInputStream(is)));
    m_psIn = (PositionStream)in;
    m_szEncoding = szEncoding;
    m_lLength = lLength;
  }

  /**
   * Reads a BLOB from its start. The server passes false and null for the second and fourth
   * arguments, and no other use is made of them.
   */
  public MADataInputStream(BLOB blob, boolean bUnused, String szEncoding, Object oUnused)
    throws SQLException
  {
    this(blob.getBinaryStream(), szEncoding, blob.length());
  }

  /** Opens a BFILE and reads it from its start; close() closes it. Arguments as for a BLOB. */
  public MADataInputStream(BFILE bfile, boolean bUnused, String szEncoding, Object oUnused)
    throws SQLException
  {
    this(openFile(bfile), szEncoding, bfile.length());
    m_bfile = bfile;
  }

  private static InputStream openFile(BFILE bfile) throws SQLException
  {
    bfile.openFile();
    return bfile.getBinaryStream();
  }

  public static String getDefaultEncoding()
  {
    return Charset.defaultCharset().name();
  }

  public String getEncoding()
  {
    return m_szEncoding;
  }

  public String createStringWithStreamEncoding(byte[] ba)
  {
    try
    {
      return new String(ba, m_szEncoding);
    }
    catch (UnsupportedEncodingException e)
    {
      return new String(ba);
    }
  }

  public boolean lengthSupported()
  {
    return m_lLength >= 0;
  }

  public long length()
  {
    return m_lLength;
  }

  /** Bytes read or skipped since the start of the stream. */
  public long getPosition()
  {
    return m_psIn.m_lPosition;
  }

  public void close() throws IOException
  {
    super.close();
    if (m_bfile != null)
    {
      try
      {
        m_bfile.closeFile();
      }
      catch (SQLException e)
      {
        throw new IOException(e.getMessage());
      }
    }
  }

  public long readUnsignedInt() throws IOException
  {
    return readInt() & 0xffffffffL;
  }

  public FourCC readFourCC() throws IOException
  {
    return new FourCC(readInt());
  }

  public byte[] readByteArray(int iLen) throws IOException
  {
    byte[] ba = new byte[iLen];
    readFully(ba);
    return ba;
  }

  /** A 32-bit count of seconds since 1904-01-01; 0 gives null. */
  public Date readDate() throws IOException
  {
    return toDate(readUnsignedInt());
  }

  /** A 64-bit count of seconds since 1904-01-01; 0 gives null. */
  public Date readDateLong() throws IOException
  {
    return toDate(readLong());
  }

  private static Date toDate(long lSeconds)
  {
    return (lSeconds == 0) ? null : new Date((lSeconds - MS_L_1904_TO_1970) * 1000);
  }

  public FixedPoint32 readFixedPoint32() throws IOException
  {
    return new FixedPoint32(readInt());
  }

  public FixedPoint16 readFixedPoint16() throws IOException
  {
    return new FixedPoint16(readShort());
  }

  /** Three 16-bit values (red, green, blue) in one long. */
  public long readColor48() throws IOException
  {
    long lRed = readUnsignedShort();
    long lGreen = readUnsignedShort();
    return (lRed << 32) | (lGreen << 16) | readUnsignedShort();
  }

  public Rectangle readRectangle() throws IOException
  {
    return new Rectangle(readShort(), readShort(), readShort(), readShort());
  }

  public QTLanguage readQTLanguage() throws IOException
  {
    return new QTLanguage(readUnsignedShort());
  }

  public Mp4Language readMp4Language() throws IOException
  {
    return new Mp4Language(readUnsignedShort());
  }

  /** An 8-bit length, then the bytes. */
  public String readPascalString() throws IOException
  {
    return createStringWithStreamEncoding(readByteArray(readUnsignedByte()));
  }

  /** A field of iFieldSize bytes holding an 8-bit length and the bytes; all of it is read. */
  public String readPascalString(int iFieldSize) throws IOException
  {
    byte[] ba = readByteArray(iFieldSize);
    int iLen = (iFieldSize == 0) ? 0 : Math.min(ba[0] & 0xff, iFieldSize - 1);
    byte[] baStr = new byte[iLen];
    System.arraycopy(ba, 1, baStr, 0, iLen);
    return createStringWithStreamEncoding(baStr);
  }

  /** A length of sBits bits (0x10 or 0x20), then the bytes. */
  public String readPascalString(Short sBits) throws IOException
  {
    long lLen = (sBits.shortValue() == 0x20) ? readUnsignedInt() : readUnsignedShort();
    if (lLen > Integer.MAX_VALUE)
      throw new IOException("String of " + lLen + " bytes is too long");
    return createStringWithStreamEncoding(readByteArray((int)lLen));
  }

  /** Skips exactly lCount bytes, or throws EOFException. */
  public long skipBytes(long lCount) throws IOException
  {
    return m_psIn.skip(lCount);
  }

  /** Opens a block of lSize bytes from here. */
  public void startBlock(long lSize)
  {
    m_stkBlockEnds.push(new Long(getPosition() + lSize));
  }

  /** Closes the innermost block, skipping what is left of it. */
  public void endBlock(FourCC fcc) throws IOException
  {
    long lEnd = ((Long)m_stkBlockEnds.pop()).longValue();
    long lLeft = lEnd - getPosition();
    if (lLeft < 0)
      throw new IOException("Read " + (-lLeft) + " bytes past the end of '" + fcc + "'");
    skipBytes(lLeft);
  }

  /** Counts the bytes read through it; skip is exact or throws EOFException. */
  private static class PositionStream extends FilterInputStream
  {
    long m_lPosition;
    long m_lMarkPosition;
    private byte[] m_baSkip;

    PositionStream(InputStream is)
    {
      super(is);
    }

    public int read() throws IOException
    {
      int i = in.read();
      if (i >= 0)
        m_lPosition++;
      return i;
    }

    public int read(byte[] ba, int iOff, int iLen) throws IOException
    {
      int i = in.read(ba, iOff, iLen);
      if (i > 0)
        m_lPosition += i;
      return i;
    }

    public long skip(long lCount) throws IOException
    {
      if (m_baSkip == null)
        m_baSkip = new byte[8192];
      long lLeft = lCount;
      while (lLeft > 0)
      {
        int i = read(m_baSkip, 0, (int)Math.min(lLeft, m_baSkip.length));
        if (i < 0)
          throw new EOFException("End of data while skipping " + lCount + " bytes");
        lLeft -= i;
      }
      return Math.max(lCount, 0);
    }

    public void mark(int iLimit)
    {
      in.mark(iLimit);
      m_lMarkPosition = m_lPosition;
    }

    public void reset() throws IOException
    {
      in.reset();
      m_lPosition = m_lMarkPosition;
    }
  }
}
