/*
 * Stores string properties by name, keeps the order in which names first appeared, and converts
 * the set to and from XML. In that XML each property is a child element whose text is its value.
 * The NodeList constructor fills the group from DOM element children, and setProperty adds or
 * replaces values afterwards. save() follows the recorded order, writing values with &, < and >
 * escaped, while parsing joins text and CDATA pieces back into one string.
 */
package oracle.ord.media.annotator.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertiesGroup
{
    /**
     * Property name to string value.
     */
    private Hashtable m_ht;
    /**
     * Property names in the order first added; save() walks this list and looks each value up in
     * m_ht.
     */
    private Vector m_vct;
    /**
     * Tag of the enclosing element that save() writes around the properties.
     */
    private String m_szElemName ;

    public PropertiesGroup(String szElemName)
    {
        m_ht = new Hashtable() ;
        m_vct = new Vector() ;
        m_szElemName = szElemName ;
    }

    public PropertiesGroup(String szElemName,NodeList nlProps)
        throws PropertiesGroupException
    {
        m_ht = new Hashtable() ;
        m_vct = new Vector() ;
        m_szElemName = szElemName ;
        parseNodeList(nlProps) ;
    }

    public String getProperty(String szName) {
        return (String) m_ht.get(szName) ;
    }

    /**
     * Returns the previous value, or null for a new name. Hashtable throws NullPointerException
     * for a null name or value.
     */
    public Object setProperty(String szName,String szVal) {
        Object oPrev = m_ht.put(szName, szVal) ;
        // keep the order list in step so that save() writes the property
        if(oPrev == null)
            m_vct.insertElementAt(szName,m_vct.size()) ;
        return oPrev ;
    }

    /**
     * Enumerates the hashtable's keys, so the order is not the insertion order that save() uses.
     */
    public Enumeration getProperties() {
        return (m_ht.keys()) ;
    }

    /**
     * An empty group writes nothing, not even its enclosing tags. Property names become tag names
     * as they are, and only the values are escaped.
     */
    public void save(FileWriter w, int iTabs) throws IOException {
        if(m_ht.isEmpty()) {
            return;
        }
        w.write(writeTabs(iTabs) + "<" + m_szElemName + ">\n");
        int index = 0 ;
        for(index=0; index < m_vct.size(); index++) {
            String key = (String)m_vct.elementAt(index) ;
            String val = getProperty(key) ;
            w.write(writeTabs(iTabs+1) + "<" + key + ">" +
                escapeXml(val) + "</" + key + ">\n") ;
        }
        w.write(writeTabs(iTabs) + "</" + m_szElemName + ">\n") ;
    }

    // Escapes the characters that would break the XML markup
    public static String escapeXml(String szVal) {
        // Quotes are left unchanged, which is enough for element content. E.g. "a<b & c" becomes
        // "a&lt;b &amp; c".
        if(szVal == null)
            return szVal ;
        StringBuffer sb = new StringBuffer() ;
        for(int i=0; i < szVal.length(); i++) {
            char c = szVal.charAt(i) ;
            switch(c) {
                case '&': sb.append("&amp;") ; break ;
                case '<': sb.append("&lt;") ; break ;
                case '>': sb.append("&gt;") ; break ;
                default: sb.append(c) ;
            }
        }
        return sb.toString() ;
    }

    /**
     * Each element child becomes one property named after its tag; a repeated tag overwrites the
     * earlier value in the table.
     */
    private void parseNodeList(NodeList nlProps) throws PropertiesGroupException
    {
        int i = 0 ;
        int numNodes = nlProps.getLength();
        for (i=0; i < numNodes; i++)
        {
            Node elem = nlProps.item(i);
            if(elem.getNodeType() == Node.ELEMENT_NODE) {

                String szValue = null ;
                String szNodeName = elem.getNodeName();
                Status.Trace("Found Property <" + szNodeName + ">");
                try {
                    Status.Trace("Getting Property Value for <" + szNodeName + ">...");
                    // Starting from an empty string means an element with no text, such as
                    // <Name/>, gets the value "" rather than null.
                    szValue = new String("");
                    // Now grab its children element
                    NodeList nlSubElem = elem.getChildNodes() ;
                    int numSubElem = nlSubElem.getLength();
                    int iSub = 0 ;
                    // Text and CDATA pieces are joined in document order, so
                    // <A>x<![CDATA[<y>]]>z</A> yields x<y>z. Nested elements and comments add
                    // nothing.
                    for(iSub=0; iSub < numSubElem; iSub++) {
                        Node subElem = nlSubElem.item(iSub);

                        // Unwrap the contents
                        switch(subElem.getNodeType()) {
                            case Node.TEXT_NODE: {
                                szValue += subElem.getNodeValue();
                            }
                            break ;
                            case Node.CDATA_SECTION_NODE: {
                                szValue += subElem.getNodeValue();
                            }
                            break ;
                            default: {
                            }
                        }
                    }
                    Status.Trace("Getting Property Value for <" + szValue + ">...Done");
                }
                catch(DOMException e) {
                    throw new PropertiesGroupException(e) ;
                }
                try {
                    m_ht.put(szNodeName,szValue) ;
                    m_vct.insertElementAt(szNodeName,m_vct.size()) ;
                }
                catch(Exception e) {
                    throw new PropertiesGroupException(
                        "Failed inserting into properties hasttable.Name:"+
                        szNodeName+" Value:"+szValue,e) ;
                }
            }
        }
    }

    /**
     * Returns iTabs tab characters; a count of zero or less gives an empty string.
     */
    protected String writeTabs(int iTabs) {
        StringWriter sw = new StringWriter() ;
        for(int i=0; i < iTabs; i++) {
            sw.write("\t") ;
        }
        return sw.toString() ;
    }
}
