package oracle.ord.media.annotator.handlers.db;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * Maps an annotation to a server-side ORDSYS type: the PL/SQL that sets the type's attributes
 * from the annotation's.
 */
public abstract class OrdAnnMap {

    protected Annotation m_annInst;

    public OrdAnnMap(Annotation ann) {
        m_annInst = ann;
    }

    public abstract String getOrdType();

    public abstract boolean isUsedBy(String xmlAttrName);

    public abstract String generateOrdSQL(String varName);

    /** True when the annotation's XML is appended to the object's comments. */
    public boolean doComments() {
        return true;
    }
}
