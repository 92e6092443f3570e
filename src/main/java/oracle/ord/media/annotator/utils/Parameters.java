/*
 * Holds a set of named parameter records and reads them from, or writes them to, a
 * Parameters/Parameter XML structure. Each record is a PropertiesGroup keyed by its ParameterName
 * property. A hashtable gives lookup by name, while a vector keeps the names in the order they
 * were added, and save() and getParameters() follow that order. Records come either from DOM
 * Parameter elements, whose first element child holds the properties, or from a vector of groups
 * that are already built.
 */
package oracle.ord.media.annotator.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ord.media.annotator.AnnotatorException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Parameters
{
    // XML element names
    public static final String ms_szParameters     = "Parameters" ;
    public static final String ms_szParameter      = "Parameter" ;
    public static final String ms_szParamProp      = "ParameterProperties" ;
    public static final String ms_szParamName      = "ParameterName" ;

    /**
     * Maps each parameter name to its PropertiesGroup; a later entry with the same name replaces
     * the earlier one.
     */
    private Hashtable m_htParams;
    /**
     * Parameter names in insertion order. This list fixes the order that save() writes in, and
     * getParameters() enumerates it instead of the hashtable.
     */
    private Vector    m_vctParams;

    public Parameters(NodeList nlParams) throws AnnotatorException
    {
        m_htParams = new Hashtable() ;
        m_vctParams= new Vector() ;

        parseNodeList(nlParams) ;
    }

    /**
     * Builds from groups that are already parsed. Every element of v must be a PropertiesGroup or
     * the cast fails; each group is keyed by its ParameterName and appended in the vector's order.
     */
    public Parameters(Vector v) {
        int i=0;
        m_htParams = new Hashtable() ;
        m_vctParams= new Vector() ;

        Enumeration enumParams = v.elements();
        while(enumParams.hasMoreElements()) {
            PropertiesGroup pg = (PropertiesGroup)enumParams.nextElement();
            String szParamName = pg.getProperty(ms_szParamName);
            m_htParams.put(szParamName,pg);
            m_vctParams.insertElementAt(szParamName,i++);
        }
    }

    public PropertiesGroup getParameter(String szParamName) {
        return (PropertiesGroup) m_htParams.get(szParamName) ;
    }

    /**
     * Returns the previous group, or null when the name was new. Only a new name is appended to
     * the order list, so replacing a group keeps the parameter's original position.
     */
    public Object setParameter(String szParamName, PropertiesGroup pgParam) {
        // keep each name only once in the ordered list
        if(!m_htParams.containsKey(szParamName))
            m_vctParams.insertElementAt(szParamName,m_vctParams.size()) ;
        return m_htParams.put(szParamName, pgParam) ;
    }

    public Enumeration getParameters() {
        return m_vctParams.elements() ;
    }

    /**
     * Writes nothing at all when no parameters are stored, not even an empty wrapper. Each
     * Parameter tag uses the same indent as Parameters itself, and its group is written one tab
     * deeper.
     */
    public void save(FileWriter w, int iTabs) throws IOException {
        if(m_htParams.isEmpty()) {
            return;
        }

        // Write the Opening Tag
        w.write(writeTabs(iTabs) + "<" + ms_szParameters + ">\n") ;

        // write out the items within Parameters
        Enumeration enumOtherParms = getParameters() ;
        while(enumOtherParms.hasMoreElements()) {

            PropertiesGroup pgParam = getParameter((String)enumOtherParms.nextElement());
            if(pgParam != null) {
                w.write(writeTabs(iTabs) + "<" + ms_szParameter + ">\n") ;
                pgParam.save(w, iTabs+1) ;
                w.write(writeTabs(iTabs) + "</" + ms_szParameter + ">\n") ;
            }
        }

        // write the closing Tag
        w.write(writeTabs(iTabs) + "</" + ms_szParameters + ">\n") ;
    }

    /**
     * Considers only element children, so whitespace text and comments between tags are ignored.
     * Any element other than Parameter aborts the whole parse with an exception.
     */
    private void parseNodeList(NodeList nlParams) throws AnnotatorException
    {
        int iParam = 0 ;
        int numNodes = nlParams.getLength();
        for (int i=0; i < numNodes; i++)
        {
            Node elem = nlParams.item(i);
            if(elem.getNodeType() == Node.ELEMENT_NODE) {
                String szNodeName = elem.getNodeName();
                // make sure that the node is a Parameter element else exception
                if(szNodeName.equals(ms_szParameter)) {
                    Status.Trace("Found Parameter <" + szNodeName + ">");
                    // Properties are read from the children of the first element child, the
                    // properties wrapper. An empty Parameter has none and is skipped below.
                    Node node = elem.getFirstChild();
                    while((node != null) && (node.getNodeType() != Node.ELEMENT_NODE))
                        node = node.getNextSibling();
                    NodeList nlSubElem = (node == null) ? elem.getChildNodes() : node.getChildNodes() ;
                    PropertiesGroup pgParam = null ;
                    try {
                        pgParam = new PropertiesGroup(ms_szParamProp,nlSubElem);
                    }
                    catch(PropertiesGroupException e) {
                        throw new AnnotatorException(
                            "Failed in parsing parameter properties",e) ;
                    }
                    // A group with no ParameterName property is dropped and never reaches the
                    // order list or the table.
                    String szParamName = pgParam.getProperty(ms_szParamName) ;
                    if((szParamName != null) && (pgParam != null)) {
                        // iParam counts only stored parameters, so inserting at iParam is the same
                        // as appending to the end of the list.
                        m_vctParams.insertElementAt(szParamName,iParam++) ;
                        m_htParams.put(szParamName,pgParam) ;
                    }
                    Status.Trace("Found Parameter Name <" + szParamName + ">");
                }
                else {
                    throw new AnnotatorException(
                        "Unexpected element <"+szNodeName+"> while expecting <"+
                        ms_szParameter+">") ;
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
