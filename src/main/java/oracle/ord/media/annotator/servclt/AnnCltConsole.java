package oracle.ord.media.annotator.servclt;

import java.io.PrintWriter;

import oracle.ord.media.annotator.listeners.OutputListener;
import oracle.ord.media.annotator.utils.Status;

/**
 * The server's console: it becomes the shared Status's listener when it is made, and writes what
 * it is sent to its writer, or drops it while there is none.
 */
public class AnnCltConsole implements OutputListener
{
  private PrintWriter m_pw;

  public AnnCltConsole()
  {
    Status.initStatus(this);
  }

  public void setOutput(PrintWriter pw)
  {
    m_pw = pw;
  }

  public void ConsoleOutput(String szText)
  {
    if (m_pw != null)
    {
      m_pw.print(szText);
      m_pw.flush();
    }
  }
}
