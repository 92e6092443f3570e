/*
 * Tests TupleList lookups in both directions, Utils.loadModule, Utils.Time2String and Utils.Log2.
 */
package oracle.ord.media.annotator.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class UtilsTest
{
  @Test
  public void tupleListSearchesBothWaysInOrder()
  {
    TupleList tl = new TupleList(1);
    tl.add("video/mp4", "MP4");
    tl.add(new Tuple("video/quicktime", "MOOV"));
    tl.add("audio/mp4", "MP4");
    tl.add("video/mp4", "M4V");
    tl.add(null, "NONE");
    // Lookups return every match in insertion order, a null key matches the null entry, and no
    // match gives an empty Vector rather than null.
    assertEquals(Arrays.asList("MP4", "M4V"), tl.searchByItem1("video/mp4"));
    assertEquals(Arrays.asList("video/mp4", "audio/mp4"), tl.searchByItem2("MP4"));
    assertEquals(Arrays.asList("NONE"), tl.searchByItem1(null));
    assertEquals(new Vector(), tl.searchByItem2("RMFF"));
  }

  @Test
  public void loadModuleGivesAnInstanceOrNull()
  {
    StringBuilder out = new StringBuilder();
    Status.initStatus(out::append);
    assertTrue(Utils.loadModule("java.util.Vector") instanceof Vector);
    // A class that cannot be loaded gives null, and its name is reported through Status.
    assertNull(Utils.loadModule("oracle.ord.media.annotator.parsers.NoSuchParser"));
    assertTrue(out.toString(), out.toString().contains("NoSuchParser"));
  }

  @Test
  public void time2StringAndLog2()
  {
    assertEquals("00:00:00", Utils.Time2String(0));
    // 3725 s is 1 h 2 min 5 s. 360059 s is 100 h 0 min 59 s, so hours can run past two digits.
    assertEquals("01:02:05", Utils.Time2String(3725));
    assertEquals("100:00:59", Utils.Time2String(360059));
    // Log2 returns -1 for zero or negative input, and otherwise the floor of the base-2 log: 15
    // gives 3, and Long.MAX_VALUE (2^63 - 1) gives 62.
    assertEquals(-1, Utils.Log2(0));
    assertEquals(-1, Utils.Log2(-8));
    assertEquals(0, Utils.Log2(1));
    assertEquals(3, Utils.Log2(8));
    assertEquals(3, Utils.Log2(15));
    assertEquals(62, Utils.Log2(Long.MAX_VALUE));
  }
}
