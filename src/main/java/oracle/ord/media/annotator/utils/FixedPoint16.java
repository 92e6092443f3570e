package oracle.ord.media.annotator.utils;

/**
 * A signed 8.8 fixed point number.
 */
public class FixedPoint16
{
  private short m_sRaw;

  public FixedPoint16(short sRaw)
  {
    m_sRaw = sRaw;
  }

  /** The integer part. */
  public int intValue()
  {
    return m_sRaw >> 8;
  }

  public String toString()
  {
    return String.valueOf(m_sRaw / 256f);
  }
}
