/*
 * Checks that DefaultPlayer.play runs an external command on the path or URL taken from an
 * annotation's MEDIA_SOURCE_URL. setUp writes a shell script that records its first argument in a
 * ".arg" file beside itself. annotate builds an annotation through AnnotationHandler.parseMedia,
 * and playedArgument plays it and reads the recorded argument back.
 */
package oracle.ord.media.annotator.players;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.listeners.AnnListener;
import oracle.ord.media.annotator.utils.Status;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultPlayerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File script;

  @Before
  public void setUp() throws Exception
  {
    // Gives Status a listener that drops every message, so reports made while parsing go nowhere.
    Status.initStatus(s -> { });
    script = tmp.newFile("player.sh");
    // The script writes "$1" to "$0.tmp" and then renames it, so "$0.arg" only appears once it is
    // complete. printf '%s' adds no newline, so the text read back matches the argument exactly.
    Files.write(script.toPath(), "#!/bin/sh\nprintf '%s' \"$1\" > \"$0.tmp\" && mv \"$0.tmp\" \"$0.arg\"\n".getBytes());
    assertTrue(script.setExecutable(true));
  }

  /** The annotation the handler makes for a file, whether or not its parser could read it. */
  static Annotation annotate(String location) throws Exception
  {
    // The one-element array lets the anonymous listener hand out the annotation. Both the parse
    // and the error callbacks store it, so the caller gets an annotation even when the parser
    // fails on the bytes.
    final Annotation[] ann = new Annotation[1];
    new AnnotationHandler(0).parseMedia(location, new AnnListener()
    {
      public void parsePerformed(Annotation a) { ann[0] = a; }
      public void extractionPerformed(Annotation a) { }
      public void insertionPerformed(Annotation a, Connection c) { }
      public void errorOccured(Annotation a, Exception e) { ann[0] = a; }
      public void warningOccured(Annotation a, Exception e) { }
    });
    return ann[0];
  }

  private String playedArgument(Annotation ann) throws Exception
  {
    File arg = new File(script.getPath() + ".arg");
    // Deletes the record of an earlier play, so the wait below only sees this run.
    arg.delete();
    new DefaultPlayer(script.getPath()).play(ann);
    // The command runs as a separate process and may finish after play returns, so this polls up
    // to 200 times at 50 ms, about 10 seconds in all.
    for (int i = 0; i < 200 && !arg.exists(); i++)
      Thread.sleep(50);
    assertTrue("the player command did not run", arg.exists());
    return new String(Files.readAllBytes(arg.toPath()), "UTF-8");
  }

  @Test
  public void playsTheAnnotatedSourceWithTheCommand() throws Exception
  {
    // Spaces in the folder and file names check that the path reaches the command as one argument.
    File clip = new File(tmp.newFolder("my media"), "my clip.mov");
    // Eight bytes: a big-endian size of 8 followed by the type "free".
    Files.write(clip.toPath(), new byte[] { 0, 0, 0, 8, 'f', 'r', 'e', 'e' });
    Annotation ann = annotate(clip.getPath());
    // The source URL is "file:" plus the canonical path, and the player is expected to get the
    // bare canonical path.
    assertEquals("file:" + clip.getCanonicalPath(), ann.getAttribute("MEDIA_SOURCE_URL"));
    assertEquals("my clip.mov", ann.getAttribute("MEDIA_SOURCE_FILENAME"));
    assertEquals(clip.getCanonicalPath(), playedArgument(ann));

    // the same clip by its percent-encoded URL
    ann = annotate(clip.getCanonicalFile().toURI().toString());
    assertEquals("my clip.mov", ann.getAttribute("MEDIA_SOURCE_FILENAME"));
    // The percent-encoded file URL is decoded back to the same path.
    assertEquals(clip.getCanonicalPath(), playedArgument(ann));

    ann.setAttribute("MEDIA_SOURCE_URL", "http://media.test/clips/a.mov#t=5");
    // The fragment "#t=5" is dropped from an http URL before it is passed on.
    assertEquals("http://media.test/clips/a.mov", playedArgument(ann));
  }

  @Test
  public void nullAnnotationBadUrlOrCommandArePlayerExceptions() throws Exception
  {
    Annotation ann = new AnnotationFactory().createAnnotationByName("VideoAnn");
    Annotation bad = new AnnotationFactory().createAnnotationByName("VideoAnn");
    bad.setAttribute("MEDIA_SOURCE_URL", "no scheme here");
    // Four cases: a null annotation, an annotation with no source URL, a URL with no scheme, and a
    // command path that does not exist.
    Object[][] cases = { { script.getPath(), null }, { script.getPath(), ann }, { script.getPath(), bad },
                         { new File(tmp.getRoot(), "missing").getPath(), annotate(tmp.newFile("b.mov").getPath()) } };
    for (Object[] c : cases)
    {
      try
      {
        new DefaultPlayer((String)c[0]).play((Annotation)c[1]);
        fail("played " + c[1]);
      }
      catch (PlayerException e)
      {
        assertNotNull(e.getMessage());
      }
    }
    // None of the cases may have run the script.
    assertFalse(new File(script.getPath() + ".arg").exists());
  }
}
