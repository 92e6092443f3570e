/*
 * Reads a handler atom's version, component type, component subtype and component name, skipping
 * the manufacturer and flag fields. The two getters expose the type codes once ParseAtom has run.
 * SaveIntoAnnotation uses the subtype to mark MPEG encoding before the inherited attributes are
 * saved.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class hdlrAtom extends Atom
{
    private byte   m_cVersion;

    private String m_sCompName;

    private FourCC m_fccCompType,
                   m_fccCompSubtype;

    public hdlrAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
    }

    /**
     * Null until ParseAtom has read the handler.
     */
    public FourCC GetCompType()
    {
        return (m_fccCompType);
    }

    public FourCC GetCompSubtype()
    {
        return (m_fccCompSubtype);
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        // The reads are bracketed by startBlock, given the remaining size, and endBlock, given
        // this atom's type, as the sample descriptions do.
        i_iStream.startBlock(m_iSizeLeft);
        m_cVersion      = i_iStream.readByte();
        i_iStream.skipBytes(3);             // Skip flags
        m_fccCompType   = i_iStream.readFourCC();
        m_fccCompSubtype   = i_iStream.readFourCC();
        i_iStream.skipBytes(4);              // Skip component manufacturer
        i_iStream.skipBytes(4);              // Skip component flags
        i_iStream.skipBytes(4);              // Skip component flag mask
        m_sCompName     = i_iStream.readPascalString();
        i_iStream.endBlock(m_fccAtom);
        return m_iAtomSize;

    }

    /**
     * Needs ParseAtom to have set the subtype. The MPEG encoding is written before the inherited
     * save runs.
     */
    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        // Subtype "MPEG"
        if (m_fccCompSubtype.equals(0x4D504547))
            i_iAnno.setAttribute("MEDIA_FORMAT_ENCODING", new String("MPEG"));
        super.SaveIntoAnnotation(i_iAnno);
    }

    public void Print()
    {
        super.Print();
        Print("\t Version: \t\t" + m_cVersion + "\n" + "\t Component Name: \t" + m_sCompName + "\n" +
              "\t Component Subtype: \t" + m_fccCompSubtype + "\n"
                + "\t Component Type: \t" + m_fccCompType + "\n");
    }
}
