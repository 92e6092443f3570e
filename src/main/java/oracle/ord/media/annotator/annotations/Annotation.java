package oracle.ord.media.annotator.annotations;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ord.media.annotator.utils.PropertiesGroup;

/**
 * Typed set of attributes describing a piece of media, with sub-annotations for its parts. Its
 * type is given by its descriptor; the factory makes annotations.
 */
public class Annotation
{
  private PropertiesGroup m_pgDescriptor;
  private Vector m_vctTypeNames;      // its own type name, then its ancestors'
  private Hashtable m_htAttributes = new Hashtable();
  private Vector m_vctAttrNames = new Vector();
  private Vector m_vctSubAnns = new Vector();
  private Annotation m_annParent;

  public Annotation(PropertiesGroup pgDescriptor, Vector vctTypeNames)
  {
    m_pgDescriptor = pgDescriptor;
    m_vctTypeNames = vctTypeNames;
  }

  public String getName()
  {
    return m_pgDescriptor.getProperty("Name");
  }

  public PropertiesGroup getDescriptor()
  {
    return m_pgDescriptor;
  }

  /** True for its own type and every type it derives from. */
  public boolean isDescendentOf(String szType)
  {
    return m_vctTypeNames.contains(szType);
  }

  public Object getAttribute(String szName)
  {
    return m_htAttributes.get(szName);
  }

  /** A null value removes the attribute. */
  public void setAttribute(String szName, Object oValue)
  {
    if (oValue == null)
    {
      m_htAttributes.remove(szName);
      m_vctAttrNames.removeElement(szName);
    }
    else if (m_htAttributes.put(szName, oValue) == null)
      m_vctAttrNames.addElement(szName);
  }

  public void addSubAnnotation(Annotation ann)
  {
    ann.m_annParent = this;
    m_vctSubAnns.addElement(ann);
  }

  public Enumeration getSubAnnotations()
  {
    return m_vctSubAnns.elements();
  }

  public Annotation getParent()
  {
    return m_annParent;
  }

  public String exportToXML()
  {
    StringBuffer sb = new StringBuffer();
    exportToXML(sb, "");
    return sb.toString();
  }

  private void exportToXML(StringBuffer sb, String szTabs)
  {
    sb.append(szTabs + "<" + getName() + ">\n");
    for (Enumeration e = m_vctAttrNames.elements(); e.hasMoreElements();)
    {
      String szName = (String)e.nextElement();
      sb.append(szTabs + "\t<" + szName + ">" + PropertiesGroup.escapeXml(getAttribute(szName).toString()) +
                "</" + szName + ">\n");
    }
    for (Enumeration e = getSubAnnotations(); e.hasMoreElements();)
      ((Annotation)e.nextElement()).exportToXML(sb, szTabs + "\t");
    sb.append(szTabs + "</" + getName() + ">\n");
  }
}
