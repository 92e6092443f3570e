/*
 * Tests the Status singleton: a listener given to initStatus, output modes that filter reports,
 * writer and stream transports that take output away from the listener, and how errors are
 * formatted. Each test calls initStatus with its own buffer and gets the instance back.
 */
package oracle.ord.media.annotator.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

public class StatusTest
{
  private final StringBuilder out = new StringBuilder();
  private Status st;

  @Before
  public void initStatus()
  {
    Status.initStatus(out::append);
    st = Status.getStatus();
  }

  private void reportAll()
  {
    // One report at each level: a status message, a verbose message and a trace message.
    st.Report(Status.MODE_STATUS, "s");
    Status.Verbose("v");
    Status.Trace("m", "t");
  }

  @Test
  public void listenerGetsWhatTheOutputModeLetsThrough()
  {
    reportAll();
    // In the starting mode only the status report is let through.
    assertEquals("s\n", out.toString());
    st.SetOutputMode(Status.OUTPUT_MODE_VERBOSE);
    reportAll();
    // Verbose mode adds v but still drops the trace. Trace mode passes all three, with the trace
    // formatted as "Entered m: Msg = ...".
    assertEquals("s\ns\nv\n", out.toString());
    st.SetOutputMode(Status.OUTPUT_MODE_TRACE);
    out.setLength(0);
    reportAll();
    assertEquals("s\nv\nEntered m: Msg = \"t\"\n", out.toString());
  }

  @Test
  public void writerAndStreamTransports()
  {
    StringWriter sw = new StringWriter();
    st.SetTransportMode(new PrintWriter(sw));
    reportAll();
    st.ReportError(Status.ERR_LEVEL_ERROR, new Exception("boom"));
    // The writer transport first gets a "Got in SetTransportMode" line, and an error ends with an
    // extra blank line. Carriage returns are removed so the compare works with any line separator.
    assertEquals("Got in SetTransportMode\ns\nError:\tboom\n\n", sw.toString().replace("\r", ""));

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    st.SetTransportMode(new PrintStream(bos, true));
    st.SetOutputMode(Status.OUTPUT_MODE_VERBOSE);
    reportAll();
    st.ReportError(Status.ERR_LEVEL_WARNING, new Exception("careful"));
    // Output on the stream transport has no such opening line and no blank line after a warning,
    // and nothing reaches the listener once a transport is set.
    assertEquals("s\nv\nWarning:\tcareful\n", bos.toString().replace("\r", ""));
    assertEquals("", out.toString());
  }

  @Test
  public void errorsAreNotFilteredButStackTracesAndLocatedErrorsNeedTraceMode()
  {
    // Errors are not filtered by mode, but an error with a class, method and line is only printed
    // in trace mode.
    st.ReportError(Status.ERR_LEVEL_WARNING, new Exception("w"));
    st.ReportError(Status.ERR_LEVEL_ERROR, this, "run", 7, "hidden");
    assertEquals("Warning:\tw\n", out.toString());
    st.SetOutputMode(Status.OUTPUT_MODE_TRACE);
    out.setLength(0);
    st.ReportError(Status.ERR_LEVEL_ERROR, new IllegalStateException("e"));
    // In trace mode an error is followed by its stack trace.
    assertTrue(out.toString(), out.toString().startsWith("Error:\te\njava.lang.IllegalStateException: e\n\tat "));
    out.setLength(0);
    // A null object and null method print as (Unknown), and a null message prints as nothing.
    // Level 9 prints as "Unknown error level".
    st.ReportError(Status.ERR_LEVEL_WARNING, null, null, 7, null);
    st.ReportError((short) 9, this, "run", 8, "odd");
    assertEquals("Warning:\tClass (Unknown) in Method (Unknown) @ Line (7): \n"
                 + "Unknown error level:\tClass (" + getClass().getName() + ") in Method (run) @ Line (8): odd\n",
                 out.toString());
  }
}
