/*
 * Tests the RealMedia parser on files built from chunks with MediaBytes: a .RMF header, PROP,
 * CONT, one MDPR stream header per stream, and DATA. AnnotationHandler must map movie properties,
 * content strings and stream headers to attributes, reject a bad signature and step over an
 * unknown chunk. The server entry points must find the parser with or without a mime type and
 * return an error code for data that is not media.
 */
package oracle.ord.media.annotator.parsers.rm;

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

public class RealParserTest
{
  static byte[] rm(byte[]... chunks)
  {
    // The header is id, size 18, a 16-bit version, a 32-bit file version and the number of chunks
    // that follow: 4 + 4 + 2 + 4 + 4 = 18 bytes.
    return of(".RMF", 18, (short) 0, 0, chunks.length, of((Object[]) chunks));
  }

  /** 125 s at 250 kbit/s on average. */
  static final byte[] PROP = chunk("PROP", (short) 0, 300000, 250000, 1000, 500, 90, 125000, 2000, 0, 0, (short) 2, (short) 0);

  static byte[] str16(String s)
  {
    // CONT strings are stored with a 16-bit length followed by their characters.
    return of((short) s.length(), s);
  }

  static byte[] mdpr(int stream, int avgBitrate, int duration, String mime, byte[] typeSpecific)
  {
    // The fields are version, stream number, maximum bitrate (twice the average), average bitrate,
    // maximum and average packet sizes, start time 0, preroll 2000, duration in ms, then the
    // stream name and mime type with 1-byte lengths, and the type-specific data with a 32-bit
    // length.
    return chunk("MDPR", (short) 0, (short) stream, 2 * avgBitrate, avgBitrate, 1000, 500, 0, 2000, duration,
        (byte) 6, "stream", (byte) mime.length(), mime, typeSpecific.length, typeSpecific);
  }

  /**
   * The audio stream is number 1 and lasts 124000 ms.
   */
  static final byte[] AUDIO = mdpr(1, 50000, 124000, "audio/x-pn-realaudio", of(".ra", (byte) 0xfd, (short) 4));

  static byte[] movie()
  {
    return rm(PROP, chunk("CONT", (short) 0, str16("A Title"), str16("An Author"), str16("(c) Nobody"), str16("")),
        mdpr(0, 200000, 125000, "video/x-pn-realvideo", of(16, "VIDO", "RV40", (short) 320, (short) 240)),
        AUDIO, chunk("DATA", (short) 0, 0, 0));
  }

  static int seconds(Annotation ann)
  {
    return ((TimeCodeString) ann.getAttribute("MEDIA_DURATION")).toInteger().intValue();
  }

  @Test
  public void annotatesRealMediaMovie() throws Exception
  {
    MediaBytes r = parse(movie(), "video/x-pn-realvideo");
    assertNull(r.ex);
    assertEquals("MovieAnn", r.ann.getName());
    assertEquals("RMFF", r.ann.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
    assertEquals("A Title", r.ann.getAttribute("MEDIA_TITLE"));
    assertEquals("An Author", r.ann.getAttribute("MEDIA_CREDITS"));
    assertEquals("(c) Nobody", r.ann.getAttribute("MEDIA_COPYRIGHT"));
    // The duration comes from PROP's 125000 ms, which is 125 s, and the bitrate from its average
    // of 250000.
    assertEquals(125, seconds(r.ann));
    assertEquals("250000", r.ann.getAttribute("MEDIA_BITRATE").toString());

    Enumeration subs = r.ann.getSubAnnotations();
    Annotation video = (Annotation) subs.nextElement();
    Annotation audio = (Annotation) subs.nextElement();
    assertFalse(subs.hasMoreElements());
    assertEquals("VideoAnn", video.getName());
    assertEquals("320", video.getAttribute("VIDEO_SRC_WIDTH").toString());
    assertEquals("240", video.getAttribute("VIDEO_SRC_HEIGHT").toString());
    // The stream's own average bitrate, 200000, applies to the video, and each track id is the
    // stream number from its MDPR.
    assertEquals("200000", video.getAttribute("MEDIA_BITRATE").toString());
    assertEquals(new Integer(0), video.getAttribute("MEDIA_TRACK_ID"));
    assertEquals("AudioAnn", audio.getName());
    assertEquals(new Integer(1), audio.getAttribute("MEDIA_TRACK_ID"));
  }

  @Test
  public void wrongSignatureIsParserException() throws Exception
  {
    byte[] data = movie();
    // This turns the signature into ".XMF".
    data[1] = 'X';
    assertTrue(parse(data, "video/x-pn-realvideo").ex instanceof ParserException);
  }

  @Test
  public void unknownChunkIsPassedOverWhole() throws Exception
  {
    // the size of an unknown chunk counts its own 8-byte header
    MediaBytes r = parse(rm(chunk("XTRA", (short) 0, new byte[30]), PROP), "audio/x-pn-realaudio");
    assertNull(r.ex);
    assertEquals(125, seconds(r.ann));
  }

  static Object[] video(byte[] data)
  {
    // Fills the one-element out arrays through the BLOB entry point with no mime type. It returns
    // the error code, mime, format, width, height and duration.
    String[] mime = {null}, format = {null}, compression = {null}, errDesc = {null};
    Integer[] width = {null}, height = {null}, res = {null}, rate = {null}, duration = {null},
        count = {null}, depth = {null}, bitRate = {null}, errCode = {null};
    AnnCltInServer.getOrdVideoAttributes(new BLOB(data), mime, format, new CLOB[1], width, height,
        res, rate, duration, count, compression, depth, bitRate, new CLOB[1], errCode, errDesc);
    return new Object[] {errCode[0], mime[0], format[0], width[0], height[0], duration[0]};
  }

  @Test
  public void serverFindsRealParserWithoutMimeType()
  {
    // With no mime type the server settles on RealMedia, fills in video/x-pn-realvideo and reports
    // no error.
    assertArrayEquals(new Object[] {null, "video/x-pn-realvideo", "RMFF", 320, 240, 125}, video(movie()));
  }

  @Test
  public void serverAnswersErrorCodeForGarbage()
  {
    // Plain text matches no parser, so only the error code is checked.
    Object[] out = video("this is no media file at all".getBytes());
    assertEquals(AnnCltInServer.I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT, out[0]);
  }

  @Test
  public void serverReadsAudioOnlyRealMedia()
  {
    // The file holds only PROP and the audio MDPR. The duration matches PROP's 125 s, not the
    // stream's 124 s.
    String[] mime = {"audio/x-pn-realaudio"}, format = {null}, compression = {null}, encoding = {null},
        errDesc = {null};
    Integer[] channels = {null}, rate = {null}, size = {null}, duration = {null}, errCode = {null};
    AnnCltInServer.getOrdAudioAttributes(new BLOB(rm(PROP, AUDIO)), mime, format, new CLOB[1],
        compression, channels, rate, size, encoding, duration, new CLOB[1], errCode, errDesc);
    assertNull(errDesc[0], errCode[0]);
    assertEquals("RMFF", format[0]);
    assertEquals(new Integer(125), duration[0]);
  }
}
