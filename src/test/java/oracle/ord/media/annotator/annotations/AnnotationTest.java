/*
 * Tests annotations made by AnnotationFactory: which types each one descends from, the error for
 * an unknown name, and how attributes, sub-annotations and XML export behave.
 */
package oracle.ord.media.annotator.annotations;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException;
import oracle.ord.media.annotator.utils.Status;
import org.junit.Before;
import org.junit.Test;

public class AnnotationTest
{
  private final AnnotationFactory factory = new AnnotationFactory();

  @Before
  public void initStatus()
  {
    // Each test starts with the shared Status set up and silent, because its listener drops all
    // output.
    Status.initStatus(s -> { });
  }

  @Test
  public void descendsFromItsTypeAndAncestorsOnly() throws Exception
  {
    Annotation video = factory.createAnnotationByName("VideoAnn");
    Annotation track = factory.createAnnotationByName("AudioCDTrackAnn");
    Annotation movie = factory.createAnnotationByName("MovieAnn");
    assertEquals("VideoAnn", video.getName());
    assertTrue(video.isDescendentOf("VideoAnn") && video.isDescendentOf("MediaAnn"));
    assertFalse(video.isDescendentOf("AudioAnn"));
    // An audio CD track descends through AudioAnn to MediaAnn, three levels in all.
    assertTrue(track.isDescendentOf("AudioCDTrackAnn") && track.isDescendentOf("AudioAnn") && track.isDescendentOf("MediaAnn"));
    assertFalse(movie.isDescendentOf("VideoAnn"));
    assertTrue(movie.isDescendentOf("MediaAnn"));
    try
    {
      factory.createAnnotationByName("NoSuchAnn");
      fail();
    }
    catch (AnnotationFactoryException e)
    {
      // The factory wraps the failure, and the wrapped exception's name must be non-empty.
      assertNotEquals("", e.getEmbExceptionName());
    }
  }

  @Test
  public void subAnnotationsKeepOrderAndParentAndExportAsXml() throws Exception
  {
    Annotation movie = factory.createAnnotationByName("MovieAnn");
    Annotation video = factory.createAnnotationByName("VideoAnn");
    Annotation audio = factory.createAnnotationByName("AudioAnn");
    movie.setAttribute("MEDIA_TITLE", "Tom & <Jerry>");
    movie.setAttribute("MEDIA_COPYRIGHT", "gone");
    movie.setAttribute("MEDIA_SIZE", new Long(42));
    movie.setAttribute("MEDIA_TITLE", "A & <B>");
    movie.setAttribute("MEDIA_COPYRIGHT", null);
    video.setAttribute("VIDEO_SRC_WIDTH", new Integer(640));
    movie.addSubAnnotation(video);
    movie.addSubAnnotation(audio);
    assertEquals(Arrays.asList(video, audio), Collections.list(movie.getSubAnnotations()));
    assertSame(movie, audio.getParent());
    assertNull(movie.getParent());
    assertNull(movie.getAttribute("MEDIA_COPYRIGHT"));
    // Each level of nesting adds one tab, children follow attributes in the order added, an empty
    // AudioAnn still gets open and close tags, and &, < and > are escaped.
    assertEquals("<MovieAnn>\n\t<MEDIA_TITLE>A &amp; &lt;B&gt;</MEDIA_TITLE>\n\t<MEDIA_SIZE>42</MEDIA_SIZE>\n"
                 + "\t<VideoAnn>\n\t\t<VIDEO_SRC_WIDTH>640</VIDEO_SRC_WIDTH>\n\t</VideoAnn>\n"
                 + "\t<AudioAnn>\n\t</AudioAnn>\n</MovieAnn>\n", movie.exportToXML());
  }
}
