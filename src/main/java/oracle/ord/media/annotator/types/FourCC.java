package oracle.ord.media.annotator.types;

/**
 * A four character code, as the media formats use to name their atoms and chunks.
 */
public class FourCC
{
  private int m_iCode;

  public FourCC(int iCode)
  {
    m_iCode = iCode;
  }

  public int intValue()
  {
    return m_iCode;
  }

  public boolean equals(int iCode)
  {
    return m_iCode == iCode;
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof FourCC) && ((FourCC)obj).m_iCode == m_iCode;
  }

  public int hashCode()
  {
    return m_iCode;
  }

  /** The four characters, first byte first. */
  public String toString()
  {
    char[] ac = new char[4];
    for (int i = 0; i < 4; i++)
      ac[i] = (char)((m_iCode >>> (24 - 8 * i)) & 0xff);
    return new String(ac);
  }
}
