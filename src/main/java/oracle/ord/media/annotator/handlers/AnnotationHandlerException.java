package oracle.ord.media.annotator.handlers;

import oracle.ord.media.annotator.AnnotatorException;

/**
 * A failure of the annotation handler.
 */
public class AnnotationHandlerException extends AnnotatorException
{
  public AnnotationHandlerException(String szMsg)
  {
    super(szMsg);
  }
}
