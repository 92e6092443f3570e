/*
 * Tests PropertiesGroup and Parameters: reading them from the child nodes of a parsed DOM element,
 * saving them as indented XML, and reading the saved text back. dom parses a string to its root
 * element, and saved writes an object at indent level 1 to a temporary file and returns the text.
 */
package oracle.ord.media.annotator.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ord.media.annotator.AnnotatorException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class ParametersTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void initStatus()
  {
    Status.initStatus(s -> { });
  }

  static Element dom(String xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  private String saved(Object o) throws Exception
  {
    File f = tmp.newFile();
    // try-with-resources closes the writer, which flushes all text to the file before it is read
    // back.
    try (FileWriter w = new FileWriter(f))
    {
      if (o instanceof Parameters)
        ((Parameters)o).save(w, 1);
      else
        ((PropertiesGroup)o).save(w, 1);
    }
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  private static String param(String name, String value)
  {
    return "<Parameter><ParameterProperties><ParameterName>" + name + "</ParameterName><Value>" + value
      + "</Value></ParameterProperties></Parameter>";
  }

  @Test
  public void propertiesGroupReadsSavesAndReadsBack() throws Exception
  {
    // The comment node is skipped, the text and CDATA of Title are joined into "A & <B>", and an
    // empty element reads as "".
    PropertiesGroup pg = new PropertiesGroup("Codec", dom(
      "<Codec><Name>mp4v</Name><!-- note --><Title>A<![CDATA[ & <B>]]></Title><Empty/></Codec>").getChildNodes());
    assertEquals("mp4v", pg.getProperty("Name"));
    assertEquals("A & <B>", pg.getProperty("Title"));
    assertEquals("", pg.getProperty("Empty"));
    // Setting an existing name changes it in place, and a new name is added at the end, as the
    // saved order below shows.
    pg.setProperty("Name", "avc1");
    pg.setProperty("Rate", "30");
    String xml = saved(pg);
    // Saving escapes &, < and >. At level 1 the group tag gets one tab and its children two.
    assertEquals("\t<Codec>\n\t\t<Name>avc1</Name>\n\t\t<Title>A &amp; &lt;B&gt;</Title>\n\t\t<Empty></Empty>\n"
                 + "\t\t<Rate>30</Rate>\n\t</Codec>\n", xml);
    PropertiesGroup back = new PropertiesGroup("Codec", dom(xml).getChildNodes());
    assertEquals("A & <B>", back.getProperty("Title"));
    assertEquals("avc1", back.getProperty("Name"));
    assertEquals("30", back.getProperty("Rate"));
    // A group with no properties saves nothing, not even its tags.
    assertEquals("", saved(new PropertiesGroup("None")));
  }

  @Test
  public void parametersReadInOrderAndSave() throws Exception
  {
    // "a&amp;b" reads as "a&b" and the comment is ignored. The Parameter without a ParameterName
    // and the empty Parameter are both left out, so only codec and rate are listed, in document
    // order.
    Parameters ps = new Parameters(dom("<Parameters>" + param("codec", "a&amp;b") + "<!-- c -->"
      + param("rate", "30") + "<Parameter><ParameterProperties><Value>x</Value></ParameterProperties></Parameter>"
      + "<Parameter/></Parameters>").getChildNodes());
    assertEquals("a&b", ps.getParameter("codec").getProperty("Value"));
    assertEquals(Collections.list(ps.getParameters()), java.util.Arrays.asList("codec", "rate"));
    PropertiesGroup pg = new PropertiesGroup(Parameters.ms_szParamProp);
    pg.setProperty(Parameters.ms_szParamName, "codec");
    pg.setProperty("Value", "c<d");
    // Replacing a name that already exists returns a non-null value.
    assertNotNull(ps.setParameter("codec", pg));
    String xml = saved(ps);
    // The Parameters and Parameter tags both get one tab. Only the text up to rate's properties is
    // compared.
    assertEquals("\t<Parameters>\n\t<Parameter>\n\t\t<ParameterProperties>\n\t\t\t<ParameterName>codec</ParameterName>\n"
                 + "\t\t\t<Value>c&lt;d</Value>\n\t\t</ParameterProperties>\n\t</Parameter>\n\t<Parameter>\n", 
                 xml.substring(0, xml.indexOf("\t\t<ParameterProperties>\n\t\t\t<ParameterName>rate")));
    Parameters back = new Parameters(dom(xml).getChildNodes());
    assertEquals("c<d", back.getParameter("codec").getProperty("Value"));
    assertEquals("30", back.getParameter("rate").getProperty("Value"));
    // An empty Parameters saves nothing.
    assertEquals("", saved(new Parameters(new Vector())));
  }

  @Test
  public void parametersRejectAnUnexpectedElement() throws Exception
  {
    try
    {
      // Any child other than Parameter makes the constructor throw an AnnotatorException that
      // names both elements.
      new Parameters(dom("<Parameters>" + param("codec", "x") + "<Param/></Parameters>").getChildNodes());
      fail();
    }
    catch (AnnotatorException e)
    {
      assertEquals("Unexpected element <Param> while expecting <Parameter>", e.getMessage());
    }
  }
}
