/*
 * Signals that a parser failed to read its media, with or without a cause.
 */
package oracle.ord.media.annotator.parsers;

import oracle.ord.media.annotator.AnnotatorException;

/**
 * A failure to parse media.
 */
public class ParserException extends AnnotatorException
{
  public ParserException(String szMsg)
  {
    super(szMsg);
  }

  public ParserException(String szMsg, Exception e)
  {
    super(szMsg, e);
  }
}
