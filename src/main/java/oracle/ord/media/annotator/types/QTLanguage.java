package oracle.ord.media.annotator.types;

/**
 * A QuickTime language code: a Macintosh language code below 0x400, else a packed ISO 639-2
 * code as MP4 stores it.
 */
public class QTLanguage
{
  private static final String[] MS_SZ_MAC_LANGUAGES = {
    "English", "French", "German", "Italian", "Dutch", "Swedish", "Spanish", "Danish",
    "Portuguese", "Norwegian", "Hebrew", "Japanese", "Arabic", "Finnish", "Greek", "Icelandic",
    "Maltese", "Turkish", "Croatian", "Traditional Chinese", "Urdu", "Hindi", "Thai", "Korean",
    "Lithuanian", "Polish", "Hungarian", "Estonian", "Latvian", "Sami", "Faroese", "Farsi",
    "Russian", "Simplified Chinese", "Flemish"
  };

  private int m_iCode;

  public QTLanguage(int iCode)
  {
    m_iCode = iCode & 0xffff;
  }

  public String toString()
  {
    if (m_iCode < MS_SZ_MAC_LANGUAGES.length)
      return MS_SZ_MAC_LANGUAGES[m_iCode];
    if (m_iCode >= 0x400 && m_iCode != 0x7fff)
      return new Mp4Language(m_iCode).toString();
    return "Unknown (" + m_iCode + ")";
  }
}
