/*
 * Command-line driver for the annotator, with two paths. For video or audio it reads the whole
 * file into a BLOB and calls the AnnCltInServer attribute getter, using one-element arrays as
 * out-parameters. It then prints each output and exits with 1 when an error code came back. For
 * annotate it acts as both the Status output listener and the handler's listener, then parses,
 * extracts samples, completes the annotation and prints its XML, and may save PL/SQL. The handler
 * calls back before parseMedia returns, so annotate reads m_ann and m_ex only after that call.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.handlers.db.OrdWizardMapping;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.listeners.OutputListener;
import oracle.ord.media.annotator.servclt.AnnCltInServer;
import oracle.ord.media.annotator.utils.Status;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Example of the annotator's use.
 *   video FILE [MIME]   does the database server's part: reads the video attributes of FILE
 *   audio FILE [MIME]   held in a BLOB, through AnnCltInServer, and prints every output
 *   annotate FILE [OFM] annotates FILE as a client of the library would, prints the annotation
 *                       as XML, and writes its PL/SQL to OFM (a file ending in .ofm)
 */
public class AnnotatorExample implements AnnListener, OutputListener
{
  /**
   * Set by parsePerformed once a parse succeeds.
   */
  private Annotation m_ann;
  /**
   * Set by errorOccured; annotate checks it to tell a failed parse from a good one.
   */
  private Exception m_ex;

  public static void main(String[] args) throws Exception
  {
    // Accepts two or three arguments with a known command, so "video a.mov" passes while "video"
    // alone or four arguments fail.
    if (args.length < 2 || args.length > 3 ||
        !(args[0].equals("video") || args[0].equals("audio") || args[0].equals("annotate")))
    {
      System.err.println("usage: AnnotatorExample video FILE [MIME]\n" +
                         "       AnnotatorExample audio FILE [MIME]\n" +
                         "       AnnotatorExample annotate FILE [OFM]");
      // Exit code 2 marks bad usage, apart from the 1 used for failed work.
      System.exit(2);
    }
    // The optional third argument is the mime type for video and audio, or the output file for
    // annotate.
    String szArg = (args.length > 2) ? args[2] : null;
    if (args[0].equals("annotate"))
      System.exit(annotate(args[1], szArg));
    // The whole file is held in memory.
    BLOB source = new BLOB(Files.readAllBytes(new File(args[1]).toPath()));
    // Each one-element array is a slot the call fills; mimeType starts with the given type, or
    // null when none was given.
    CLOB[] xmlInf = { new CLOB() };
    Integer[] errCode = { null };
    String[] errDesc = { null };
    String[] mimeType = { szArg };
    String[] formatCode = { null };
    String[] compressionType = { null };
    Integer[] duration = { null };
    if (args[0].equals("video"))
    {
      // The slots passed to the call must match the labels printed below, since duration and
      // compressionType sit between the integer slots.
      Integer[][] aiOut = { {null}, {null}, {null}, {null}, {null}, {null}, {null}, {null} };
      AnnCltInServer.getOrdVideoAttributes(
        source, mimeType, formatCode, new CLOB[] { null }, aiOut[0], aiOut[1], aiOut[2],
        aiOut[3], duration, aiOut[4], compressionType, aiOut[5], aiOut[6], xmlInf, errCode, errDesc);
      print("width", aiOut[0][0]);
      print("height", aiOut[1][0]);
      print("frameResolution", aiOut[2][0]);
      print("frameRate", aiOut[3][0]);
      print("frameCount", aiOut[4][0]);
      print("bitDepth", aiOut[5][0]);
      print("bitRate", aiOut[6][0]);
    }
    else
    {
      Integer[][] aiOut = { {null}, {null}, {null} };
      String[] sourceEncoding = { null };
      AnnCltInServer.getOrdAudioAttributes(
        source, mimeType, formatCode, new CLOB[] { null }, compressionType, aiOut[0], aiOut[1],
        aiOut[2], sourceEncoding, duration, xmlInf, errCode, errDesc);
      print("numChannels", aiOut[0][0]);
      print("sampleRate", aiOut[1][0]);
      print("sampleSize", aiOut[2][0]);
      print("sourceEncoding", sourceEncoding[0]);
    }
    print("mimeType", mimeType[0]);
    print("formatCode", formatCode[0]);
    print("compressionType", compressionType[0]);
    print("duration", duration[0]);
    print("errCode", errCode[0]);
    print("errDesc", errDesc[0]);
    // CLOB positions start at 1, so this reads the whole text; its length is narrowed to int.
    print("xmlInf", xmlInf[0].getSubString(1, (int)xmlInf[0].length()));
    // Exits with 0 only when no error code was set.
    System.exit(errCode[0] == null ? 0 : 1);
  }

  private static void print(String szName, Object oValue)
  {
    // A value that was not filled prints as "null".
    System.out.println(szName + ": " + oValue);
  }

  /**
   * Returns the exit code: 1 when parsing reported an error or the PL/SQL could not be written,
   * otherwise 0.
   */
  private static int annotate(String szFile, String szOfm) throws Exception
  {
    AnnotatorExample example = new AnnotatorExample();
    // Sends Status text to ConsoleOutput on stderr, which keeps stdout for the XML.
    Status.initStatus(example);
    AnnotationHandler handler = new AnnotationHandler(0);
    handler.parseMedia(szFile, example);
    // On failure only m_ex is set, so m_ann must not be used.
    if (example.m_ex != null)
      return 1;
    Annotation ann = example.m_ann;
    // When the parser has no samples the handler only warns, so the run goes on.
    handler.extractMedia(ann, example);
    // Drops the parser and closes its stream; this must follow extraction, which still needs both.
    handler.annotationComplete(ann);
    System.out.print(ann.exportToXML());
    if (szOfm != null)
    {
      // the annotation's object is selected by the bind variable :id
      OrdWizardMapping mapping = new OrdWizardMapping(
        "MEDIA_DIR", new File(szFile).getAbsoluteFile().getParent(), "media_table", null,
        "media", "media_table", "id = :id", false, false, 0, null);
      try
      {
        mapping.saveMapping(szOfm, ann);
      }
      catch (IOException e)
      {
        System.err.println("Error: " + e.getMessage());
        // Returns 1 although the XML has already been printed.
        return 1;
      }
      System.err.println("PL/SQL written to " + szOfm);
    }
    return 0;
  }

  public void ConsoleOutput(String szText)
  {
    System.err.print(szText);
  }

  public void parsePerformed(Annotation annotation)
  {
    m_ann = annotation;
  }

  public void extractionPerformed(Annotation annotation)
  {
    System.err.println("Samples extracted.");
  }

  public void insertionPerformed(Annotation annotation, Connection conn)
  {
  }

  /**
   * Recording the exception is what makes annotate return 1.
   */
  public void errorOccured(Annotation annotation, Exception ex)
  {
    m_ex = ex;
    System.err.println("Error: " + ex);
  }

  /**
   * Warnings are not recorded, so they never change the exit code.
   */
  public void warningOccured(Annotation annotation, Exception ex)
  {
    System.err.println("Warning: " + ex.getMessage());
  }
}
