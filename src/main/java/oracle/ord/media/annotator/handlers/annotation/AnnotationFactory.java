/*
 * Makes annotations by type name. It loads each type's descriptor XML through the storage system
 * and caches it by name. It then follows the Parent properties to list the type and its ancestors,
 * which Annotation uses for isDescendentOf. Each factory has its own cache.
 */
package oracle.ord.media.annotator.handlers.annotation;

import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnotationHandler;
import oracle.ord.media.annotator.io.SeekableInputStream;
import oracle.ord.media.annotator.io.StorageSystem;
import oracle.ord.media.annotator.utils.PreferenceConstants;
import oracle.ord.media.annotator.utils.Preferences;
import oracle.ord.media.annotator.utils.PropertiesGroup;

import org.w3c.dom.Element;

/**
 * Makes annotations by type name. Each type is described by the file <Name>.xml in the
 * descriptors folder of the preferences, whose properties give its Name and, but for the root
 * type, its Parent type.
 */
public class AnnotationFactory
{
  /**
   * Holds only descriptors that loaded, so a name that failed is tried again next time.
   */
  private Hashtable m_htDescriptors = new Hashtable();

  public Annotation createAnnotationByName(String szName) throws AnnotationFactoryException
  {
    Vector vctTypeNames = new Vector();
    // Loaded first so that an unknown name fails before the loop, which then finds it in the
    // cache.
    PropertiesGroup pgDescriptor = getDescriptor(szName);
    // Ends at a descriptor without a Parent; for "A" with Parent "B" and a B without one, the list
    // is [A, B]. A missing ancestor throws.
    for (String szType = szName; szType != null; szType = getDescriptor(szType).getProperty("Parent"))
      vctTypeNames.addElement(szType);
    return new Annotation(pgDescriptor, vctTypeNames);
  }

  private PropertiesGroup getDescriptor(String szName) throws AnnotationFactoryException
  {
    PropertiesGroup pgDescriptor = (PropertiesGroup)m_htDescriptors.get(szName);
    if (pgDescriptor != null)
      return pgDescriptor;
    if (Preferences.getPrefs() == null)
      Preferences.initPreferences();
    // Plain concatenation, so a folder "desc/" and the name "Video" give "desc/Video.xml"; the
    // folder needs its own trailing separator.
    String szFile = Preferences.getPrefs().getProperty(PreferenceConstants.SZ_DESCRIPTORS_DIR) +
      szName + ".xml";
    try
    {
      StorageSystem store = AnnotationHandler.getStorageSystem();
      SeekableInputStream sis = new SeekableInputStream(
        store.getResource(store.mapSystemNameToResourceName(szFile), "r"));
      try
      {
        Element elem = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(sis)
          .getDocumentElement();
        // The root element's name and its children become the properties.
        pgDescriptor = new PropertiesGroup(elem.getNodeName(), elem.getChildNodes());
      }
      finally
      {
        // Closed even when the XML fails to parse.
        sis.close();
      }
    }
    catch (Exception e)
    {
      // A missing file and bad XML alike end here, with the cause kept.
      throw new AnnotationFactoryException("Unknown annotation type " + szName, e);
    }
    m_htDescriptors.put(szName, pgDescriptor);
    return pgDescriptor;
  }
}
