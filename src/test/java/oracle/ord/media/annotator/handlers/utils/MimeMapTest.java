/*
 * Checks MimeMap lookups against the maps shipped with the library. These cover mime types, format
 * codes, file extensions, root annotations and parser classes. Status is initialised with a
 * discarding sink before the first lookup.
 */
package oracle.ord.media.annotator.handlers.utils;

import static org.junit.Assert.*;

import java.util.Arrays;

import oracle.ord.media.annotator.utils.Status;
import org.junit.Test;

public class MimeMapTest
{
  @Test
  public void answersFromTheShippedMaps()
  {
    Status.initStatus(s -> { });
    // The unique parser mime types for a media kind come back in this order. IMAGE gives an empty
    // array rather than null.
    assertArrayEquals(new String[] { "video/mp4", "video/quicktime", "video/x-pn-realvideo" },
                      MimeMap.getUniqueParserMimeType("VIDEO"));
    assertArrayEquals(new String[] { "audio/mp4", "audio/x-pn-realaudio" }, MimeMap.getUniqueParserMimeType("AUDIO"));
    assertEquals(0, MimeMap.getUniqueParserMimeType("IMAGE").length);
    // An unknown mime type gives null, but an unknown format code gives an empty list. Callers
    // must handle both shapes.
    assertEquals(Arrays.asList("MOOV"), MimeMap.getFormatCodeByMimeType("video/quicktime"));
    assertNull(MimeMap.getFormatCodeByMimeType("video/x-unknown"));
    assertEquals(Arrays.asList("video/mp4", "audio/mp4"), MimeMap.getMimeTypeByFormatCode("MP4"));
    assertTrue(MimeMap.getMimeTypeByFormatCode("ZZZZ").isEmpty());
    // The extension lookup matches the upper-case "MOV".
    assertEquals("video/quicktime", MimeMap.getMimeTypeByExtension("MOV"));
    assertNull(MimeMap.getMimeTypeByExtension("xyz"));
    assertEquals("MovieAnn", MimeMap.getRootAnnByMimeType("video/x-pn-realvideo"));
    assertEquals("MediaAnn", MimeMap.getRootAnnByMimeType("audio/mp4"));
    assertEquals("oracle.ord.media.annotator.parsers.mov.QtParser", MimeMap.getParserByMimeType("video/quicktime"));
    // A null mime type returns null instead of throwing.
    assertNull(MimeMap.getParserByMimeType(null));
  }
}
