/*
 * Tests that OrdWizardMapping turns an annotation tree into a PL/SQL script, and that
 * OrdFileMapping returns the text of a given script file. The script is built around the ORDSYS
 * object type that matches the root annotation. Each test builds its mapping through the shared
 * wizard helper. Only the insert values and the two flags change between tests, and each test
 * checks for fragments of the generated text rather than the whole script. Before every test,
 * Status is given a sink that drops all messages.
 */
package oracle.ord.media.annotator.handlers.db;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.utils.Status;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrdWizardMappingTest
{
  /**
   * Each test gets a fresh directory, which is removed afterwards. The saveMapping and
   * OrdFileMapping tests write their files here.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final AnnotationFactory factory = new AnnotationFactory();

  @Before
  public void initStatus()
  {
    // The empty lambda discards every status message, so the code under test prints nothing during
    // the tests.
    Status.initStatus(s -> { });
  }

  private Annotation ann(String name) throws Exception
  {
    return factory.createAnnotationByName(name);
  }

  /**
   * Every mapping shares these fixed values: directory MEDIADIR for /media, table clips, column
   * t.vid, from clause "clips t", where clause "t.id = 1" and type ORDSYS.ORDVideo. The audio and
   * image tests expect ORDAudio and ORDImage declarations even though this type is passed, so the
   * declared type follows the root annotation.
   */
  private static OrdWizardMapping wizard(Vector insert, boolean bImport, boolean bFile)
  {
    return new OrdWizardMapping("MEDIADIR", "/media", "clips", insert, "t.vid", "clips t",
                                "t.id = 1", bImport, bFile, 0, "ORDSYS.ORDVideo");
  }

  private static void assertHas(String sql, String... parts)
  {
    // The failure message prints the whole script, so a missing fragment can be seen in context.
    for (String part : parts)
      assertTrue(part + " missing in:\n" + sql, sql.contains(part));
  }

  @Test
  public void videoRootGivesOrdVideoBlockWithoutTrack() throws Exception
  {
    // With no insert values and both flags false, the row is found by the where clause and written
    // back by a final UPDATE.
    String sql = wizard(null, false, false).generateStatement(ann("VideoAnn"));
    assertTrue(sql.startsWith("-- Single line statements\nCREATE OR REPLACE DIRECTORY MEDIADIR AS '/media';\n"));
    assertHas(sql, "DECLARE\nsource ORDSYS.ORDVideo;\n", "SELECT t.vid INTO source\nFROM clips t\nWHERE t.id = 1\nFOR UPDATE;",
              "${MANN_BEGIN_IFDEF} VIDEO_SRC_HEIGHT \n  ${MANN_BEGIN_IFDEF} VIDEO_SRC_WIDTH \n"
              + "    source.setFrameSize(${VIDEO_SRC_WIDTH},${VIDEO_SRC_HEIGHT}); \n",
              "source.setSource('${MEDIA_SOURCE_PROTOCOL}','MEDIADIR','${MEDIA_SOURCE_FILENAME}'); \n"
              + "source.setLocal(); \nsource.import(ctx); \n",
              "${MANN_UPLOAD_XML} source.comments", "UPDATE clips t\nSET t.vid=source\nWHERE t.id = 1;\n");
    // A VideoAnn root gives no track markers; those only appear when the video is a sub-annotation
    // of a movie.
    assertFalse(sql.contains("MANN_BEGIN_TRACK"));
    assertFalse(sql.contains("INSERT"));
    assertTrue(sql.endsWith("END;"));
  }

  @Test
  public void movieRootSelectsItsVideoTrack() throws Exception
  {
    Annotation movie = ann("MovieAnn");
    movie.addSubAnnotation(ann("VideoAnn"));
    String sql = wizard(null, false, false).generateStatement(movie);
    assertHas(sql, "source ORDSYS.ORDVideo;", "${MANN_BEGIN_TRACK} VideoAnn \n  ${MANN_BEGIN_IFDEF} VIDEO_SRC_HEIGHT \n",
              "  ${MANN_BEGIN_IFDEF} MEDIA_BITRATE\n    source.setBitRate(${MEDIA_BITRATE}); \n  ${MANN_END_IFDEF} \n");
    // The frame-rate call must fall between the track markers, and the end marker must come before
    // the end-of-OrdVideo comment. This means the whole attribute block sits inside the track.
    int begin = sql.indexOf("${MANN_BEGIN_TRACK}");
    int end = sql.indexOf("${MANN_END_TRACK}");
    assertTrue(begin >= 0 && end > sql.indexOf("setFrameRate") && sql.indexOf("setFrameRate") > begin);
    assertTrue(end < sql.indexOf("-- End of Set OrdVideo attributes"));
  }

  @Test
  public void audioRootInsertsAndUploads() throws Exception
  {
    // The insert values appear in order inside INSERT VALUES, separated by ", \n \t". RETURNING
    // ROWID then lets the later SELECT and UPDATE find the new row by tmpRowid.
    Vector insert = new Vector(Arrays.asList("1", "ORDSYS.ORDAudio.init()"));
    // With bImport set, the script uploads into source.localData and never calls setSource.
    String sql = wizard(insert, true, false).generateStatement(ann("AudioAnn"));
    assertHas(sql, "source ORDSYS.ORDAudio;",
              "INSERT INTO clips VALUES(1, \n \tORDSYS.ORDAudio.init()) RETURNING ROWID INTO tmpRowid; \n"
              + "-- Select the server-side ORDSYS.ORDxxx object\nSELECT t.vid INTO source\nFROM clips t\nWHERE ROWID = tmpRowid\n",
              "${MANN_BEGIN_IFDEF} AUDIO_NUM_CHANNELS\n  source.setNumberOfChannels(${AUDIO_NUM_CHANNELS}); \n",
              "${MANN_UPLOAD_SRC} source.source.localData\n", "WHERE ROWID = tmpRowid;\nEND;");
    assertFalse(sql.contains("setSource("));
  }

  @Test
  public void imageRootIsABfileWithoutComments() throws Exception
  {
    // An empty Vector produces no INSERT, the same as null. With bFile set, the image gets
    // clearLocal, no import and no XML comments upload.
    String sql = wizard(new Vector(), false, true).generateStatement(ann("ImageAnn"));
    assertHas(sql, "source ORDSYS.ORDImage;", "source.height := ${IMAGE_HEIGHT}; \n",
              "source.mimeType := '${MEDIA_SOURCE_MIME_TYPE}'; \n", "source.clearLocal(); \n", "WHERE t.id = 1;");
    assertFalse(sql.contains("MANN_UPLOAD_XML"));
    assertFalse(sql.contains("INSERT"));
    assertFalse(sql.contains("source.import(ctx)"));
  }

  @Test
  public void textRootHasNoMapping() throws Exception
  {
    try
    {
      // fail() only runs if no exception is thrown. TextAnn has no mapping, so an IOException
      // naming it is expected.
      wizard(null, false, false).generateStatement(ann("TextAnn"));
      fail();
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("No ORD mapping defined for Annotation TextAnn"));
    }
  }

  @Test
  public void saveMappingWritesOfmFilesOnly() throws Exception
  {
    Annotation video = ann("VideoAnn");
    OrdWizardMapping owm = wizard(null, false, false);
    File ofm = new File(tmp.getRoot(), "v.ofm");
    File sql = new File(tmp.getRoot(), "v.sql");
    // Only the .ofm path is written; the .sql call leaves no file. The .ofm content must equal
    // generateStatement's output read back as UTF-8.
    owm.saveMapping(ofm.getPath(), video);
    owm.saveMapping(sql.getPath(), video);
    assertEquals(owm.generateStatement(video), new String(Files.readAllBytes(ofm.toPath()), "UTF-8"));
    assertFalse(sql.exists());
  }

  @Test
  public void fileMappingReturnsTheFileText() throws Exception
  {
    File f = tmp.newFile("given.sql");
    Files.write(f.toPath(), "BEGIN\n  NULL;\nEND;".getBytes("UTF-8"));
    // A null annotation is accepted, and a trailing newline is added even though the file has
    // none.
    assertEquals("BEGIN\n  NULL;\nEND;\n", new OrdFileMapping(f.getPath()).generateStatement(null));
  }
}
