package oracle.ord.media.annotator.utils;

/**
 * A signed 16.16 fixed point number.
 */
public class FixedPoint32
{
  private int m_iRaw;

  public FixedPoint32(int iRaw)
  {
    m_iRaw = iRaw;
  }

  /** The integer part. */
  public int intValue()
  {
    return m_iRaw >> 16;
  }

  public String toString()
  {
    return String.valueOf(m_iRaw / 65536f);
  }
}
