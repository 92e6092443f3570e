/*
 * Extracts video and audio attributes from a database BLOB or BFILE by running the annotator's
 * parsers over it, and copies the results into one-element arrays that act as output parameters.
 * The public entry points either parse once with a MIME type the caller supplies or, when none is
 * given, try each parser MIME type listed for the media kind until one produces an annotation.
 * Each parse builds a fresh instance that acts as the listener of a new AnnotationHandler. The
 * callbacks store the annotation or the error in instance fields, and the static code reads those
 * fields right after parsing. The result is checked against the format codes MimeMap lists for the
 * MIME type, and exceptions raised while parsing become an error code and stack-trace text instead
 * of being thrown.
 */
package oracle.ord.media.annotator.servclt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.handlers.utils.MimeMap;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

// Implementation of annotation API to be used by server callouts.
public class AnnCltInServer implements AnnListener
{

  /**
   * Returns a fixed string literal; nothing else in this class reads it.
   */
  public static String getVersion()
  { return "10.1.0.0.0"; }

  /**
   * The mode is passed to Status as its output mode when the next instance is built.
   */
  public static void setOutputToStatus()
    { m_iStatusOutputMode = new Integer(Status.OUTPUT_MODE_STATUS); }

  /**
   * Like setOutputToStatus, this takes effect only for instances built after the call, because the
   * mode lives in a static field that every later constructor reads.
   */
  public static void setOutputToVerbose()
    { m_iStatusOutputMode = new Integer(Status.OUTPUT_MODE_VERBOSE); }

  /**
   * Deferred in the same way; later instances set Status to trace output.
   */
  public static void setOutputToTrace()
    { m_iStatusOutputMode = new Integer(Status.OUTPUT_MODE_TRACE); }

  /**
   * With the mode cleared, the constructor leaves Status's output mode unchanged and gives the
   * console a null output.
   */
  public static void setOutputToNull()
    { m_iStatusOutputMode = null; }

  /**
   * Each array argument is a one-element holder whose slot 0 carries a result back. mimeType[0] is
   * also an input, and xmlInf[0], when non-null, is a caller-supplied CLOB that receives the XML
   * export. Parse failures are recorded in errCode[0] and errDesc[0] instead of being thrown.
   */
  public static void getOrdVideoAttributes(
    BLOB     source,
    String[] mimeType,
    String[] formatCode,
    CLOB[]   srcDesc,
    Integer[] srcWidth,
    Integer[] srcHeight,
    Integer[] frameResolution,
    Integer[] frameRate,
    Integer[] duration,
    Integer[] frameCount,
    String[]  compressionType,
    Integer[] bitDepth,
    Integer[] bitRate,
    CLOB[]    xmlInf,
    Integer[] errCode,
    String[]  errDesc)
  {
    InputStream lobIS = null;
    try
    {
      // A known MIME type means one parse with that type; otherwise the parser types listed for
      // VIDEO are tried in turn.
      if (mimeType[0] != null)
      {
        // The check runs before the stream is opened. A request for an ASF type without the ASF
        // parser class fails at once with ASFParserNotLoaded, which getErrorCode maps to
        // I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT.
        if(isASFMimetype(mimeType[0]) && isASFClassLoaded() == false)
        {
          throw new ASFParserNotLoaded();
        }
        // The stream wraps the LOB. The LOB's length is passed separately, because the
        // stream-based path takes it as its own argument.
        lobIS = new MADataInputStream(
          source, false, MADataInputStream.getDefaultEncoding(), null);

        getOrdVideoAttributes(
          lobIS, source.length(), mimeType, formatCode, srcDesc, srcWidth, srcHeight,
          frameResolution, frameRate, duration, frameCount, compressionType,
          bitDepth, bitRate, xmlInf, errCode, errDesc);
      }
      else
      {
        // genAnnotation(BLOB, ...) opens and closes its own stream for each candidate, so lobIS
        // stays null on this path and the finally block has nothing to close.
        Annotation ann = genAnnotation(source, AnnCltInServer.DEFAULT_VIDOBJ_TYPE);
        setOrdVideoAttributes(
          ann, mimeType, formatCode, srcDesc, srcWidth, srcHeight, frameResolution, frameRate,
          duration, frameCount, compressionType, bitDepth, bitRate, xmlInf, errCode, errDesc);
      }
    }
    catch (RuntimeException ex)
    {
      // Both catch blocks do the same thing: the error goes into the output holders and is
      // reported to Status, not thrown to the caller.
      runErrorHandle(ex, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    finally
    {
      // Closing happens after any earlier error was recorded. A failure here calls runErrorHandle
      // again and overwrites errCode[0] and errDesc[0] with the close error.
      try
      {
        if (lobIS != null)
          lobIS.close();
      }
      catch (IOException ex)
      {
        runErrorHandle(ex, errCode, errDesc);
      }
    }
  }

  /**
   * Same flow as the BLOB overload, with the BFILE read through MADataInputStream and candidates
   * tried by genAnnotation(BFILE, ...).
   */
  public static void getOrdVideoAttributes(
    BFILE    source,
    String[] mimeType,
    String[] formatCode,
    CLOB[]   srcDesc,
    Integer[] srcWidth,
    Integer[] srcHeight,
    Integer[] frameResolution,
    Integer[] frameRate,
    Integer[] duration,
    Integer[] frameCount,
    String[]  compressionType,
    Integer[] bitDepth,
    Integer[] bitRate,
    CLOB[]    xmlInf,
    Integer[] errCode,
    String[]  errDesc)
  {
    InputStream lobIS = null;
    try
    {
      if (mimeType[0] != null)
      {
        if(isASFMimetype(mimeType[0]) && isASFClassLoaded() == false)
        {
          throw new ASFParserNotLoaded();
        }
        lobIS = new MADataInputStream(
          source, false, MADataInputStream.getDefaultEncoding(), null);

        getOrdVideoAttributes(
          lobIS, source.length(), mimeType, formatCode, srcDesc, srcWidth, srcHeight,
          frameResolution, frameRate, duration, frameCount, compressionType,
          bitDepth, bitRate, xmlInf, errCode, errDesc);
      }
      else
      {
        Annotation ann = genAnnotation(source, AnnCltInServer.DEFAULT_VIDOBJ_TYPE);
        setOrdVideoAttributes(
          ann, mimeType, formatCode, srcDesc, srcWidth, srcHeight, frameResolution, frameRate,
          duration, frameCount, compressionType, bitDepth, bitRate, xmlInf, errCode, errDesc);
      }
    }
    catch (RuntimeException ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    finally
    {
      try
      {
        if (lobIS != null)
          lobIS.close();
      }
      catch (IOException ex)
      {
        runErrorHandle(ex, errCode, errDesc);
      }
    }
  }

  /**
   * Shared by both public overloads once a MIME type is known. It first clears every holder except
   * mimeType, srcDesc and xmlInf. Fields the annotation lacks therefore come back null, and the
   * null checks in setOrdVideoAttributes fall through to the video annotation.
   */
  private static void getOrdVideoAttributes(
    InputStream source,
    long        length,
    String[]    mimeType,
    String[]    formatCode,
    CLOB[]      srcDesc,
    Integer[]   srcWidth,
    Integer[]   srcHeight,
    Integer[]   frameResolution,
    Integer[]   frameRate,
    Integer[]   duration,
    Integer[]   frameCount,
    String[]    compressionType,
    Integer[]   bitDepth,
    Integer[]   bitRate,
    CLOB[]      xmlInf,
    Integer[]   errCode,
    String[]    errDesc)
  {
    formatCode[0]      = null;
    srcWidth[0]        = null;
    srcHeight[0]       = null;
    frameResolution[0] = null;
    frameRate[0]       = null;
    duration[0]        = null;
    frameCount[0]      = null;
    compressionType[0] = null;
    bitDepth[0]        = null;
    bitRate[0]         = null;
    // The error holders are cleared as well, so a null errCode[0] after this method means it
    // recorded no error.
    errCode[0]         = null;
    errDesc[0]         = null;

    Annotation ann = null;
    try
    {
      // This throws InconsistentMimeTypeException when the parsed format code does not fit the
      // given MIME type. Unlike the candidate loops, this path does not recover, and the error is
      // reported as I_ERROR_INVAL_INPUT_FORMAT.
      ann = genAnnotation(source, mimeType[0], length);
      setOrdVideoAttributes(
        ann, mimeType, formatCode, srcDesc, srcWidth, srcHeight, frameResolution, frameRate,
        duration, frameCount, compressionType, bitDepth, bitRate, xmlInf, errCode, errDesc);
    }
    catch (RuntimeException ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
  }

  // set the video attributes of instruments supporting:
  // oracle.ord.media.annotator.annotations.VideoAnn
  private static void setOrdVideoAttributes(
    Annotation ann,
    String[]   mimeType,
    String[]   formatCode,
    CLOB[]     srcDesc,
    Integer[]  srcWidth,
    Integer[]  srcHeight,
    Integer[]  frameResolution,
    Integer[]  frameRate,
    Integer[]  duration,
    Integer[]  frameCount,
    String[]   compressionType,
    Integer[]  bitDepth,
    Integer[]  bitRate,
    CLOB[]     xmlInf,
    Integer[]  errCode,
    String[]   errDesc)
    throws SQLException
  {
    // Only a top-level annotation named MovieAnn supplies container values first. The video
    // annotation later fills mimeType, formatCode and duration only where they are still null.
    if (ann.getName().equals("MovieAnn"))
    {
      if (mimeType[0] == null)
      {
        mimeType[0] = castToString(ann.getAttribute("MEDIA_SOURCE_MIME_TYPE"));
      }
      formatCode[0] = castToString(ann.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
      duration[0]   = castToInteger(ann.getAttribute("MEDIA_DURATION"));
    }

    Annotation vidAnn = null;
    // The video annotation is the top annotation itself, or else the first entry from
    // getSubAnnotations that descends from VideoAnn. If neither exists, vidAnn stays null and only
    // the MovieAnn fields and the XML are produced.
    if (ann.isDescendentOf("VideoAnn"))
    {
      vidAnn = ann;
    }
    else
    {
      for (Enumeration e = ann.getSubAnnotations(); e.hasMoreElements();)
      {
        Annotation subAnn = (Annotation)e.nextElement();
        if (subAnn.isDescendentOf("VideoAnn"))
        {
          vidAnn = subAnn;
          break;
        }
      }
    }

    if (vidAnn != null)
    {
      if (mimeType[0] == null)
      {
        mimeType[0] = castToString(vidAnn.getAttribute("MEDIA_SOURCE_MIME_TYPE"));
      }
      if (formatCode[0] == null)
      {
        formatCode[0] = castToString(vidAnn.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
      }
      srcWidth[0]        = castToInteger(vidAnn.getAttribute("VIDEO_SRC_WIDTH"));
      srcHeight[0]       = castToInteger(vidAnn.getAttribute("VIDEO_SRC_HEIGHT"));
      // If either source dimension is missing, both are replaced from the resolution attributes,
      // so width and height come from the same pair of attributes.
      if (srcWidth[0] == null || srcHeight[0] == null)
      {
        srcWidth[0]        = castToInteger(vidAnn.getAttribute("VIDEO_HORIZONTAL_RES"));
        srcHeight[0]       = castToInteger(vidAnn.getAttribute("VIDEO_VERTICAL_RES"));
      }
      frameRate[0]       = castToInteger(vidAnn.getAttribute("VIDEO_FRAME_RATE"));
      // The video annotation's own duration is kept apart so it can feed the frame count even when
      // the MovieAnn duration was already set.
      Integer annDur     = castToInteger(vidAnn.getAttribute("MEDIA_DURATION"));
      if (duration[0] == null)
      {
        duration[0] = annDur;
      }
      // The frame count is rate times duration; for example, a rate of 25 and a duration of 8 give
      // 200. It stays null when either value is missing or could not be converted to an Integer.
      if (frameRate[0] != null && annDur != null)
      {
        frameCount[0] = new Integer(frameRate[0].intValue() * annDur.intValue());
      }
      compressionType[0] = castToString(vidAnn.getAttribute("MEDIA_FORMAT_ENCODING_CODE"));
      bitDepth[0]        = castToInteger(vidAnn.getAttribute("VIDEO_DEPTH"));
      bitRate[0]         = castToInteger(vidAnn.getAttribute("MEDIA_BITRATE"));
      // Falls back to the average bitrate when no plain bitrate attribute converts to an Integer.
      if (bitRate[0] == null)
      {
        bitRate[0] = castToInteger(vidAnn.getAttribute("MEDIA_AVG_BITRATE"));
      }
    }
    // The XML of the whole annotation, not only the video part, is written starting at position 1,
    // the first character of a CLOB. Nothing is written when the caller passed no CLOB.
    if (xmlInf[0] != null)
    {
      xmlInf[0].putString(1, ann.exportToXML());
    }
  }

  /**
   * Audio counterpart of the BLOB video entry point, with the same holder and error conventions.
   * Here the finally block also turns a RuntimeException from close into error output.
   */
  public static void getOrdAudioAttributes(
    BLOB     source,
    String[] mimeType,
    String[] formatCode,
    CLOB[]   srcDesc,
    String[] compressionType,
    Integer[] numChannels,
    Integer[] sampleRate,
    Integer[] sampleSize,
    String[]  sourceEncoding,
    Integer[] duration,
    CLOB[]    xmlInf,
    Integer[] errCode,
    String[]  errDesc)
  {
    InputStream lobIS = null;

    try
    {
      if (mimeType[0] != null)
      {
        if(isASFMimetype(mimeType[0]) && isASFClassLoaded() == false)
        {
          throw new ASFParserNotLoaded();
        }

        lobIS = new MADataInputStream(
          source, false, MADataInputStream.getDefaultEncoding(), null);

        getOrdAudioAttributes(
          lobIS, source.length(), mimeType, formatCode, srcDesc, compressionType,
          numChannels, sampleRate, sampleSize, sourceEncoding, duration, xmlInf,
          errCode, errDesc);
      }
      else
      {
        // Candidates are the parser MIME types MimeMap lists for AUDIO.
        Annotation ann = genAnnotation(source, AnnCltInServer.DEFAULT_AUDOBJ_TYPE);
        setOrdAudioAttributes(
          ann, mimeType, formatCode, srcDesc, compressionType, numChannels,
          sampleRate, sampleSize, sourceEncoding, duration, xmlInf, errCode, errDesc);
      }

    }
    catch (RuntimeException ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    finally
    {
      try
      {
        if (lobIS != null)
          lobIS.close();
      }
      catch (IOException ex)
      {
        runErrorHandle(ex, errCode, errDesc);
      }
      catch (RuntimeException ex)
      {
        runErrorHandle(ex, errCode, errDesc);
      }
    }
  }

  /**
   * Same flow as the BLOB audio overload, reading the BFILE and trying candidates with
   * genAnnotation(BFILE, ...).
   */
  public static void getOrdAudioAttributes(
    BFILE     source,
    String[]  mimeType,
    String[]  formatCode,
    CLOB[]    srcDesc,
    String[]  compressionType,
    Integer[] numChannels,
    Integer[] sampleRate,
    Integer[] sampleSize,
    String[]  sourceEncoding,
    Integer[] duration,
    CLOB[]    xmlInf,
    Integer[] errCode,
    String[]  errDesc)
  {
    InputStream lobIS = null;

    try
    {
      if (mimeType[0] != null)
      {
        if(isASFMimetype(mimeType[0]) && isASFClassLoaded() == false)
        {
          throw new ASFParserNotLoaded();
        }

        lobIS = new MADataInputStream(
          source, false, MADataInputStream.getDefaultEncoding(), null);

        getOrdAudioAttributes(
          lobIS, source.length(), mimeType, formatCode, srcDesc, compressionType,
          numChannels, sampleRate, sampleSize, sourceEncoding, duration, xmlInf,
          errCode, errDesc);
      }
      else
      {
        Annotation ann = genAnnotation(source, AnnCltInServer.DEFAULT_AUDOBJ_TYPE);
        setOrdAudioAttributes(
          ann, mimeType, formatCode, srcDesc, compressionType, numChannels,
          sampleRate, sampleSize, sourceEncoding, duration, xmlInf, errCode, errDesc);
      }

    }
    catch (RuntimeException ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
    finally
    {
      try
      {
        if (lobIS != null)
          lobIS.close();
      }
      catch (IOException ex)
      {
        runErrorHandle(ex, errCode, errDesc);
      }
    }
  }

  /**
   * Clears the audio holders before parsing, as the video path does. A single Exception catch also
   * covers runtime exceptions here.
   */
  private static void getOrdAudioAttributes(
    InputStream source,
    long        length,
    String[]    mimeType,
    String[]    formatCode,
    CLOB[]      srcDesc,
    String[]    compressionType,
    Integer[]   numChannels,
    Integer[]   sampleRate,
    Integer[]   sampleSize,
    String[]    sourceEncoding,
    Integer[]   duration,
    CLOB[]      xmlInf,
    Integer[]   errCode,
    String[]    errDesc)
  {
    formatCode[0]      = null;
    compressionType[0] = null;
    numChannels[0]     = null;
    sampleRate[0]      = null;
    sampleSize[0]      = null;
    sourceEncoding[0]  = null;
    duration[0]        = null;
    errCode[0]         = null;
    errDesc[0]         = null;

    Annotation ann = null;
    try
    {
      ann = genAnnotation(source, mimeType[0], length);
      setOrdAudioAttributes(
        ann, mimeType, formatCode, srcDesc, compressionType, numChannels,
        sampleRate, sampleSize, sourceEncoding, duration, xmlInf, errCode, errDesc);
    }
    catch (Exception ex)
    {
      runErrorHandle(ex, errCode, errDesc);
    }
  }

  // set the audio attributes of instruments supporting:
  // oracle.ord.media.annotator.annotations.AudioAnn
  private static void setOrdAudioAttributes(
    Annotation ann,
    String[]   mimeType,
    String[]   formatCode,
    CLOB[]     srcDesc,
    String[]   compressionType,
    Integer[]  numChannels,
    Integer[]  sampleRate,
    Integer[]  sampleSize,
    String[]   sourceEncoding,
    Integer[]  duration,
    CLOB[]     xmlInf,
    Integer[]  errCode,
    String[]   errDesc)
    throws SQLException
  {
    // Only a top-level annotation named MediaAnn contributes container values, including the
    // encoding code that later also becomes sourceEncoding.
    if (ann.getName().equals("MediaAnn"))
    {
      if (mimeType[0] == null)
      {
        mimeType[0]         = castToString(ann.getAttribute("MEDIA_SOURCE_MIME_TYPE"));
      }
      formatCode[0]       = castToString(ann.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
      compressionType[0]  = castToString(ann.getAttribute("MEDIA_FORMAT_ENCODING_CODE"));
      duration[0]         = castToInteger(ann.getAttribute("MEDIA_DURATION"));
    }

    // Unlike the video path, the top annotation is the fallback. When neither it nor any
    // sub-annotation descends from AudioAnn, the audio fields are read from the top annotation, so
    // audAnn is non-null whenever ann is.
    Annotation audAnn = ann;
    if (!ann.isDescendentOf("AudioAnn"))
    {
      for (Enumeration e = ann.getSubAnnotations(); e.hasMoreElements();)
      {
        Annotation subAnn = (Annotation)e.nextElement();
        if (subAnn.isDescendentOf("AudioAnn"))
        {
          audAnn = subAnn;
          break;
        }
      }
    }

    // These three only fill gaps left by the MediaAnn step, or all of them when the top annotation
    // had another name.
    if (mimeType[0] == null)
    {
      mimeType[0] = castToString(audAnn.getAttribute("MEDIA_SOURCE_MIME_TYPE"));
    }
    if (formatCode[0] == null)
    {
      formatCode[0] = castToString(audAnn.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE"));
    }
    if (compressionType[0] == null)
    {
      compressionType[0] =
        castToString(audAnn.getAttribute("MEDIA_FORMAT_ENCODING_CODE"));
    }

    if (duration[0] == null)
    {
      duration[0] =
        castToInteger(audAnn.getAttribute("MEDIA_DURATION"));
    }
    numChannels[0]    = castToInteger(audAnn.getAttribute("AUDIO_NUM_CHANNELS"));
    sampleRate[0]     = castToInteger(audAnn.getAttribute("AUDIO_SAMPLE_RATE"));
    sampleSize[0]     = castToInteger(audAnn.getAttribute("AUDIO_BITS_PER_SAMPLE"));
    // sourceEncoding mirrors the final compressionType, whichever annotation supplied it.
    sourceEncoding[0] = compressionType[0];

    // As in the video path, the full annotation's XML goes to the caller's CLOB only when one was
    // passed.
    if (xmlInf[0] != null)
    {
      xmlInf[0].putString(1, ann.exportToXML());
    }
  }

  /**
   * Runs one parse on a fresh instance, because the result and error live in instance fields that
   * a parse overwrites. A parse error reported through errorOccured is rethrown as it is. A
   * successful result must also pass validateAnnotation before it is returned.
   */
  private static Annotation genAnnotation(
    InputStream source,
    String      mimeType,
    long        length)
    throws Exception
  {
    // The constructor swallows handler setup failures and leaves m_annHdlr null; that case becomes
    // AnnHandlerInitException here.
    AnnCltInServer caller = new AnnCltInServer();
    if (caller.m_annHdlr == null)
    {
      throw new AnnHandlerInitException("Cannot create Annotation Handler");
    }

    // m_ann and m_ex are read as soon as this returns, so the handler is expected to have called
    // parsePerformed or errorOccured by then.
    caller.parseMedia(source, mimeType, length);
    if (caller.m_ex != null)
      throw caller.m_ex;

    validateAnnotation(mimeType, caller);
    return caller.m_ann;
  }

  /**
   * Tries each parser MIME type MimeMap lists for fileType until one parse succeeds and validates.
   * Handler, parser and other failures move on to the next candidate. An
   * InconsistentMimeTypeException may instead return the parsed annotation with its MIME type
   * corrected from the format code. If no candidate yields an annotation,
   * NoValidParserFoundException is thrown.
   */
  private static Annotation genAnnotation(BLOB source, String fileType)
    throws Exception
  {
    Annotation ann = null;

    String[] pMimeTypeArray = MimeMap.getUniqueParserMimeType(fileType);

    for (int i = 0; i < pMimeTypeArray.length; i++)
    {
      String mimeType = pMimeTypeArray[i];

      // ASF candidates are skipped silently when the ASF parser class is absent, whereas the
      // public entry points fail in that case.
      if(isASFMimetype(mimeType) && isASFClassLoaded() == false)
      {
        continue; // skip this mimetype
      }

      // Each candidate gets a new stream, and the finally block closes it whether the attempt
      // succeeds, fails, returns early or throws.
      MADataInputStream lobIS = new MADataInputStream(
        source, false, MADataInputStream.getDefaultEncoding(), null);
      long length = source.length();

      try
      {
        ann = genAnnotation(lobIS, mimeType, length);
        // The first successful candidate wins, and later ones are not tried.
        break;
      }
      catch (AnnHandlerInitException ex)
      {
      }
      catch (InconsistentMimeTypeException ex)
      {
        // Looks up the MIME types listed for the format code the parser actually found. The
        // annotation is returned with the first listed type that differs, ignoring case, from the
        // candidate. For example, if the code lists [X, Y], candidate X returns with Y, and
        // candidate Z returns with X.
        Annotation inconsistAnn = ex.getAnnotation();
        if ( inconsistAnn != null )
        {
          Vector vCorrtMimeTypes = null;
          String curFormatCode = (String)
            inconsistAnn.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE");
          vCorrtMimeTypes = MimeMap.getMimeTypeByFormatCode(curFormatCode);

          // An empty list leaves the candidate loop as a plain Exception and ends the search;
          // getErrorCode reports it as I_ERROR_INTERNAL.
          if (vCorrtMimeTypes.size() == 0)
          {
            throw new Exception ("Invalid format code found");
          }

          for (int iterator = 0; iterator < vCorrtMimeTypes.size(); iterator++)
          {
            if (!mimeType.equalsIgnoreCase(
              (String)vCorrtMimeTypes.get(iterator)))
            {
              // given mimetype is wrong, inconsistent with the media content.
              // choose the first matched mimetype
              // and return this annotation
              inconsistAnn.setAttribute("MEDIA_SOURCE_MIME_TYPE",
                                        vCorrtMimeTypes.get(iterator));
              return inconsistAnn;
            }
          }
          // given mimetype matches the format code; keep it on the
          // annotation and go on with the next mimetype
          inconsistAnn.setAttribute("MEDIA_SOURCE_MIME_TYPE", mimeType);
        }
      }
      catch (NoValidParserFoundException ex)
      {
        // intentionally left blank
      }
      catch (Exception ex)
      {
        // intentional, check all mimetypes
      }
      finally
      {
        lobIS.close();
      }
    }

    // ann is set only by a successful candidate; the inconsistent-type recovery returns directly
    // instead.
    if (ann != null) // initial a mimetype is found
    {
      return ann;
    }

    // getErrorCode maps this exception to I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT.
    throw new NoValidParserFoundException("could not find a parser");
  }

  /**
   * Same candidate search as the BLOB overload, reading the BFILE instead.
   */
  private static Annotation genAnnotation(BFILE source, String fileType)
    throws Exception
  {
    Annotation ann = null;

    String[] pMimeTypeArray = MimeMap.getUniqueParserMimeType(fileType);

    for (int i = 0; i < pMimeTypeArray.length; i++)
    {
      String mimeType = pMimeTypeArray[i];

      if(isASFMimetype(mimeType) && isASFClassLoaded() == false)
      {
        continue; // skip this mimetype
      }

      MADataInputStream lobIS = new MADataInputStream(
        source, false, MADataInputStream.getDefaultEncoding(), null);
      long length = source.length();

      try
      {
        ann = genAnnotation(lobIS, mimeType, length);
        break;
      }
      catch (AnnHandlerInitException ex)
      {
      }
      catch (InconsistentMimeTypeException ex)
      {
        Annotation inconsistAnn = ex.getAnnotation();
        if ( inconsistAnn != null )
        {
          Vector vCorrtMimeTypes = null;
          String curFormatCode = (String)
            inconsistAnn.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE");
          vCorrtMimeTypes = MimeMap.getMimeTypeByFormatCode(curFormatCode);

          if (vCorrtMimeTypes.size() == 0)
          {
            throw new Exception ("Invalid format code found");
          }

          for (int iterator = 0; iterator < vCorrtMimeTypes.size(); iterator++)
          {
            if (!mimeType.equalsIgnoreCase(
              (String)vCorrtMimeTypes.get(iterator)))
            {
              // given mimetype is wrong, inconsistent with the media content.
              // choose the first matched mimetype
              // and return this annotation
              inconsistAnn.setAttribute("MEDIA_SOURCE_MIME_TYPE",
                                        vCorrtMimeTypes.get(iterator));
              return inconsistAnn;
            }
          }
          // given mimetype matches the format code; keep it on the
          // annotation and go on with the next mimetype
          inconsistAnn.setAttribute("MEDIA_SOURCE_MIME_TYPE", mimeType);
        }
      }
      catch (NoValidParserFoundException ex)
      {
        // intentionally left blank
      }
      catch (Exception ex)
      {
        // intentional, check all mimetypes
      }
      finally
      {
        lobIS.close();
      }
    }
    if (ann != null) // initial a mimetype is found
    {
      return ann;
    }

    throw new NoValidParserFoundException("could not find a parser");
  }

  /**
   * Accepts the parse only when the upper-cased format code from the parser is among the codes
   * MimeMap lists for the requested MIME type; for example, a code "abc" matches a list holding
   * "ABC". A missing list or missing code counts as a mismatch. A mismatch is reported to Status
   * and thrown with the annotation attached, so a candidate loop can still use it. The method
   * never returns false.
   */
  private static boolean validateAnnotation(
    String mimeType, AnnCltInServer caller)
    throws InconsistentMimeTypeException
  {
    String curFormatCode = (String)
      caller.m_ann.getAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE");
    Vector vCorrtFormatCodes =  MimeMap.getFormatCodeByMimeType(mimeType);
    boolean bIsValid = false;
    if ( vCorrtFormatCodes != null && curFormatCode != null )
    {
      if ( vCorrtFormatCodes.contains(curFormatCode.toUpperCase()) )
      {
        bIsValid = true;
      }
    }
    if ( !bIsValid )
    {
      InconsistentMimeTypeException ex = new InconsistentMimeTypeException(
        caller.m_ann, "Returned mimetype and file format code is incompatible. "
        + "user expected formatcode =" + String.valueOf(vCorrtFormatCodes)
        + ", ann current formatcode =" + curFormatCode + ", mimetype = " + mimeType );
      Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR, ex);
      throw ex;
    }
    return true;
  }

  /**
   * Exact, case-sensitive comparison against three fixed types, so a differently cased type is not
   * treated as ASF.
   */
  private static boolean isASFMimetype(String mimetype)
  {
    return ( (mimetype.compareTo("audio/x-ms-wma") == 0) ||
             (mimetype.compareTo("video/x-ms-wmv") == 0) ||
             (mimetype.compareTo("video/x-ms-asf") == 0) );
  }

  /**
   * Looks the ASF parser class up by name on every call; any Exception from the lookup counts as
   * not loaded.
   */
  private static boolean isASFClassLoaded()
  {
    try
    {
      Class.forName("oracle.ord.media.annotator.parsers.asf.ASFParser");
      return true;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * Applies the static output mode, then installs the read-only storage system and creates a
   * handler. Setup failures are swallowed and leave m_annHdlr null, its default value, which
   * genAnnotation checks before parsing.
   */
  public AnnCltInServer()
  {
    // When a mode was set, console output goes to System.err; otherwise the console gets no
    // writer.
    if (m_iStatusOutputMode != null)
    {
      Status.getStatus().
        SetOutputMode(m_iStatusOutputMode.shortValue());
      m_annCltConsole.setOutput(new PrintWriter(System.err));
    }
    else
    {
      m_annCltConsole.setOutput(null);
    }

    try
    {
      // The storage system is set through a static call on every construction, before the handler
      // is created.
      oracle.ord.media.annotator.handlers.AnnotationHandler.setStorageSystem(
        oracle.ord.media.annotator.io.AnnotatorReadOnlyStorage.getReadOnlyStorageSysInstance());
      m_annHdlr =
        new oracle.ord.media.annotator.handlers.AnnotationHandler(0);
    }
    catch (oracle.ord.media.annotator.handlers.AnnotationHandlerException ex)
    {
      m_annHdlr = null;
    }
    catch (oracle.ord.media.annotator.io.AnnotatorIOException ex)
    {
      m_annHdlr = null;
    }
    catch (Throwable e)
    {
    }

    // Starts with no result and no error; the listener callbacks fill these in during parseMedia.
    m_ann = null;
    m_ex = null;
  }

  private void parseMedia(String location)
  {
    m_annHdlr.parseMedia(location, this);
  }

  /**
   * Passes this instance as the listener, so the handler's callbacks land in m_ann and m_ex.
   */
  private void parseMedia(InputStream source, String mimeType,
                          long length)
  {
    m_annHdlr.parseMedia(source, mimeType, this);
  }

  /**
   * Stores the annotation, tells the handler it is complete, and clears m_ex so that genAnnotation
   * does not throw.
   */
  public void parsePerformed(Annotation annotation)
  {
    m_ann = annotation;
    m_annHdlr.annotationComplete(annotation);
    m_ex = null;
  }

  /**
   * Extraction, insertion and warning callbacks are ignored; only parse results and errors feed
   * the attribute queries.
   */
  public void extractionPerformed(Annotation annotation)
  {
  }

  public void insertionPerformed(Annotation annotation, Connection conn)
  {
  }

  /**
   * Storing ex makes genAnnotation rethrow it, so the annotation stored here is not returned from
   * that parse.
   */
  public void errorOccured(Annotation annotation, Exception ex)
  {
    m_ann = annotation;
    m_ex = ex;
  }

  public void warningOccured(Annotation annotation, Exception ex)
  {
  }

  /**
   * errDesc receives the full stack trace text, not just the message. The error is also reported
   * to Status at error level.
   */
  private static void runErrorHandle(Exception ex, Integer[] errCode, String[] errDesc)
  {
    // Any earlier values are overwritten, so the last error handled is the one the caller sees.
    errCode[0] = getErrorCode(ex);
    errDesc[0] = getStackTrace(ex);
    Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR, ex);
  }

  /**
   * Returns null instead of throwing when the value is null or not a whole number; for example,
   * "30" gives 30 while "29.97" gives null. TimeCodeString values use their own integer
   * conversion.
   */
  private static Integer castToInteger(Object attrValue)
  {
    try
    {
      Integer integer;
      if (attrValue instanceof TimeCodeString)
      {
        integer = ((TimeCodeString)attrValue).toInteger();
      }
      else
      {
        integer = new Integer(attrValue.toString());
      }
      return integer;
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /**
   * Turns a missing attribute into null, because the NullPointerException from calling toString on
   * null is caught.
   */
  private static String castToString(Object attrValue)
  {
    try
    {
      return attrValue.toString();
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /**
   * The flush is needed before reading bos, or buffered text would be missing. The bytes are
   * decoded with the platform default charset.
   */
  private static String getStackTrace(Throwable e)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(bos);

    e.printStackTrace(pw);
    pw.flush();
    return bos.toString();
  }

  /**
   * Maps an exception class to one of the public error constants and falls back to
   * I_ERROR_INTERNAL. Factory exceptions are resolved further through their wrapped exception's
   * name. SQLException counts as a read error, and a missing ASF parser counts as an unsupported
   * or corrupted format.
   */
  private static Integer getErrorCode(Exception ex)
  {
    Integer errCode = I_ERROR_INTERNAL;

    if (ex instanceof oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException)
    {
      errCode = getFactoryErrorCode(
        (oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException)ex);
    }
    else if (ex instanceof AnnCltInServer.AnnHandlerInitException)
    {
      errCode = I_ERROR_INIT_PROC_ENVIR;
    }
    else if (ex instanceof SQLException)
    {
      errCode = I_ERROR_IO_READ;
    }
    else if (ex instanceof AnnCltInServer.InconsistentMimeTypeException)
    {
      errCode = I_ERROR_INVAL_INPUT_FORMAT;
    }
    else if ( (ex instanceof NoValidParserFoundException) ||
      (ex instanceof oracle.ord.media.annotator.parsers.ParserException) ||
      (ex instanceof ASFParserNotLoaded) )
    {
      errCode = I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT;
    }

    return errCode;
  }

  /**
   * Classifies by a substring of the lower-cased embedded exception name, so a name like
   * a.b.UnsupportedMimeTypeException matches "unsupportedmimetype". An annotation exception is
   * unwrapped one level further; any other name gives I_ERROR_INTERNAL.
   */
  private static Integer getFactoryErrorCode(
    oracle.ord.media.annotator.handlers.
      annotation.AnnotationFactoryException ex)
  {
    Integer errCode = I_ERROR_INTERNAL;

    String embExName = ex.getEmbExceptionName().toLowerCase();

    if (embExName.indexOf("unsupportedmimetype") >= 0)
    {
      errCode = I_ERROR_UNSUP_INPUT_FORMAT;
    }
    else if (embExName.indexOf("annotationexception") >= 0)
    {
      errCode = getAnnErrorCode(
	(oracle.ord.media.annotator.annotations.AnnotationException)ex.getException());
    }

    return errCode;
  }

  /**
   * Second level of the chain: a parser exception goes to getParserErrorCode, a save failure
   * counts as an invalid input format, and anything else is internal.
   */
  private static Integer getAnnErrorCode(
    oracle.ord.media.annotator.annotations.AnnotationException ex)
  {
    Integer errCode = I_ERROR_INTERNAL;

    String embExName = ex.getEmbExceptionName().toLowerCase();

    if (embExName.indexOf("parserexception") >= 0)
    {
      errCode = getParserErrorCode(
        (oracle.ord.media.annotator.parsers.ParserException)ex.getException());
    }
    else
    if (embExName.indexOf("annsaveexception") >= 0)
    {
      errCode = I_ERROR_INVAL_INPUT_FORMAT;
    }

    return errCode;
  }

  /**
   * Last level: I/O and end-of-file failures become read errors, internal parser failures become
   * parsing errors, and file-format failures become an unsupported or corrupted format. The checks
   * run in order, so a name matching several patterns takes the first match.
   */
  private static Integer getParserErrorCode(
    oracle.ord.media.annotator.parsers.ParserException ex)
  {
    Integer errCode = I_ERROR_INTERNAL;

    String embExName = ex.getEmbExceptionName().toLowerCase();

    if (embExName.indexOf("ioexception") >= 0 ||
        embExName.indexOf("eofexception") >= 0)
    {
      errCode = I_ERROR_IO_READ;
    }
    else
    if (embExName.indexOf("parserinternal") >= 0)
    {
      errCode = I_ERROR_PARSING;
    }
    else
    if (embExName.indexOf("fileformat") >= 0)
    {
      errCode = I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT;
    }

    return errCode;
  }

  // Output mode of status object.
  private static Integer m_iStatusOutputMode = null;
  /**
   * Category names passed to MimeMap.getUniqueParserMimeType to list candidate parser types when
   * the caller gives no MIME type.
   */
  private static final String DEFAULT_VIDOBJ_TYPE = "VIDEO";
  private static final String DEFAULT_AUDOBJ_TYPE = "AUDIO";

  private AnnotationHandler m_annHdlr;  // annotation handler
  /**
   * Set only by parsePerformed or errorOccured, and read by genAnnotation and validateAnnotation
   * right after a parse.
   */
  private Annotation m_ann;             // resulting annotation
  private Exception  m_ex;              // error during annotation
  /**
   * Static and shared by all instances; each constructor call resets its output writer.
   */
  private static AnnCltConsole m_annCltConsole = new AnnCltConsole();

  /**
   * Values placed in errCode[0]; I_ERROR_INTERNAL is the default when no rule in getErrorCode or
   * its helpers matches.
   */
  public static final Integer I_ERROR_INIT_PROC_ENVIR         = new Integer(702);
  public static final Integer I_ERROR_IO_READ                 = new Integer(703);
  public static final Integer I_ERROR_INVAL_INPUT_FORMAT      = new Integer(704);
  public static final Integer I_ERROR_UNSUP_INPUT_FORMAT      = new Integer(705);
  public static final Integer I_ERROR_UNSUP_CORRUPTED_INPUT_FORMAT      = new Integer(706);
  public static final Integer I_ERROR_PARSING                 = new Integer(713);
  public static final Integer I_ERROR_INTERNAL                = new Integer(714);

  /**
   * Thrown by the candidate searches when no MIME type produces an annotation.
   */
  public static class NoValidParserFoundException extends Exception
  {
    public NoValidParserFoundException()
    {
      super();
    }
    public NoValidParserFoundException(String msg)
    {
      super(msg);
    }
  }

  /**
   * Raised by the entry points when an ASF type is requested but the ASF parser class cannot be
   * found.
   */
  private static class ASFParserNotLoaded extends Exception
  {
    public ASFParserNotLoaded()
    {
      super("ASFParser class not loaded");
    }
  }

  /**
   * Raised by genAnnotation when the constructor could not create a handler. Candidate loops skip
   * to the next type, and entry points report it as I_ERROR_INIT_PROC_ENVIR.
   */
  public static class AnnHandlerInitException extends Exception
  {
    public AnnHandlerInitException()
    {
      super();
    }

    public AnnHandlerInitException(String msg)
    {
      super(msg);
    }
  }

  /**
   * Carries the annotation that failed validation, so a candidate loop can still return it with a
   * corrected MIME type. getAnnotation returns null when the no-argument constructor was used.
   */
  public static class InconsistentMimeTypeException extends Exception
  {
    private Annotation m_ann = null;
    public InconsistentMimeTypeException()
    {
      super();
    }

    public InconsistentMimeTypeException(Annotation ann, String msg)
    {
      super(msg);
      m_ann = ann;
    }

    public Annotation getAnnotation()
    {
      return m_ann;
    }

  }

}
