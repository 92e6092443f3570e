package oracle.ord.media.annotator.types;

/**
 * A rectangle as QuickTime stores it: top, left, bottom and right.
 */
public class Rectangle
{
  private short m_sTop;
  private short m_sLeft;
  private short m_sBottom;
  private short m_sRight;

  public Rectangle(short sTop, short sLeft, short sBottom, short sRight)
  {
    m_sTop = sTop;
    m_sLeft = sLeft;
    m_sBottom = sBottom;
    m_sRight = sRight;
  }

  public String toString()
  {
    return "(" + m_sTop + ", " + m_sLeft + ", " + m_sBottom + ", " + m_sRight + ")";
  }
}
