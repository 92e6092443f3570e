/*
 * Checks the read-only storage that serves descriptors shipped as resources. When
 * AnnotationHandler is given null it falls back to this shared instance. A known descriptor reads
 * back as XML. An unknown name and write mode are both refused with an AnnotatorIOException that
 * names the resource.
 */
package oracle.ord.media.annotator.io;

import static org.junit.Assert.*;

import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.sysconf.AnnotatorSysConfLoaderTest;
import org.junit.Test;

public class AnnotatorReadOnlyStorageTest
{
  @Test
  public void servesShippedResourcesAndRefusesOthers() throws Exception
  {
    AnnotatorReadOnlyStorage store = AnnotatorReadOnlyStorage.getReadOnlyStorageSysInstance();
    // Passing null storage makes the handler report the shared read-only instance, which
    // assertSame checks.
    AnnotationHandler.setStorageSystem(null);
    assertSame(store, AnnotationHandler.getStorageSystem());
    String name = store.mapSystemNameToResourceName("descriptors/VideoAnn.xml");
    String xml = AnnotatorSysConfLoaderTest.read(new SeekableInputStream(store.getResource(name, "r")));
    assertTrue(xml, xml.contains("<Parent>MediaAnn</Parent>"));
    // Each pair is a resource name and an access mode: one missing descriptor and one write
    // request on an existing one.
    for (String[] c : new String[][] { { "descriptors/NoSuchAnn.xml", "r" }, { name, "w" } })
    {
      try
      {
        store.getResource(c[0], c[1]);
        fail(c[0] + " " + c[1]);
      }
      catch (AnnotatorIOException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(c[0]));
      }
    }
  }
}
