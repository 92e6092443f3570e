package oracle.ord.media.annotator.io;

/**
 * Where the annotator finds its resources: the preferences, the mime map and the descriptors.
 */
public interface StorageSystem
{
    /** The name of the resource that stands for a name used in the annotator's settings. */
    String mapSystemNameToResourceName(String szSystemName) throws AnnotatorIOException;

    /** Opens a resource; szMode "r" reads it. */
    Seekable getResource(String szName, String szMode) throws AnnotatorIOException;
}
