/*
 * Checks that AnnotatorSysConfLoader finds resources shipped with it by relative name, and reads
 * one through its Seekable.
 */
package oracle.ord.media.annotator.sysconf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import oracle.ord.media.annotator.io.Seekable;
import org.junit.Test;

public class AnnotatorSysConfLoaderTest
{
  /**
   * Copies in 7-byte chunks until read returns 0 or less, so a read is spread over several calls.
   * It then closes the stream and decodes the bytes as UTF-8.
   */
  public static String read(Seekable s) throws Exception
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] ba = new byte[7];
    for (int n; (n = s.read(ba, 0, ba.length)) > 0;)
      bos.write(ba, 0, n);
    s.close();
    return bos.toString("UTF-8");
  }

  @Test
  public void findsShippedResourcesBesideItself() throws Exception
  {
    AnnotatorSysConfLoader loader = new AnnotatorSysConfLoader();
    assertTrue(loader.exists("descriptors/VideoAnn.xml"));
    assertTrue(loader.exists("conf/mimemap.txt"));
    assertFalse(loader.exists("descriptors/NoSuchAnn.xml"));
    assertTrue(read(loader.getResource("descriptors/VideoAnn.xml")).contains("<Name>VideoAnn</Name>"));
  }
}
