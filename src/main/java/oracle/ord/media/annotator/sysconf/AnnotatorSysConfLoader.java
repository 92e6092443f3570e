/*
 * Looks up configuration resources through this class, so a relative name resolves against this
 * package and a name with a leading slash resolves from the classpath root. exists reports whether
 * the resource is found, getResource wraps its stream as a Seekable, and list always throws.
 */
package oracle.ord.media.annotator.sysconf;

import java.io.InputStream;
import java.net.URL;

import oracle.ord.media.annotator.io.AnnotatorIOException;
import oracle.ord.media.annotator.io.Seekable;
import oracle.ord.media.annotator.io.SeekableInputStream;

public class AnnotatorSysConfLoader
{
    public boolean exists(String resource) throws AnnotatorIOException
    {
        URL url = AnnotatorSysConfLoader.class.getResource(resource);
        if (url == null) {
            return false;
        } else {
            return true;
        }
    }
    
    public Seekable getResource(String resource) throws AnnotatorIOException
    {
        InputStream inp = AnnotatorSysConfLoader.class.getResourceAsStream(resource);
        return new SeekableInputStream(inp);
    }
    
    public String[] list(String pattern) throws AnnotatorIOException
    {
        throw new AnnotatorIOException("not supported");
    }
}
