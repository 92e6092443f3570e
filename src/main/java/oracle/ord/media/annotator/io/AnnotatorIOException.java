package oracle.ord.media.annotator.io;

import java.io.IOException;

/**
 * A failure to reach or read one of the annotator's resources.
 */
public class AnnotatorIOException extends IOException
{
    public AnnotatorIOException(String szMsg)
    {
        super(szMsg);
    }
}
