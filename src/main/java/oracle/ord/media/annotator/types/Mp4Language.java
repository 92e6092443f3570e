package oracle.ord.media.annotator.types;

/**
 * An ISO 639-2 language code packed, as MP4 stores it, in three 5-bit letters (each the letter
 * less 0x60) of a 16-bit value.
 */
public class Mp4Language
{
  private int m_iCode;

  public Mp4Language(int iCode)
  {
    m_iCode = iCode & 0x7fff;
  }

  /** The three letters, such as "eng". */
  public String toString()
  {
    char[] ac = new char[3];
    for (int i = 0; i < 3; i++)
      ac[i] = (char)(((m_iCode >> (10 - 5 * i)) & 0x1f) + 0x60);
    return new String(ac);
  }
}
