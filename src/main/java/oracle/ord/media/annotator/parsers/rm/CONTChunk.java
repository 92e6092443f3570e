package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/// Real Parser CONT Chunk.
/**
RMFF CONT Chunk Parsing.
*/

public class CONTChunk extends Chunk
{
  // Members
  String m_szTitle;
  String m_szAuthor;
  String m_szCopyright;
  String m_szComment;

  /** Public Constuctor. Parser, Identifer, and Size. */
  public CONTChunk(RealParser pParser, FourCC fccParam, long lParam)
  { super(pParser, fccParam, lParam); }

  /** Parse. */
  public void parse(MADataInputStream mad_is) throws IOException, ParserException
  {
    // Any version other than zero raises a ParserException before any string is read.
    m_iVersion = mad_is.readUnsignedShort();
    if (m_iVersion != 0)
      throw new ParserException("RealMedia CONTChunk Version "+m_iVersion+"unsupported");

    // One Short object is passed unchanged to all four reads.
    Short sMax = new Short((short)0x10);
    // The strings are read in stream order, so reordering these lines would put the wrong bytes
    // into each field.
    m_szTitle = mad_is.readPascalString(sMax);
    m_szAuthor = mad_is.readPascalString(sMax);
    m_szCopyright = mad_is.readPascalString(sMax);
    m_szComment = mad_is.readPascalString(sMax);
  }

  /** Save to Annotation. */
  private void saveToAnnotation(String szName, String szValue)
  {
    Annotation ann;
    // With no current annotation the value is dropped.
    if ( (ann = m_realParser.getAnnotation()) == null )
      return;
    // Empty or whitespace-only values are skipped, so a title of three spaces sets no MEDIA_TITLE.
    // A null value would throw here, which is why parse must have run first.
    if(szValue.trim().length() == 0)
      return;
    ann.setAttribute(szName, szValue);
  }

  /** Save to Annotation. */
  public void saveToAnnotation()
  {
    // Author maps to MEDIA_CREDITS and the comment maps to MEDIA_USER_DATA.
    saveToAnnotation("MEDIA_TITLE",       m_szTitle);
    saveToAnnotation("MEDIA_CREDITS",     m_szAuthor);
    saveToAnnotation("MEDIA_COPYRIGHT",   m_szCopyright);
    saveToAnnotation("MEDIA_USER_DATA",   m_szComment);
  }

  /** Print. */
  public void print()
  {
    super.print();
    Print("\t Title:     " + m_szTitle);
    Print("\t Author:    " + m_szAuthor);
    Print("\t Copyright: " + m_szCopyright);
    Print("\t Comment:   " + m_szComment);
  }

}
