/*
 * Tests Preferences: the built-in defaults, values from the preferences file read through the
 * storage system set on AnnotationHandler, setProperty and clone, saveToFile, and
 * enableHTTPProxyServer, which sets JVM system properties. The storage system is static and
 * shared, so each test sets it as needed and resetStorage clears it afterwards.
 */
package oracle.ord.media.annotator.utils;

import static oracle.ord.media.annotator.utils.PreferenceConstants.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.io.AnnotatorIOException;
import oracle.ord.media.annotator.io.Seekable;
import oracle.ord.media.annotator.io.SeekableInputStream;
import oracle.ord.media.annotator.io.StorageSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreferencesTest
{
  private final StringBuilder out = new StringBuilder();

  @Before
  public void initStatus()
  {
    // Status messages from Preferences are collected in out.
    Status.initStatus(out::append);
  }

  @After
  public void resetStorage()
  {
    // Puts back the null storage system so a store set by one test does not leak into later ones.
    AnnotationHandler.setStorageSystem(null);
  }

  /** Serves the text as the preferences file; any other name is missing. */
  static StorageSystem serving(final String text)
  {
    // Maps every name to "store/" plus the name, and serves the text only for the mapped
    // preferences file name. Any other name, or a null text, throws AnnotatorIOException as a
    // missing file would.
    return new StorageSystem()
    {
      public String mapSystemNameToResourceName(String name)
      {
        return "store/" + name;
      }

      public Seekable getResource(String name, String mode) throws AnnotatorIOException
      {
        if (text == null || !name.equals("store/" + SZ_FILE_PREF))
          throw new AnnotatorIOException("missing " + name);
        return new SeekableInputStream(new ByteArrayInputStream(text.getBytes()));
      }
    };
  }

  @Test
  public void defaultsWhenTheShippedFileSetsNothingOrIsMissing()
  {
    // No storage system at all, and a store with no preferences file, must both give the same
    // defaults.
    for (StorageSystem store : new StorageSystem[] { null, serving(null) })
    {
      AnnotationHandler.setStorageSystem(store);
      Preferences p = new Preferences();
      assertEquals("conf/mimemap.txt", p.getProperty(SZ_MIMEMAP_FILE));
      assertEquals("conf/mime.types", p.getProperty(SZ_MIMETYPES_FILE));
      assertEquals("descriptors/", p.getProperty(SZ_DESCRIPTORS_DIR));
      assertEquals("localhost:1521:db", p.getProperty(SZ_CONN_SERVICE));
      assertEquals("false", p.getProperty(SZ_USE_HTTP_PROXY));
      // The password defaults to an empty string, not null.
      assertEquals("", p.getProperty(SZ_CONN_PASSWORD));
    }
  }

  @Test
  public void fileValuesOverrideDefaults()
  {
    // The text is in properties format. Keys it does not set keep their defaults, such as
    // ConnDriver staying "thin".
    AnnotationHandler.setStorageSystem(serving("ConnService=dbhost:1521:orcl\nMediaDir=/media\n"));
    Preferences p = new Preferences();
    assertEquals("dbhost:1521:orcl", p.getProperty(SZ_CONN_SERVICE));
    assertEquals("/media", p.getProperty(SZ_GEN_MEDIA_DIR));
    assertEquals("thin", p.getProperty(SZ_CONN_DRIVER));
  }

  @Test
  public void setPropertyAndClone() throws Exception
  {
    Preferences p = new Preferences();
    p.setProperty("Extra", "1");
    // A null key is ignored without an exception.
    p.setProperty(null, "ignored");
    // The clone is independent: the changes below to copy leave p unchanged. A null value clears a
    // key in the copy only.
    Preferences copy = (Preferences)p.clone();
    copy.setProperty("Extra", "2");
    copy.setProperty(SZ_CONN_SERVICE, null);
    assertEquals("1", p.getProperty("Extra"));
    assertEquals("localhost:1521:db", p.getProperty(SZ_CONN_SERVICE));
    assertEquals("2", copy.getProperty("Extra"));
    assertNull(copy.getProperty(SZ_CONN_SERVICE));
    assertEquals("thin", copy.getProperty(SZ_CONN_DRIVER));
  }

  @Test
  public void saveToFileLeavesThePasswordOut() throws Exception
  {
    // saveToFile writes SZ_RESOURCE_HEADER + SZ_FILE_PREF relative to the working folder. The test
    // refuses to run if that file is already there, so it never overwrites one, and it deletes the
    // file in finally.
    File file = new File(SZ_RESOURCE_HEADER + SZ_FILE_PREF);
    assertFalse("a stray " + file + " is in the working folder", file.exists());
    try
    {
      Preferences p = new Preferences();
      p.setProperty(SZ_CONN_PASSWORD, "secret");
      p.setProperty(SZ_CONN_USERNAME, "scott");
      p.saveToFile();
      Properties saved = new Properties();
      try (InputStream in = new FileInputStream(file))
      {
        saved.load(in);
      }
      // The saved file holds an empty password, while the value in memory is kept.
      assertEquals("", saved.getProperty(SZ_CONN_PASSWORD));
      assertEquals("scott", saved.getProperty(SZ_CONN_USERNAME));
      assertEquals("conf/mimemap.txt", saved.getProperty(SZ_MIMEMAP_FILE));
      assertEquals("secret", p.getProperty(SZ_CONN_PASSWORD));
    }
    finally
    {
      file.delete();
    }
  }

  @Test
  public void enableHTTPProxyServerSetsTheJvmProxy()
  {
    // The proxy settings are JVM-wide system properties, so their current values are saved here
    // and restored in finally.
    String[] keys = { "proxySet", "proxyHost", "proxyPort" };
    Properties saved = new Properties();
    for (String k : keys)
      if (System.getProperty(k) != null)
        saved.setProperty(k, System.getProperty(k));
    try
    {
      // "TRUE" is accepted and stored back as "true" when the proxy is enabled.
      AnnotationHandler.setStorageSystem(serving("UseHttpProxy=TRUE\nHttpProxyServer=proxy.test\nHttpProxyPort=8080\n"));
      Preferences p = new Preferences();
      p.enableHTTPProxyServer();
      assertEquals("true", System.getProperty("proxySet"));
      assertEquals("proxy.test", System.getProperty("proxyHost"));
      assertEquals("8080", System.getProperty("proxyPort"));
      assertEquals("true", p.getProperty(SZ_USE_HTTP_PROXY));
      // Passing false clears proxySet and also stores "false" in the preferences.
      p.enableHTTPProxyServer(false);
      assertEquals("false", System.getProperty("proxySet"));
      assertEquals("false", p.getProperty(SZ_USE_HTTP_PROXY));
      // "yes" is not taken as true, so the no-argument call leaves the proxy off.
      p.setProperty(SZ_USE_HTTP_PROXY, "yes");
      p.enableHTTPProxyServer();
      assertEquals("false", System.getProperty("proxySet"));
    }
    finally
    {
      for (String k : keys)
        System.getProperties().remove(k);
      System.getProperties().putAll(saved);
    }
  }
}
