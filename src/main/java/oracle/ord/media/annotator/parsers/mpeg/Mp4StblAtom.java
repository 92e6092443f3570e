/*
 * Holds a track's sample table box and keeps the three children this parser reads: the sample
 * descriptions, the sample sizes and the time-to-sample table. Any other code becomes a generic
 * leaf. checkMandatoryAtoms demands all three children. Only the descriptions and the sizes have
 * getters; the time-to-sample atom is kept just for that check.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;

public class Mp4StblAtom extends Mp4Atom
{
    private Mp4StsdAtom m_stsdAtom;
    private Mp4StszAtom m_stszAtom;
    private Mp4SttsAtom m_sttsAtom;

    
    //---------------------------------------------------------------------------
    Mp4StsdAtom getStsdAtom() { return m_stsdAtom; }
    Mp4StszAtom getStszAtom() { return m_stszAtom; }

    //---------------------------------------------------------------------------
    public Mp4StblAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        // A repeated code replaces the stored child, so each getter returns the last child of that
        // kind that was met.
        switch (fourcc.intValue()) {
            case 1937011556: // 'stsd'
                m_stsdAtom = new Mp4StsdAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_stsdAtom;

            case 1937011578: // 'stsz'
                m_stszAtom = new Mp4StszAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_stszAtom;
                
            case 1937011827: // 'stts'
                m_sttsAtom = new Mp4SttsAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_sttsAtom;

            default:
                return new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
        }
    }

    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        // The checks run in the order descriptions, sizes, time-to-sample, so the message names
        // the first child that is missing.
        if (m_stsdAtom == null)
        {
            throw new IOException("Missing stsd atom in stbl atom");
        }
        if (m_stszAtom == null)
        {
            throw new IOException("Missing stsz atom in stbl atom");          
        }
        if (m_sttsAtom == null)
        {
            throw new IOException("Missing stts atom in stbl atom");
        }
    }
}
