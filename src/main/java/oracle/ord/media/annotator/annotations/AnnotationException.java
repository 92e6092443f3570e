package oracle.ord.media.annotator.annotations;

import oracle.ord.media.annotator.AnnotatorException;

/**
 * A failure in working on an annotation.
 */
public class AnnotationException extends AnnotatorException
{
  public AnnotationException(String szMsg)
  {
    super(szMsg);
  }

  public AnnotationException(String szMsg, Exception e)
  {
    super(szMsg, e);
  }
}
