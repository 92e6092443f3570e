package oracle.ord.media.annotator.players;

/**
 * A failure to play a clip.
 */
public class PlayerException extends Exception
{
  public PlayerException(String szMsg)
  {
    super(szMsg);
  }

  public PlayerException(String szMsg, Exception e)
  {
    super(szMsg, e);
  }
}
