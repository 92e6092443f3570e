/*
 * Storage over the resources shipped with the annotator. It keeps one shared instance, takes names
 * as they are, and opens resources for reading only.
 */
package oracle.ord.media.annotator.io;

import oracle.ord.media.annotator.sysconf.AnnotatorSysConfLoader;

/**
 * The annotator's resources as they ship with it, read through AnnotatorSysConfLoader; nothing
 * can be written.
 */
public class AnnotatorReadOnlyStorage implements StorageSystem
{
    /**
     * Made on first request; the synchronized getter keeps it to a single instance across threads.
     */
    private static AnnotatorReadOnlyStorage ms_storage;

    private AnnotatorSysConfLoader m_loader = new AnnotatorSysConfLoader();

    private AnnotatorReadOnlyStorage()
    {
    }

    public static synchronized AnnotatorReadOnlyStorage getReadOnlyStorageSysInstance()
        throws AnnotatorIOException
    {
        if (ms_storage == null)
            ms_storage = new AnnotatorReadOnlyStorage();
        return ms_storage;
    }

    /** Names are resources beside AnnotatorSysConfLoader, as they stand. */
    public String mapSystemNameToResourceName(String szSystemName)
    {
        return szSystemName;
    }

    public Seekable getResource(String szName, String szMode) throws AnnotatorIOException
    {
        // Any mode other than "r" is refused, and this is checked before the resource is looked
        // up.
        if (!"r".equals(szMode))
            throw new AnnotatorIOException("Read-only storage cannot open " + szName +
                                           " in mode " + szMode);
        // A missing resource gives an AnnotatorIOException that names it.
        if (!m_loader.exists(szName))
            throw new AnnotatorIOException("Resource not found: " + szName);
        return m_loader.getResource(szName);
    }
}
