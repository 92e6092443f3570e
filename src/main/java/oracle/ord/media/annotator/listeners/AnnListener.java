package oracle.ord.media.annotator.listeners;

import java.sql.Connection;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * Told by the annotation handler how the work on an annotation went.
 */
public interface AnnListener
{
  void parsePerformed(Annotation annotation);

  void extractionPerformed(Annotation annotation);

  void insertionPerformed(Annotation annotation, Connection conn);

  void errorOccured(Annotation annotation, Exception ex);

  void warningOccured(Annotation annotation, Exception ex);
}
