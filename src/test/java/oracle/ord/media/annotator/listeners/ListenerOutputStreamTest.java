/*
 * Checks that each write to a ListenerOutputStream reaches Status as a separate message ending in
 * a newline, but only when the stream's mode passes the output mode. A PrintStream wrapped around
 * the stream forwards its text the same way.
 */
package oracle.ord.media.annotator.listeners;

import static org.junit.Assert.*;

import java.io.PrintStream;

import oracle.ord.media.annotator.utils.Status;
import org.junit.Test;

public class ListenerOutputStreamTest
{
  @Test
  public void writesReachStatusAtTheStreamsMode() throws Exception
  {
    StringBuilder out = new StringBuilder();
    Status.initStatus(out::append);
    Status.getStatus().SetOutputMode(Status.OUTPUT_MODE_VERBOSE);
    ListenerOutputStream verbose = new ListenerOutputStream(Status.MODE_VERBOSE);
    verbose.write("hello".getBytes());
    // Only bytes 1 and 2, "ab", are sent.
    verbose.write("xaby".getBytes(), 1, 2);
    verbose.write('!');
    // This text is dropped because the output mode is verbose and this stream uses trace mode.
    new ListenerOutputStream(Status.MODE_TRACE).write("dropped".getBytes());
    PrintStream ps = new PrintStream(verbose, true);
    ps.print("printed");
    ps.flush();
    assertEquals("hello\nab\n!\nprinted\n", out.toString());
  }
}
