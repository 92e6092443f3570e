// Stand-in for the database driver's BLOB type: the driver and the database server that hand
// these LOBs to the server code cannot be had here. It holds its bytes in memory.
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;

public class BLOB
{
  private byte[] m_baData;

  public BLOB(byte[] data)
  {
    m_baData = data;
  }

  public long length() throws SQLException
  {
    return m_baData.length;
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return new ByteArrayInputStream(m_baData);
  }
}
