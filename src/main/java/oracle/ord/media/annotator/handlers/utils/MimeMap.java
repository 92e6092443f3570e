package oracle.ord.media.annotator.handlers.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.io.SeekableInputStream;
import oracle.ord.media.annotator.io.StorageSystem;
import oracle.ord.media.annotator.utils.PreferenceConstants;
import oracle.ord.media.annotator.utils.Preferences;
import oracle.ord.media.annotator.utils.Status;
import oracle.ord.media.annotator.utils.TupleList;

/**
 * What the annotator knows of each mime type, read on first use from the two files the
 * preferences name. A line of the mime map file holds a mime type, its file type (VIDEO, AUDIO),
 * its parser class, its root annotation and its format codes; a line of the mime types file holds
 * a mime type and its file extensions. Lines starting with # are comments.
 */
public class MimeMap
{
  private static Vector ms_vctMimeTypes;       // in file order
  private static Hashtable ms_htEntries;       // mime type -> {file type, parser, root annotation}
  private static TupleList ms_tlFormatCodes;   // (mime type, format code)
  private static TupleList ms_tlExtensions;    // (mime type, extension)

  /** One mime type for each distinct parser of the file type, in file order. */
  public static String[] getUniqueParserMimeType(String szFileType)
  {
    load();
    Vector vctParsers = new Vector();
    Vector vctMimeTypes = new Vector();
    for (int i = 0; i < ms_vctMimeTypes.size(); i++)
    {
      String szMimeType = (String)ms_vctMimeTypes.elementAt(i);
      String[] aszEntry = (String[])ms_htEntries.get(szMimeType);
      if (aszEntry[0].equals(szFileType) && !vctParsers.contains(aszEntry[1]))
      {
        vctParsers.addElement(aszEntry[1]);
        vctMimeTypes.addElement(szMimeType);
      }
    }
    String[] aszMimeTypes = new String[vctMimeTypes.size()];
    vctMimeTypes.copyInto(aszMimeTypes);
    return aszMimeTypes;
  }

  /** The format codes of a mime type, or null for an unknown one. */
  public static Vector getFormatCodeByMimeType(String szMimeType)
  {
    load();
    return ms_htEntries.containsKey(szMimeType) ? ms_tlFormatCodes.searchByItem1(szMimeType) : null;
  }

  /** The mime types that have the format code, in file order; empty when none has. */
  public static Vector getMimeTypeByFormatCode(String szFormatCode)
  {
    load();
    return ms_tlFormatCodes.searchByItem2(szFormatCode);
  }

  /** The first mime type with the file extension, or null. */
  public static String getMimeTypeByExtension(String szExtension)
  {
    load();
    Vector vct = ms_tlExtensions.searchByItem2(szExtension.toLowerCase());
    return vct.isEmpty() ? null : (String)vct.firstElement();
  }

  /** The parser class of a mime type, or null for an unknown one. */
  public static String getParserByMimeType(String szMimeType)
  {
    return getEntry(szMimeType, 1);
  }

  /** The name of the root annotation of a mime type, or null for an unknown one. */
  public static String getRootAnnByMimeType(String szMimeType)
  {
    return getEntry(szMimeType, 2);
  }

  private static String getEntry(String szMimeType, int iField)
  {
    load();
    String[] aszEntry = (szMimeType == null) ? null : (String[])ms_htEntries.get(szMimeType);
    return (aszEntry == null) ? null : aszEntry[iField];
  }

  /** A file that cannot be read is reported, and what was read of the files is kept. */
  private static synchronized void load()
  {
    if (ms_htEntries != null)
      return;
    if (Preferences.getPrefs() == null)
      Preferences.initPreferences();
    ms_vctMimeTypes = new Vector();
    ms_htEntries = new Hashtable();
    ms_tlFormatCodes = new TupleList();
    ms_tlExtensions = new TupleList();
    try
    {
      loadFiles();
    }
    catch (IOException e)
    {
      Status.getStatus().ReportError(Status.ERR_LEVEL_ERROR, e);
    }
  }

  private static void loadFiles() throws IOException
  {
    Vector vctLines = readLines(PreferenceConstants.SZ_MIMEMAP_FILE);
    for (int i = 0; i < vctLines.size(); i++)
    {
      String[] aszLine = (String[])vctLines.elementAt(i);
      if (aszLine.length < 4)
        throw new IOException("Mime map line without parser or root annotation: " + aszLine[0]);
      ms_vctMimeTypes.addElement(aszLine[0]);
      ms_htEntries.put(aszLine[0], new String[] { aszLine[1], aszLine[2], aszLine[3] });
      for (int j = 4; j < aszLine.length; j++)
        ms_tlFormatCodes.add(aszLine[0], aszLine[j].toUpperCase());
    }
    vctLines = readLines(PreferenceConstants.SZ_MIMETYPES_FILE);
    for (int i = 0; i < vctLines.size(); i++)
    {
      String[] aszLine = (String[])vctLines.elementAt(i);
      for (int j = 1; j < aszLine.length; j++)
        ms_tlExtensions.add(aszLine[0], aszLine[j].toLowerCase());
    }
  }

  /** The words of each line of the file that the preference names, but for comments. */
  private static Vector readLines(String szPrefName) throws IOException
  {
    StorageSystem store = AnnotationHandler.getStorageSystem();
    String szFile = store.mapSystemNameToResourceName(Preferences.getPrefs().getProperty(szPrefName));
    BufferedReader br = new BufferedReader(new InputStreamReader(
      new SeekableInputStream(store.getResource(szFile, "r")), "UTF-8"));
    Vector vctLines = new Vector();
    try
    {
      for (String szLine = br.readLine(); szLine != null; szLine = br.readLine())
      {
        StringTokenizer st = new StringTokenizer(szLine);
        if (szLine.trim().startsWith("#") || !st.hasMoreTokens())
          continue;
        String[] aszWords = new String[st.countTokens()];
        for (int i = 0; i < aszWords.length; i++)
          aszWords[i] = st.nextToken();
        vctLines.addElement(aszWords);
      }
    }
    finally
    {
      br.close();
    }
    return vctLines;
  }
}
