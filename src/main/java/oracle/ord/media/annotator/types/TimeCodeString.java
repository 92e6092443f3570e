package oracle.ord.media.annotator.types;

import java.text.DecimalFormat;

/**
 * A point or length in time, kept as a count of units of a time scale (units per second), and
 * written as hh:mm:ss.ff, where ff is the hundredths of a second.
 */
public class TimeCodeString
{
  private long m_lValue;
  private float m_fTimeScale;

  public TimeCodeString(long lValue, float fTimeScale)
  {
    m_lValue = lValue;
    m_fTimeScale = fTimeScale;
  }

  /** A time of h hours, m minutes, s seconds and f hundredths of a second. */
  public TimeCodeString(int h, int m, int s, int f)
  {
    this((h * 3600L + m * 60L + s) * 100L + f, 100f);
  }

  private double toSeconds()
  {
    return (m_fTimeScale == 0) ? 0 : m_lValue / (double)m_fTimeScale;
  }

  /** The whole seconds. */
  public Integer toInteger()
  {
    return new Integer((int)toSeconds());
  }

  public String toString()
  {
    long lHundredths = Math.round(toSeconds() * 100);
    DecimalFormat f = new DecimalFormat("00");
    long lSec = lHundredths / 100;
    return f.format(lSec / 3600) + ":" + f.format((lSec / 60) % 60) + ":" +
      f.format(lSec % 60) + "." + f.format(lHundredths % 100);
  }
}
