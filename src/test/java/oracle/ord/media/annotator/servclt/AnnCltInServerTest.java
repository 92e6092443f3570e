/*
 * Calls AnnCltInServer.getOrdVideoAttributes on media held in a BLOB. The mime type goes in, and
 * the results come out through one-element arrays: attribute outputs, an error code and a
 * description. It also checks that errors are echoed to the AnnCltConsole output only while that
 * output is set.
 */
package oracle.ord.media.annotator.servclt;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import oracle.sql.BLOB;
import oracle.sql.CLOB;
import org.junit.Before;
import org.junit.Test;

public class AnnCltInServerTest
{
  private final StringWriter console = new StringWriter();
  private AnnCltConsole cc;

  @Before
  public void initConsole()
  {
    AnnCltInServer.getVersion();
    cc = new AnnCltConsole();
    cc.setOutput(new PrintWriter(console));
  }

  /** Calls the server on the bytes; answers {error code, description, the other outputs}. */
  static Object[] videoAttributes(byte[] data, String mimeType)
  {
    // err starts at -1 so a test can tell whether the server wrote a code. The third element of
    // the answer flattens every other output into one string, so a single assert can check that
    // none was set.
    Integer[][] ints = new Integer[8][1];
    String[][] strs = new String[3][1];
    Integer[] err = { -1 };
    String[] desc = new String[1];
    strs[0][0] = mimeType;
    AnnCltInServer.getOrdVideoAttributes(new BLOB(data), strs[0], strs[1], new CLOB[1], ints[0], ints[1], ints[2],
      ints[3], ints[4], ints[5], strs[2], ints[6], ints[7], new CLOB[1], err, desc);
    return new Object[] { err[0], desc[0], Arrays.deepToString(ints) + strs[1][0] + strs[2][0] };
  }

  @Test
  public void unknownMimeTypeIs705AndReachesTheConsole()
  {
    Object[] r = videoAttributes(new byte[] { 0, 0, 0, 8, 'm', 'o', 'o', 'v' }, "video/x-unknown");
    assertEquals(705, ((Integer)r[0]).intValue());
    assertTrue((String)r[1], ((String)r[1]).contains("video/x-unknown"));
    // For an unknown mime type every output stays null: eight integer slots and two strings.
    assertEquals("[[null], [null], [null], [null], [null], [null], [null], [null]]nullnull", r[2]);
    assertTrue(console.toString(), console.toString().startsWith("Error:\t"));
    assertTrue(console.toString().contains("video/x-unknown"));
  }

  @Test
  public void bytesThatAreNoMediaGiveAnErrorCodeWithTheConsoleOff()
  {
    // A null output turns the console off, so nothing reaches the StringWriter even though the
    // call fails.
    cc.setOutput(null);
    Object[] r = videoAttributes("not a movie at all".getBytes(), null);
    assertNotNull(r[0]);
    assertNotEquals(-1, r[0]);
    assertNotNull(r[1]);
    assertEquals("", console.toString());
  }
}
