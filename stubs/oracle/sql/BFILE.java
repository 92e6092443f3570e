// Stand-in for the database driver's BFILE type: the driver and the database server that hand
// these LOBs to the server code cannot be had here. It reads a file of this machine.
package oracle.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class BFILE
{
  private File m_file;
  private boolean m_bOpen;

  public BFILE(String path)
  {
    m_file = new File(path);
  }

  public long length() throws SQLException
  {
    if (!m_file.isFile())
      throw new SQLException("no such file: " + m_file);
    return m_file.length();
  }

  public void openFile() throws SQLException
  {
    length();
    m_bOpen = true;
  }

  public InputStream getBinaryStream() throws SQLException
  {
    if (!m_bOpen)
      throw new SQLException("file not open: " + m_file);
    try
    {
      return new FileInputStream(m_file);
    }
    catch (IOException e)
    {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public void closeFile() throws SQLException
  {
    m_bOpen = false;
  }
}
