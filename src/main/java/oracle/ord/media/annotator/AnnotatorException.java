package oracle.ord.media.annotator;

/**
 * A failure of the annotator, with the exception embedded in it when there is one.
 */
public class AnnotatorException extends Exception
{
  private Exception m_exEmbedded;

  public AnnotatorException(String szMsg)
  {
    super(szMsg);
  }

  public AnnotatorException(String szMsg, Exception e)
  {
    super(szMsg, e);
    m_exEmbedded = e;
  }

  public Exception getException()
  {
    return m_exEmbedded;
  }

  /** The class name of the embedded exception, or "" when there is none. */
  public String getEmbExceptionName()
  {
    return (m_exEmbedded == null) ? "" : m_exEmbedded.getClass().getName();
  }
}
