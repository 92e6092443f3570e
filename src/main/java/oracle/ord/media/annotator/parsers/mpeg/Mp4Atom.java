/*
 * Base container atom for the MPEG-4 parser. parseAtom reads child headers until the payload is
 * spent, asks atomDispatcher for a child object, then parses it recursively or skips it when the
 * dispatcher returns null. Parsed children are kept in file order. Subclasses override
 * atomDispatcher to choose child types and checkMandatoryAtoms to reject a container that lacks
 * required children. saveIntoAnnotation hands the annotation factory down to each child before the
 * child writes.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

public class Mp4Atom
{
    protected FourCC    m_fccAtom;
    protected long      m_lAtomSize;
    protected int       m_iHdrSize;
    protected long      m_lSizeLeft;
    protected Mp4Parser m_mp4p;
    protected Vector    m_vctAtoms = new Vector();
    protected AnnotationFactory m_annFactory;
    protected Status    m_sStatus;

    //---------------------------------------------------------------------------
    public Mp4Atom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        m_fccAtom   = fourcc;
        m_lAtomSize = AtomSize;
        m_iHdrSize  = IHdrSize;
        // Payload bytes not yet read; parseAtom lowers it by each child's full size and stops at
        // 0.
        m_lSizeLeft = AtomSize - IHdrSize;
        m_mp4p      = mp4p;
        m_sStatus   = Status.getStatus();
    }

    //---------------------------------------------------------------------------
    public void setAnnotationFactory(AnnotationFactory annFactory)
    {
        m_annFactory = annFactory;
    }

    //---------------------------------------------------------------------------
    // Reads the child atoms until this atom's bytes are spent.
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        while (m_lSizeLeft > 0)
        {
            int iHdrSize = 8;
            // Read unsigned into a long, so 32-bit sizes from 2^31 up stay positive.
            long lAtomSize = madis.readUnsignedInt();
            FourCC fourcc = madis.readFourCC();
            if (lAtomSize == 1)
            {
                //A 64-bit size follows the type
                lAtomSize = madis.readLong();
                // The header is now 16 bytes: size, type and the 64-bit size.
                iHdrSize += 8;
            }
            if (fourcc.intValue() == 1970628964) // 'uuid'
            {
                //Skip the 16-byte extended type
                madis.skipBytes(16);
                // A 'uuid' child with a 64-bit size has an 8 + 8 + 16 = 40-byte header.
                iHdrSize += 16;
            }
            // A child must hold at least its own header and fit in what is left. With 100 bytes
            // left, a 120-byte child, or one of size 0, ends the parse with an IOException.
            if (lAtomSize < iHdrSize || lAtomSize > m_lSizeLeft)
            {
                throw new IOException("Atom '" + fourcc + "' of size " + lAtomSize
                                      + " does not fit in atom '" + m_fccAtom + "'");
            }

            // The header size is passed on so that the child's m_lSizeLeft starts at its payload.
            Mp4Atom childAtom = atomDispatcher(fourcc, lAtomSize, iHdrSize);
            if (childAtom == null)
            {
                // Only the payload is skipped, because the header has been read already.
                madis.skipBytes(lAtomSize - iHdrSize);
            }
            else
            {
                childAtom.parseAtom(madis);
                m_vctAtoms.addElement(childAtom);
            }
            // The full size, header included, is subtracted, which assumes the child's parseAtom
            // consumed exactly its payload; its return value is not used.
            m_lSizeLeft -= lAtomSize;
        }
        // Runs after all children are read, so overrides can inspect m_vctAtoms; the base version
        // accepts anything.
        checkMandatoryAtoms();
        return m_lAtomSize;
    }

    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        // The base never returns null, so every child of a plain Mp4Atom is built as an
        // Mp4LeafAtom and parsed.
        return new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
    }

    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
    }

    //---------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements();)
        {
            Mp4Atom childAtom = (Mp4Atom) e.nextElement();
            // Each child gets the factory before saving, so setting it on the root reaches every
            // level.
            childAtom.setAnnotationFactory(m_annFactory);
            childAtom.saveIntoAnnotation(annotation);
        }
    }

    //---------------------------------------------------------------------------
    public void print()
    {
        print("Atom '" + m_fccAtom + "' Size: " + m_lAtomSize);
        for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements();)
        {
            ((Mp4Atom) e.nextElement()).print();
        }
    }

    //---------------------------------------------------------------------------
    public void print(String sText)
    {
        m_sStatus.Report(Status.MODE_TRACE, sText);
    }
}
