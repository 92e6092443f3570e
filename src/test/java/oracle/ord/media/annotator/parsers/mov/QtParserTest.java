/*
 * Tests the QuickTime parser through AnnotationHandler and through the AnnCltInServer entry
 * points, using movies built by MovieBuilder. Each movie lasts 12 s at scale 600 and has video,
 * sound and text tracks. checkMovie holds the attributes every well-formed variant must give:
 * plain, compressed and mdat first. Extraction adds text samples under the text track, and
 * malformed atoms end up as a ParserException in the listener. The server tests pass one-element
 * arrays as out parameters and compare what gets filled in. One handler, created once after
 * AnnCltConsole, is shared by all tests.
 */
package oracle.ord.media.annotator.parsers.mov;

import static oracle.ord.media.annotator.parsers.mov.MovieBuilder.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.servclt.AnnCltConsole;
import oracle.ord.media.annotator.servclt.AnnCltInServer;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.junit.BeforeClass;
import org.junit.Test;

public class QtParserTest {

  /** Records what the handler reports. */
  static class Listener implements AnnListener {
    Annotation ann;
    /**
     * Each callback overwrites the field, so only the last error or warning is kept.
     */
    Exception error, warning;
    boolean extracted;
    public void parsePerformed(Annotation a) { ann = a; }
    public void extractionPerformed(Annotation a) { extracted = true; }
    public void insertionPerformed(Annotation a, Connection c) { }
    public void errorOccured(Annotation a, Exception e) { error = e; }
    public void warningOccured(Annotation a, Exception e) { warning = e; }
  }

  static AnnotationHandler handler;

  @BeforeClass
  public static void init() throws Exception {
    // MediaBytes notes that constructing AnnCltConsole initialises Status, so this happens before
    // the handler is created.
    new AnnCltConsole();
    handler = new AnnotationHandler(0);
  }

  static Listener parse(byte[] data) {
    Listener l = new Listener();
    // Every parse here declares video/quicktime.
    handler.parseMedia(new ByteArrayInputStream(data), "video/quicktime", l);
    return l;
  }

  static List<Annotation> subs(Annotation ann) {
    // Copies the enumeration into a list, keeping its order so tracks can be picked by index.
    return Collections.list(ann.getSubAnnotations());
  }

  static Object attr(Annotation ann, String name) {
    Object o = ann.getAttribute(name);
    // toString lets Float, Integer and TimeCodeString values be compared as text; null stays null.
    return o == null ? null : o.toString();
  }

  static void checkMovie(Listener l) {
    assertNull(l.error);
    Annotation movie = l.ann;
    assertEquals("MOOV", movie.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
    // The duration is 7200 units at scale 600, which gives 12 s, shown as "00:00:12.00".
    assertEquals(new Float(600), movie.getAttribute("MEDIA_TIMESCALE"));
    assertEquals("00:00:12.00", attr(movie, "MEDIA_DURATION"));
    List<Annotation> tracks = subs(movie);
    List<String> names = new ArrayList<String>();
    for (Annotation a : tracks) names.add(a.getName());
    // Tracks appear in the order of their trak atoms.
    assertEquals(Arrays.asList("VideoAnn", "AudioAnn", "TextAnn"), names);
    Annotation video = tracks.get(0), audio = tracks.get(1);
    // The frame rate is the track scale 600 divided by 20 units per frame, which is 30. The
    // encoding name comes from the length-prefixed compressor name.
    assertEquals(Arrays.asList("320", "240", "24", "Photo - JPEG", "jpeg", "30"), Arrays.asList(
      attr(video, "VIDEO_SRC_WIDTH"), attr(video, "VIDEO_SRC_HEIGHT"), attr(video, "VIDEO_DEPTH"),
      attr(video, "MEDIA_FORMAT_ENCODING"), attr(video, "MEDIA_FORMAT_ENCODING_CODE"),
      attr(video, "VIDEO_FRAME_RATE")));
    // The sample rate 44100 is stored as a 16.16 fixed value, 44100 << 16.
    assertEquals(Arrays.asList("2", "16", "44100", "twos"), Arrays.asList(
      attr(audio, "AUDIO_NUM_CHANNELS"), attr(audio, "AUDIO_BITS_PER_SAMPLE"),
      attr(audio, "AUDIO_SAMPLE_RATE"), attr(audio, "MEDIA_FORMAT_ENCODING_CODE")));
  }

  @Test
  public void parseMediaAnnotatesMovie() {
    checkMovie(parse(movie(false)));
  }

  @Test
  public void compressedHeaderGivesSameAttributes() throws IOException {
    checkMovie(parse(compressed()));
  }

  @Test
  public void frameRateComesFromTheVideoTracksOwnTable() {
    // Here the sound track comes first, so the video is at index 1. Its rate is still 30, which
    // shows the rate comes from the video track's own stts.
    Annotation video = subs(parse(atom("moov", MVHD, soundTrak(), videoTrak())).ann).get(1);
    assertEquals("30", attr(video, "VIDEO_FRAME_RATE"));
  }

  @Test
  public void extractMediaAddsTextSamples() {
    Listener l = parse(movie(false));
    // Extraction works on the annotation that parsing returned and adds samples under the text
    // track at index 2.
    handler.extractMedia(l.ann, l);
    assertTrue(l.extracted);
    assertNull(l.error);
    List<String> got = new ArrayList<String>();
    for (Annotation s : subs(subs(l.ann).get(2)))
      got.add(s.getName() + " " + attr(s, "TEXTSAMPLE_VALUE") + " " + attr(s, "SAMPLE_TIMESTAMP") +
              " " + attr(s, "MEDIA_DURATION") + " " + attr(s, "MEDIA_TIMESCALE"));
    // stts has two samples of 300 units and one of 600 at scale 600, so the durations are 0.5, 0.5
    // and 1 s, starting at 0, 0.5 and 1 s. stsz sizes 7, 5 and 7 include each 2-byte length
    // prefix. Chunk 2 starts 11 bytes in: 7 bytes of Hello plus 4 padding bytes.
    assertEquals(Arrays.asList("TextSampleAnn Hello 00:00:00.00 00:00:00.50 600.0",
                               "TextSampleAnn big 00:00:00.50 00:00:00.50 600.0",
                               "TextSampleAnn World 00:00:01.00 00:00:01.00 600.0"), got);
  }

  @Test
  public void mdatFirstParsesButRefusesExtraction() {
    // movie(true) puts mdat before moov with text at offset 8. The header gives the same
    // attributes, but extraction only warns and adds no samples.
    Listener l = parse(movie(true));
    checkMovie(l);
    handler.extractMedia(l.ann, l);
    assertNotNull(l.warning);
    assertFalse(l.extracted);
    assertTrue(subs(subs(l.ann).get(2)).isEmpty());
  }

  @Test
  public void noMovieAtomIsParserException() {
    // With only free and skip atoms there is no moov, so no annotation is reported and the error
    // is a ParserException.
    Listener l = parse(cat(atom("free", new byte[8]), atom("skip")));
    assertNull(l.ann);
    assertTrue(l.error instanceof ParserException);
  }

  @Test
  public void childOverrunningItsParentIsAnError() {
    // a moov of 16 bytes holding the 108-byte mvhd of moov(0)
    Listener l = parse(cat(ints(16), str("moov"), Arrays.copyOfRange(moov(0), 8, 116)));
    assertNull(l.ann);
    // The overrun shows up as a ParserException that wraps an IOException.
    assertTrue(((ParserException) l.error).getException() instanceof IOException);
  }

  @Test
  public void compressedHeaderBeforeItsCompressionAtomIsAnError() {
    // cmvd comes before dcom, so the compressed data is met before its compression method is
    // known. This also ends as a wrapped IOException.
    Listener l = parse(atom("moov", atom("cmov", atom("cmvd", ints(100), new byte[4]),
                                                 atom("dcom", str("zlib")))));
    assertTrue(((ParserException) l.error).getException() instanceof IOException);
  }

  /**
   * Each out parameter is a one-element array that the server call fills in. The returned list
   * keeps the call's order, with the error code and description last.
   */
  static List<Object> video(Object src, String mime, CLOB xml) {
    String[] m = {mime}, fc = {null}, ct = {null}, ed = {null};
    Integer[] w = {null}, h = {null}, res = {null}, fr = {null}, d = {null}, n = {null},
              dep = {null}, br = {null}, ec = {null};
    CLOB[] sd = {null}, xi = {xml};
    // The BLOB or BFILE overload is chosen from the runtime type of the source.
    if (src instanceof BLOB)
      AnnCltInServer.getOrdVideoAttributes((BLOB) src, m, fc, sd, w, h, res, fr, d, n, ct, dep, br, xi, ec, ed);
    else
      AnnCltInServer.getOrdVideoAttributes((BFILE) src, m, fc, sd, w, h, res, fr, d, n, ct, dep, br, xi, ec, ed);
    return Arrays.asList(m[0], fc[0], sd[0], w[0], h[0], res[0], fr[0], d[0], n[0], ct[0], dep[0],
                         br[0], ec[0], ed[0]);
  }

  /**
   * Same pattern as video, using the audio entry point; the error code and description are the
   * last two entries.
   */
  static List<Object> audio(Object src, String mime) {
    String[] m = {mime}, fc = {null}, ct = {null}, enc = {null}, ed = {null};
    Integer[] ch = {null}, rate = {null}, size = {null}, d = {null}, ec = {null};
    CLOB[] sd = {null}, xi = {null};
    if (src instanceof BLOB)
      AnnCltInServer.getOrdAudioAttributes((BLOB) src, m, fc, sd, ct, ch, rate, size, enc, d, xi, ec, ed);
    else
      AnnCltInServer.getOrdAudioAttributes((BFILE) src, m, fc, sd, ct, ch, rate, size, enc, d, xi, ec, ed);
    return Arrays.asList(m[0], fc[0], sd[0], ct[0], ch[0], rate[0], size[0], enc[0], d[0], ec[0],
                         ed[0]);
  }

  @Test
  public void serverAnnotatesMovieInBlobAndBfile() throws Exception {
    File f = File.createTempFile("movie", ".mov");
    f.deleteOnExit();
    Files.write(f.toPath(), movie(false));
    Object[] sources = {new BLOB(movie(false)), new BFILE(f.getPath())};
    // The duration is 12 s from the movie header, and the count is the 300 frames in the video
    // stts. Positions the QuickTime parser does not fill stay null.
    List<Object> expected = Arrays.<Object>asList("video/quicktime", "MOOV", null, 320, 240, null,
                                                  30, 12, 300, "jpeg", 24, null, null, null);
    // The audio duration is 441000 units at 44100 Hz, which gives 10 s.
    List<Object> audio = Arrays.<Object>asList("video/quicktime", null, null, "twos", 2, 44100, 16,
                                               "twos", 10, null, null);
    for (Object src : sources) {
      // A fresh CLOB for each source receives the XML, which must hold a VideoAnn element.
      CLOB xml = new CLOB();
      assertEquals(expected, video(src, "video/quicktime", xml));
      assertTrue(xml.getSubString(1, (int) xml.length()).contains("<VideoAnn>"));
      // A null mime type and no XML CLOB give identical values, including the mime type, which the
      // server fills in itself.
      assertEquals(expected, video(src, null, null));
      assertEquals(audio, audio(src, "video/quicktime"));
      // without a mime type only audio/mp4 and audio/x-pn-realaudio are tried
      List<Object> none = audio(src, null);
      // These are the error code, the error description and the channel count, in that order.
      assertEquals(AnnCltInServer.I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT, none.get(9));
      assertNotNull(none.get(10));
      assertNull(none.get(4));
    }
  }

  @Test
  public void serverClosesTheStreamOfEveryParserTried() throws Exception {
    File f = File.createTempFile("movie", ".mov");
    f.deleteOnExit();
    Files.write(f.toPath(), movie(false));
    // Holds the streams that getBinaryStream has returned but that are not yet closed; each
    // wrapper removes itself on close.
    final Set<InputStream> open = new HashSet<InputStream>();
    BFILE src = new BFILE(f.getPath()) {
      public InputStream getBinaryStream() throws SQLException {
        InputStream is = new FilterInputStream(super.getBinaryStream()) {
          public void close() throws IOException { open.remove(this); super.close(); }
        };
        open.add(is);
        return is;
      }
    };
    // With no mime type the server opens a stream for each parser it tries. An empty set
    // afterwards shows each one was closed, including those from failed attempts.
    assertEquals("video/quicktime", video(src, null, null).get(0));
    assertEquals(Collections.emptySet(), open);
  }

  @Test
  public void serverAnswersTruncatedMovieWithErrorCode() {
    // Cutting the file to 300 bytes truncates moov. The error code and a description naming
    // ParserException come back, and the width stays null.
    byte[] data = Arrays.copyOf(movie(false), 300);
    List<Object> out = video(new BLOB(data), "video/quicktime", null);
    assertEquals(AnnCltInServer.I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT, out.get(12));
    assertTrue(((String) out.get(13)).contains("ParserException"));
    assertNull(out.get(3));
  }
}
