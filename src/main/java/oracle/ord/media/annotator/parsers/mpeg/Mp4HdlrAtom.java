/*
 * Reads a handler atom just far enough to keep its four-character handler type, which
 * getHandlerType returns once parseAtom has run. The read happens inside a block of the atom's
 * remaining bytes, so the reserved fields and the name after the type are skipped when the block
 * closes. A read past the atom's end makes endBlock throw IOException.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4HdlrAtom extends Mp4Atom
{
    private FourCC m_fccHandlerType;

    //---------------------------------------------------------------------------
    public FourCC getHandlerType() { return m_fccHandlerType; }

    //---------------------------------------------------------------------------
    public Mp4HdlrAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        madis.skipBytes(4); //skip version and flags
        madis.skipBytes(4); //skip pre_defined
        m_fccHandlerType = madis.readFourCC();
        //reserved fields and the handler name are not used
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }

    //---------------------------------------------------------------------------
    public void print()
    {
        super.print();
        print("\t Handler Type: \t\t" + m_fccHandlerType + "\n");
    }
}
