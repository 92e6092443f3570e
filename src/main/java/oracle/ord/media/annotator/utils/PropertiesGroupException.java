package oracle.ord.media.annotator.utils;

import org.w3c.dom.DOMException;

/**
 * A failure to read a PropertiesGroup from its DOM nodes.
 */
public class PropertiesGroupException extends Exception
{
    public PropertiesGroupException(DOMException e)
    {
        super(e.getMessage(), e);
    }

    public PropertiesGroupException(String szMsg, Exception e)
    {
        super(szMsg, e);
    }
}
