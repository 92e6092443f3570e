package oracle.ord.media.annotator.listeners;

/**
 * Receives the text that Status sends to a listener.
 */
public interface OutputListener
{
  void ConsoleOutput(String szText);
}
