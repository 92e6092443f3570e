/*
 * Reads a time-to-sample atom only for its entry count, which print shows, and skips the table
 * itself inside a block of the atom's remaining bytes.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4SttsAtom extends Mp4Atom
{
    private long m_lEntryCount;

    private static final int const_iVersionLength = 1;
    private static final int const_iFlagsLength   = 3;
    //sample count and sample delta
    private static final int const_iEntryLength   = 8;

    //---------------------------------------------------------------------------
    public Mp4SttsAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        madis.skipBytes(const_iVersionLength + const_iFlagsLength);
        m_lEntryCount = madis.readUnsignedInt();
        //the time-to-sample table is not used by us
        madis.skipBytes(m_lEntryCount * const_iEntryLength);
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }

    //---------------------------------------------------------------------------
    public void print()
    {
        super.print();
        print("\t Entry Count: \t\t" + m_lEntryCount + "\n");
    }
}
