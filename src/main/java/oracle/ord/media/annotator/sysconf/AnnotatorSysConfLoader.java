package oracle.ord.media.annotator.sysconf;

import java.io.InputStream;
import java.net.URL;

import oracle.ord.media.annotator.io.AnnotatorIOException;
import oracle.ord.media.annotator.io.Seekable;
import oracle.ord.media.annotator.io.SeekableInputStream;

/**
 * Loads configuration resources through this class, so names without a leading "/" resolve
 * relative to its package.
 */
public class AnnotatorSysConfLoader
{
    static Class s_clsLoader;
    
    public boolean exists(String resource) throws AnnotatorIOException
    {
        // The Class is looked up once and cached. A concurrent first call just repeats the lookup.
        Class thisClass = (s_clsLoader == null ? (s_clsLoader = loadClass("oracle.ord.media.annotator.sysconf.AnnotatorSysConfLoader")) : s_clsLoader);
        URL url = thisClass.getResource(resource);
        if (url == null) {
            return false;
        } else {
            return true;
        }
    }
    
    public Seekable getResource(String resource) throws AnnotatorIOException
    {
        Class thisClass = (s_clsLoader == null ? (s_clsLoader = loadClass("oracle.ord.media.annotator.sysconf.AnnotatorSysConfLoader")) : s_clsLoader);
        // A missing resource gives null here, and the null is passed on unchecked.
        InputStream inp = thisClass.getResourceAsStream(resource);
        return new SeekableInputStream(inp);
    }
    
    public String[] list(String pattern) throws AnnotatorIOException
    {
        throw new AnnotatorIOException("not supported");
    }
    
    static Class loadClass(String name)
    {
        Class loaded;
        try {
            loaded = Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            // Turns the checked exception into an Error, so callers need not declare it.
            throw new NoClassDefFoundError(x.getMessage());
        }
        return loaded;
    }
}
