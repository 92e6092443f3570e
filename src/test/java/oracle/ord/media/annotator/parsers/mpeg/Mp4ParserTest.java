/*
 * Tests the MP4 parser on files built with MediaBytes: ftyp, a moov with mvhd, an optional iods, a
 * video and an audio track, then mdat. AnnotationHandler must report the movie and track
 * attributes, reject an atom that overruns its parent, and step over a 64-bit-size atom. The
 * server entry point must pick the MP4 parser when no mime type is given.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import static oracle.ord.media.annotator.parsers.MediaBytes.*;
import static org.junit.Assert.*;

import java.util.Enumeration;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.parsers.MediaBytes;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.servclt.AnnCltInServer;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import org.junit.Test;

public class Mp4ParserTest
{
  /** A descriptor of the esds atom; its size in 1 byte, or in 4 with continuation bits. */
  static byte[] desc(int tag, boolean wide, byte[] body)
  {
    // Both forms put the whole length in the last byte, so bodies stay below 128 bytes. The wide
    // form adds three 0x80 bytes whose high bit signals that another size byte follows.
    byte n = (byte) body.length;
    return of((byte) tag, wide ? of((byte) 0x80, (byte) 0x80, (byte) 0x80, n) : of(n), body);
  }

  static byte[] esds(int objectType, int streamType, int bitrate, boolean wide)
  {
    // The decoder config, tag 4, holds the object type, the stream type shifted left 2 with the
    // low bit set, a 3-byte buffer size, a maximum bitrate of twice the average, and the average
    // itself. The expected MEDIA_BITRATE values 500000 and 128000 are the averages.
    byte[] config = desc(4, wide, of((byte) objectType, (byte) (streamType << 2 | 1), new byte[3], 2 * bitrate, bitrate));
    // The ES descriptor, tag 3, holds ES id 1, a zero flags byte, the decoder config and an SL
    // config descriptor with tag 6.
    return atom("esds", 0, desc(3, wide, of((short) 1, (byte) 0, config, desc(6, wide, of((byte) 2)))));
  }

  static byte[] trak(String handler, byte[] entry, int timeScale, int duration, int language, int samples)
  {
    // mdhd holds version and flags, creation and modification times, time scale, duration, packed
    // language and quality. stts is one entry of samples with delta 1, and stsz gives every sample
    // size 10 with count samples.
    return atom("trak", atom("tkhd", new byte[84]),
        atom("mdia", atom("mdhd", 0, 0, 0, timeScale, duration, (short) language, (short) 0),
            atom("hdlr", 0, 0, handler, new byte[12], (byte) 0),
            atom("minf", atom("dinf", atom("dref", 0, 0)),
                atom("stbl", atom("stsd", 0, 1, entry), atom("stts", 0, 1, samples, 1),
                    atom("stsz", 0, 10, samples)))));
  }

  /** mvhd (600 units a second, 10 s), iods, an 8 s MPEG-4 video track, a 9 s AAC audio track. */
  static byte[] moov(boolean withIods)
  {
    return atom("moov", atom("mvhd", 0, 0, 0, 600, 6000, new byte[80]),
        withIods ? atom("iods", 0, new byte[7]) : new byte[0],
        trak("vide", atom("mp4v", new byte[6], (short) 1, new byte[70], esds(0x20, 4, 500000, false)),
            2500, 20000, 0x15C7 /* eng */, 200),
        trak("soun", atom("mp4a", new byte[6], (short) 1, new byte[20], esds(0x40, 5, 128000, true)),
            44100, 396900, 0x1A41 /* fra */, 388));
  }

  static byte[] mp4(byte[]... atoms)
  {
    // The mdat holds only 32 zero bytes; the tests read nothing from it.
    return of(atom("ftyp", "isom", 0, "isom"), of((Object[]) atoms), atom("mdat", new byte[32]));
  }

  static int seconds(Annotation ann)
  {
    // Reduces the duration to whole seconds.
    return ((TimeCodeString) ann.getAttribute("MEDIA_DURATION")).toInteger().intValue();
  }

  @Test
  public void annotatesMovieWithVideoAndAudioTracks() throws Exception
  {
    MediaBytes r = parse(mp4(moov(true)), "video/mp4");
    assertNull(r.ex);
    assertEquals("MovieAnn", r.ann.getName());
    assertEquals("MP4", r.ann.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
    assertEquals(new Float(600), r.ann.getAttribute("MEDIA_TIMESCALE"));
    // The movie duration is 6000 units at 600 a second, which gives 10 s.
    assertEquals(10, seconds(r.ann));

    Enumeration subs = r.ann.getSubAnnotations();
    Annotation video = (Annotation) subs.nextElement();
    Annotation audio = (Annotation) subs.nextElement();
    assertFalse(subs.hasMoreElements());
    assertEquals("VideoAnn", video.getName());
    assertEquals(8, seconds(video));
    assertEquals("eng", video.getAttribute("MEDIA_LANGUAGE"));
    assertEquals(new Integer(200), video.getAttribute("MEDIA_SAMPLE_COUNT"));
    assertEquals("500000", video.getAttribute("MEDIA_BITRATE").toString());
    // Object type 0x20 gives MPEG4V here, and 0x40 gives MPEG4A below.
    assertEquals("MPEG4V", video.getAttribute("MEDIA_FORMAT_ENCODING_CODE"));
    assertEquals("AudioAnn", audio.getName());
    assertEquals(9, seconds(audio));
    assertEquals("fra", audio.getAttribute("MEDIA_LANGUAGE"));
    assertEquals(new Integer(388), audio.getAttribute("MEDIA_SAMPLE_COUNT"));
    assertEquals("128000", audio.getAttribute("MEDIA_BITRATE").toString());
    assertEquals("MPEG4A", audio.getAttribute("MEDIA_FORMAT_ENCODING_CODE"));
  }

  @Test
  public void moovWithoutIodsIsAnnotated() throws Exception
  {
    MediaBytes r = parse(mp4(moov(false)), "video/mp4");
    assertNull(r.ex);
    assertEquals(10, seconds(r.ann));
  }

  @Test
  public void atomOverrunningItsParentIsParserException() throws Exception
  {
    // mvhd claims 116 bytes in a moov that holds 16 after its header; mdat's bytes follow.
    byte[] moov = atom("moov", 116, "mvhd", new byte[8]);
    // The parse must report a ParserException rather than read past moov into mdat.
    assertTrue(parse(mp4(moov), "video/mp4").ex instanceof ParserException);
  }

  @Test
  public void atomWith64BitSizeIsPassedOverWhole() throws Exception
  {
    // size 1: a 64-bit size follows the type, and the header is 16 bytes long
    byte[] bigFree = of(1, "free", 16L + 40, new byte[40]);
    MediaBytes r = parse(mp4(bigFree, moov(true)), "video/mp4");
    assertNull(r.ex);
    assertEquals(10, seconds(r.ann));
  }

  @Test
  public void serverFindsMp4ParserWithoutMimeType()
  {
    // The mime slot starts null, so the server must find the parser on its own and fill in
    // video/mp4.
    String[] mime = {null}, format = {null}, compression = {null}, errDesc = {null};
    Integer[] width = {null}, height = {null}, res = {null}, rate = {null}, duration = {null},
        count = {null}, depth = {null}, bitRate = {null}, errCode = {null};
    AnnCltInServer.getOrdVideoAttributes(new BLOB(mp4(moov(true))), mime, format, new CLOB[1],
        width, height, res, rate, duration, count, compression, depth, bitRate, new CLOB[1], errCode, errDesc);
    // The error description serves as the failure message if an error code is set.
    assertNull(errDesc[0], errCode[0]);
    assertEquals("video/mp4", mime[0]);
    assertEquals("MP4", format[0]);
    assertEquals(new Integer(10), duration[0]);
    assertEquals("MPEG4V", compression[0]);
  }
}
