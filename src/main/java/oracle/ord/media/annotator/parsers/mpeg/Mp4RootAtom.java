/*
 * Represents the whole resource as the top of the box tree. atomDispatcher keeps the movie box and
 * turns the free, mdat, skip and udta codes into generic leaves. It returns null for any other
 * top-level code. checkMandatoryAtoms fails unless a movie box was seen.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;

public class Mp4RootAtom extends Mp4Atom
{
    private Mp4MoovAtom m_moovAtom;

    //---------------------------------------------------------------------------
    Mp4MoovAtom getMoovAtom() { return m_moovAtom; }

    //---------------------------------------------------------------------------
    public Mp4RootAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        Mp4Atom newLeafAtom = null;
        switch (fourcc.intValue())
        {
            case 1718773093: // 'free'
            case 1835295092: // 'mdat'
            case 1936419184: // 'skip'
            case 1969517665: // 'udta'
                newLeafAtom = new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);                
                break;
            case 1836019574: // 'moov'
                // Creating the movie box here also marks it as found in the parser and starts its
                // progress task, through the Mp4MoovAtom constructor.
                m_moovAtom = new Mp4MoovAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                newLeafAtom = m_moovAtom;
                break;
            default:
                break;
        }
        return newLeafAtom;
    }

    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        if (m_moovAtom == null)
        {
            throw new IOException("Missing moov atom in mp4 file");
        }
    }
}
