package oracle.ord.media.annotator.handlers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException;
import oracle.ord.media.annotator.handlers.utils.MimeMap;
import oracle.ord.media.annotator.io.AnnotatorIOException;
import oracle.ord.media.annotator.io.AnnotatorReadOnlyStorage;
import oracle.ord.media.annotator.io.StorageSystem;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.parsers.Parser;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Preferences;
import oracle.ord.media.annotator.utils.Utils;

/**
 * Annotates media: it finds the parser of the media's mime type, has it fill a new annotation,
 * and tells the listener how it went. The parser is kept for its annotation until
 * annotationComplete(), so that samples can be extracted.
 */
public class AnnotationHandler
{
  private static StorageSystem ms_store;

  private AnnotationFactory m_annFactory = new AnnotationFactory();
  private Hashtable m_htParsers = new Hashtable();   // annotation -> its parser
  private Hashtable m_htStreams = new Hashtable();   // annotation -> the stream its parser reads

  public static void setStorageSystem(StorageSystem store)
  {
    ms_store = store;
  }

  /** The storage system set, or the read-only one when none was set. */
  public static StorageSystem getStorageSystem() throws AnnotatorIOException
  {
    return (ms_store != null) ? ms_store : AnnotatorReadOnlyStorage.getReadOnlyStorageSysInstance();
  }

  /**
   * The server passes 0, which has annotations made in the calling thread; no other mode is
   * built.
   */
  public AnnotationHandler(int iMode) throws AnnotationHandlerException
  {
    if (Preferences.getPrefs() == null)
      Preferences.initPreferences();
  }

  public void parseMedia(InputStream is, String szMimeType, AnnListener listener)
  {
    Annotation ann = null;
    try
    {
      ann = createAnnotation(szMimeType);
      parse(ann, (is instanceof MADataInputStream) ? (MADataInputStream)is :
            new MADataInputStream(is, MADataInputStream.getDefaultEncoding()), szMimeType, listener);
    }
    catch (Exception e)
    {
      listener.errorOccured(ann, e);
    }
  }

  /** Annotates a file path or a URL; the mime type comes from its file extension. */
  public void parseMedia(String szLocation, AnnListener listener)
  {
    Annotation ann = null;
    try
    {
      File file = new File(szLocation);
      URL url = file.exists() ? new URL("file", "", file.getCanonicalPath()) : new URL(szLocation);
      String szFileName = new File(URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8")).getName();
      String szMimeType = MimeMap.getMimeTypeByExtension(
        szFileName.substring(szFileName.lastIndexOf('.') + 1));
      ann = createAnnotation(szMimeType);

      URLConnection conn = url.openConnection();
      long lLength = conn.getContentLengthLong();
      ann.setAttribute("MEDIA_SOURCE_URL", url.toString());
      ann.setAttribute("MEDIA_SOURCE_FILENAME", szFileName);
      ann.setAttribute("MEDIA_SOURCE_PROTOCOL", url.getProtocol().toUpperCase());
      if (lLength >= 0)
        ann.setAttribute("MEDIA_SIZE", new Long(lLength));
      MADataInputStream madis = new MADataInputStream(
        conn.getInputStream(), MADataInputStream.getDefaultEncoding(), lLength);
      try
      {
        parse(ann, madis, szMimeType, listener);
      }
      catch (Exception e)
      {
        madis.close();
        throw e;
      }
    }
    catch (Exception e)
    {
      listener.errorOccured(ann, e);
    }
  }

  /** Extracts the samples of an annotation whose parser has samples left to read. */
  public void extractMedia(Annotation ann, AnnListener listener)
  {
    Parser parser = (Parser)m_htParsers.get(ann);
    if (parser == null || !parser.isExtractable(ann))
    {
      listener.warningOccured(ann, new AnnotationHandlerException(
        "No samples can be extracted for this annotation"));
      return;
    }
    try
    {
      parser.extractSamples();
      listener.extractionPerformed(ann);
    }
    catch (Exception e)
    {
      listener.errorOccured(ann, e);
    }
  }

  /** Forgets the parser of the annotation and closes the stream it read. */
  public void annotationComplete(Annotation ann)
  {
    m_htParsers.remove(ann);
    MADataInputStream madis = (MADataInputStream)m_htStreams.remove(ann);
    try
    {
      if (madis != null)
        madis.close();
    }
    catch (IOException e)
    {
      // nothing more is read from it
    }
  }

  private Annotation createAnnotation(String szMimeType) throws AnnotationFactoryException
  {
    String szRootAnn = MimeMap.getRootAnnByMimeType(szMimeType);
    if (szRootAnn == null)
      throw new AnnotationFactoryException("Unsupported mime type " + szMimeType,
                                           new UnsupportedMimeTypeException(szMimeType));
    return m_annFactory.createAnnotationByName(szRootAnn);
  }

  private void parse(Annotation ann, MADataInputStream madis, String szMimeType,
                     AnnListener listener) throws Exception
  {
    String szParser = MimeMap.getParserByMimeType(szMimeType);
    Parser parser = (Parser)Utils.loadModule(szParser);
    if (parser == null)
      throw new AnnotationHandlerException("Cannot load the parser " + szParser);
    parser.init(madis, ann, m_annFactory, new AnnTaskManager());
    parser.parse();
    ann.setAttribute("MEDIA_SOURCE_MIME_TYPE", szMimeType);
    m_htParsers.put(ann, parser);
    m_htStreams.put(ann, madis);
    listener.parsePerformed(ann);
  }

  /** The mime type has no parser. */
  public static class UnsupportedMimeTypeException extends Exception
  {
    public UnsupportedMimeTypeException(String szMimeType)
    {
      super("No parser for mime type " + szMimeType);
    }
  }
}
