/*
 * Tests MADataInputStream over byte arrays, a BLOB and a BFILE: nested blocks, exact skips, mark
 * and reset, Pascal strings, dates and lengths. getPosition counts every byte consumed, including
 * bytes skipped by endBlock and skipBytes, and the asserts trace each position.
 */
package oracle.ord.media.annotator.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Date;

import oracle.ord.media.annotator.types.FourCC;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MADataInputStreamTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A four-character code whose bytes spell "moov". endBlock names it in its error message.
   */
  private static final FourCC MOOV = new FourCC(0x6d6f6f76);

  /**
   * Byte i holds the value i, so each value read also shows the offset it came from.
   */
  static byte[] count(int n)
  {
    byte[] ba = new byte[n];
    for (int i = 0; i < n; i++)
      ba[i] = (byte)i;
    return ba;
  }

  static MADataInputStream in(byte[] ba)
  {
    return new MADataInputStream(new ByteArrayInputStream(ba), "ISO-8859-1");
  }

  @Test
  public void blocksNestAndEndBlockSkipsTheRest() throws Exception
  {
    MADataInputStream in = in(count(32));
    // The outer block covers offsets 0 to 15, and the inner one starts at 4 with 6 bytes. Its
    // endBlock skips the 4 unread bytes to reach 10, and the outer endBlock skips to 16.
    in.startBlock(16);
    assertEquals(0x00010203, in.readInt());
    in.startBlock(6);
    assertEquals(0x0405, in.readShort());
    in.endBlock(MOOV);
    assertEquals(10, in.getPosition());
    in.endBlock(MOOV);
    assertEquals(16, in.getPosition());
    assertEquals(16, in.readByte());
    // Reading 4 bytes in a 2-byte block overruns it, and endBlock then throws an IOException that
    // names the FourCC.
    in.startBlock(2);
    in.readInt();
    try
    {
      in.endBlock(MOOV);
      fail();
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("moov"));
    }
  }

  @Test
  public void skipBytesIsExactOrEOF() throws Exception
  {
    MADataInputStream in = in(count(20));
    // The int and long forms both return the count skipped: 3 + 12 reaches 15.
    assertEquals(3, in.skipBytes(3));
    assertEquals(12L, in.skipBytes(12L));
    assertEquals(15, in.getPosition());
    assertEquals(15, in.readByte());
    try
    {
      // Only 4 bytes are left (16 to 19), so skipping 10 throws EOFException instead of returning
      // a short count.
      in.skipBytes(10L);
      fail();
    }
    catch (EOFException e)
    {
    }
    MADataInputStream in2 = in(count(4));
    try
    {
      in2.skipBytes(5);
      fail();
    }
    catch (EOFException e)
    {
    }
  }

  @Test
  public void resetRestoresThePosition() throws Exception
  {
    // SequenceInputStream does not support mark itself, so this checks that mark and reset work
    // through the wrapper.
    MADataInputStream in = new MADataInputStream(new java.io.SequenceInputStream(
      new ByteArrayInputStream(count(8)), new ByteArrayInputStream(new byte[0])), "UTF-8");
    in.readShort();
    in.mark(64);
    in.readInt();
    in.skipBytes(1);
    in.reset();
    // Reset returns to position 2, so the next short comes from bytes 2 and 3.
    assertEquals(2, in.getPosition());
    assertEquals(0x0203, in.readShort());
    assertEquals(4, in.getPosition());
  }

  @Test
  public void pascalStrings() throws Exception
  {
    // readPascalString(8) reads a length of 2, "hi" and 5 padding bytes, ending at 12.
    // readPascalString(3) reads length 9 but keeps only the 2 bytes left in its field, "lo". With
    // 0x10 the length comes from two bytes (0, 2), giving "ok". With 0x20 it comes from four bytes
    // (0, 0, 0, 1), giving "z", which leaves the 7.
    MADataInputStream in = in(new byte[] { 3, 'a', 'b', 'c', 2, 'h', 'i', 'x', 'x', 'x', 'x', 'x',
                                           9, 'l', 'o', 0, 2, 'o', 'k', 0, 0, 0, 1, 'z', 7 });
    assertEquals("abc", in.readPascalString());
    assertEquals("hi", in.readPascalString(8));
    assertEquals(12, in.getPosition());
    assertEquals("lo", in.readPascalString(3));
    assertEquals("ok", in.readPascalString(new Short((short) 0x10)));
    assertEquals("z", in.readPascalString(new Short((short) 0x20)));
    assertEquals(7, in.readByte());
  }

  @Test
  public void datesCountFrom1904() throws Exception
  {
    // Adding 2082844800 seconds puts the instant in the stream's epoch, so readDate must subtract
    // that again to match the Java Date.
    long secs2001 = 978307200L + 2082844800L;
    byte[] ba = ByteBuffer.allocate(16).putInt(0).putInt((int)secs2001).putLong(secs2001).array();
    MADataInputStream in = in(ba);
    // A stored value of zero reads as null, not as a date.
    assertNull(in.readDate());
    assertEquals(new Date(978307200000L), in.readDate());
    // readDateLong takes the same count from 8 bytes instead of 4.
    assertEquals(new Date(978307200000L), in.readDateLong());
  }

  @Test
  public void lobsHaveALength() throws Exception
  {
    MADataInputStream blob = new MADataInputStream(new BLOB(count(6)), false, "UTF-8", null);
    assertTrue(blob.lengthSupported());
    assertEquals(6, blob.length());
    assertEquals(0x00010203L, blob.readUnsignedInt());
    File f = tmp.newFile();
    // 0xfffffffe must come back as a positive long from readUnsignedInt, not as a negative int.
    Files.write(f.toPath(), new byte[] { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xfe, 'm', 'o', 'o', 'v' });
    MADataInputStream bfile = new MADataInputStream(new BFILE(f.getPath()), false, "UTF-8", null);
    assertEquals(8, bfile.length());
    assertEquals(0xfffffffeL, bfile.readUnsignedInt());
    assertEquals(MOOV, bfile.readFourCC());
    bfile.close();
    // A plain input stream reports no known length.
    assertFalse(in(count(1)).lengthSupported());
  }
}
