// Stand-in for the database driver's CLOB type: the driver and the database server that hand
// these LOBs to the server code cannot be had here. It holds its text in a string buffer.
package oracle.sql;

import java.sql.SQLException;

public class CLOB
{
  private StringBuffer m_sb = new StringBuffer();

  public CLOB()
  {
  }

  /** Writes str at pos; positions start at 1. */
  public int putString(long pos, String str) throws SQLException
  {
    if (pos < 1 || pos > m_sb.length() + 1)
      throw new SQLException("invalid position " + pos);
    int start = (int)pos - 1;
    m_sb.replace(start, Math.min(m_sb.length(), start + str.length()), str);
    return str.length();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    if (pos < 1 || pos > m_sb.length() + 1 || length < 0)
      throw new SQLException("invalid position " + pos);
    int start = (int)pos - 1;
    return m_sb.substring(start, Math.min(m_sb.length(), start + length));
  }

  public long length() throws SQLException
  {
    return m_sb.length();
  }
}
