/*
 * Base for classes that play the clip an annotation describes, failing with PlayerException; each
 * gets the shared Status when created.
 */
package oracle.ord.media.annotator.players;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.utils.Status;

/**
 * Plays the media an annotation describes.
 */
public abstract class Player
{
  protected Status m_sStatus = Status.getStatus();

  public abstract void play(Annotation clipToPlay) throws PlayerException;
}
