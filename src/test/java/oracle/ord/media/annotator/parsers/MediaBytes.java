package oracle.ord.media.annotator.parsers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.servclt.AnnCltConsole;
import oracle.ord.media.annotator.utils.MADataInputStream;

/** Builds small media files in memory and annotates them as the library's users do. */
public final class MediaBytes implements AnnListener
{
  static { new AnnCltConsole(); } // initialises Status

  public Annotation ann;
  public Exception ex;

  /** Big-endian: Byte, Short, Integer, Long by their width; a String's characters; byte[] as is. */
  public static byte[] of(Object... parts)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object p : parts)
    {
      if (p instanceof byte[]) out.write((byte[]) p, 0, ((byte[]) p).length);
      else if (p instanceof String) for (char c : ((String) p).toCharArray()) out.write(c);
      else
      {
        long v = ((Number) p).longValue();
        int n = p instanceof Byte ? 1 : p instanceof Short ? 2 : p instanceof Integer ? 4 : 8;
        for (int i = n - 1; i >= 0; i--) out.write((int) (v >>> (8 * i)));
      }
    }
    return out.toByteArray();
  }

  /** An MP4 atom: 32-bit size counting the 8-byte header, type, contents. */
  public static byte[] atom(String type, Object... parts)
  {
    byte[] body = of(parts);
    return of(body.length + 8, type, body);
  }

  /** A RealMedia chunk: identifier, 32-bit size counting the 8-byte header, contents. */
  public static byte[] chunk(String id, Object... parts)
  {
    byte[] body = of(parts);
    return of(id, body.length + 8, body);
  }

  /** Annotates the bytes through AnnotationHandler.parseMedia, keeping the result or the error. */
  public static MediaBytes parse(byte[] data, String mimeType) throws Exception
  {
    MediaBytes listener = new MediaBytes();
    new AnnotationHandler(0).parseMedia(new MADataInputStream(new ByteArrayInputStream(data),
        MADataInputStream.getDefaultEncoding(), data.length), mimeType, listener);
    return listener;
  }

  public void parsePerformed(Annotation a) { ann = a; }
  public void extractionPerformed(Annotation a) { }
  public void insertionPerformed(Annotation a, Connection c) { }
  public void errorOccured(Annotation a, Exception e) { ex = e; }
  public void warningOccured(Annotation a, Exception e) { }
}
