/*
 * Holds the media information box of a track and keeps its sample table and data information
 * children for later lookup. atomDispatcher creates the sample table as a container that parses
 * its own children. It keeps the data information only as a generic leaf and turns any other code
 * into a leaf that is not kept. checkMandatoryAtoms demands both kept children.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;

public class Mp4MinfAtom extends Mp4Atom
{
    private Mp4StblAtom m_stblAtom = null;
    private Mp4Atom m_dinfAtom = null;

    //---------------------------------------------------------------------------
    Mp4StblAtom getStblAtom() { return m_stblAtom; }

    //---------------------------------------------------------------------------
    public Mp4MinfAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        switch (fourcc.intValue())
        {
            case 1937007212: // 'stbl'
                m_stblAtom = new Mp4StblAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_stblAtom;
            case 1684631142: // 'dinf'
                // Only its presence matters: it is parsed as a plain leaf and its contents are
                // never read here.
                m_dinfAtom = new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_dinfAtom;
            
        default:
            return new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);                
        }
    }

    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        if (m_dinfAtom == null)
        {
            throw new IOException("Missing dinf atom in minf atom");
        }
        
        if (m_stblAtom == null)
        {
            throw new IOException("Missing stbl atom in minf atom");
        }
    }
}
