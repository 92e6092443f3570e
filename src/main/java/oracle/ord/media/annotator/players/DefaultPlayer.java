package oracle.ord.media.annotator.players;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.utils.Status;

/**
 * Plays a clip by running an external command with the clip's location as its argument.
 */
public class DefaultPlayer extends Player
{
  /** the command to execute */
  String m_szCommand;

  /** Constructor.  */
  public DefaultPlayer()
  {
  }

  /**
   * Object constructor.
   * @param _szCmd application to launch
   */
  public DefaultPlayer(String _szCmd)
  {
    m_szCommand = _szCmd;
  }

  /** returns command */
  public String GetCommand()
  {
    return m_szCommand;
  }

  /**
   * launches the play command.
   * @param     clipToPlay clip to play
   * @exception PlayerException is throw if something wrong happens
   */
  public void play( Annotation clipToPlay )
      throws PlayerException
  {
    if ( clipToPlay == null )
    {
      throw new PlayerException( "Null Annotation supplied" );
    }

    String url = ( String )clipToPlay.getAttribute( "MEDIA_SOURCE_URL" );

    try
    {
      // A malformed or missing URL throws here and is rethrown as PlayerException.
      URL clip = new URL( url );

      //We need to strip the anchor information from the URL if it is there.
      int anchor = url.indexOf( "#" );
      if ( anchor != -1 )
        url = url.substring( 0, anchor );

      if ( clip.getProtocol().equals( "file" ) )
      {
        // The external program gets a local canonical path rather than a file URL; the path is
        // percent-decoded as a file URL's connection decodes it, and a '+' stays itself.
        url = new File( URLDecoder.decode( clip.getFile().replace( "+", "%2B" ), "UTF-8" ) ).getCanonicalPath();
      }

      m_sStatus.Report( Status.MODE_VERBOSE, "Launching Default Player (" +
          m_szCommand + ") on " + url );

      // The array form passes the target as one argument, so spaces in it are not split.
      String cmdAndTarget[] = new String[2];

      cmdAndTarget[0] = m_szCommand;
      cmdAndTarget[1] = url;

      Runtime.getRuntime().exec( cmdAndTarget );
    }
    catch ( Exception e )
    {
      throw new PlayerException( "Can't exec command " + m_szCommand + " on " +
          "\"" + url + "\"", e );
    }
  }
}
