/*
 * Turns an OutputStream into a feed for the Status reporter. Each write decodes its bytes to a
 * String with the platform default charset and reports it at once, with the output mode fixed at
 * construction. With no buffer, flush does nothing, and close only clears the open flag.
 */
package oracle.ord.media.annotator.listeners;

import java.io.IOException;
import java.io.OutputStream;

import oracle.ord.media.annotator.utils.Status;

public class ListenerOutputStream extends OutputStream 
{
  /*==================================================================================
   * Private variables
   *================================================================================*/
  private short m_sOutputMode;
  private boolean m_bOpened;
  /**
   * Fetched once at construction; every write overload reports through it.
   */
  private Status m_st; 
  /*==================================================================================
   * Constructors/finalizers
   *================================================================================*/
  public ListenerOutputStream(short sOutputMode)
  { // constructor
    m_st = Status.getStatus();
    m_sOutputMode = sOutputMode;
    m_bOpened = true;
  } // constructor
    
  /*==================================================================================
   * Public methods
   *================================================================================*/
  // There is no buffer in this class as all characters are sent to Status 
  public void flush() throws IOException
  {
  } // flush
  
  public void close() throws IOException
  {
    m_bOpened = false;
  } // close
    
  public void write(byte[] b) throws IOException
  {
    String str = new String(b);
    m_st.Report(m_sOutputMode, str);
  } // write
  
  public void write(byte[] b,
                    int off,
                    int len) throws IOException
  {
    // Decodes only len bytes starting at off, so with off 2 and len 3 the text comes from b[2],
    // b[3] and b[4].
    String str = new String(b, off, len);
    m_st.Report(m_sOutputMode, str);
  } // write
  
  public void write(int b) throws IOException
  {
    // The cast keeps the low eight bits, so 0x141 is reported as the single byte 0x41.
    String str = new String(new byte[] { (byte)b });
    m_st.Report(m_sOutputMode, str);
  } // write
}
