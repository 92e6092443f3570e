/*
 * Signals that an annotation could not be made, with the cause when there is one.
 */
package oracle.ord.media.annotator.handlers.annotation;

import oracle.ord.media.annotator.AnnotatorException;

/**
 * A failure to make an annotation.
 */
public class AnnotationFactoryException extends AnnotatorException
{
  public AnnotationFactoryException(String szMsg)
  {
    super(szMsg);
  }

  public AnnotationFactoryException(String szMsg, Exception e)
  {
    super(szMsg, e);
  }
}
