/*
 * Stands for an atom whose contents are not read: parseAtom skips every byte left in it and
 * reports the atom's full size.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4LeafAtom extends Mp4Atom
{
    //---------------------------------------------------------------------------
    public Mp4LeafAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        // No block is opened here; skipBytes throws EOFException if the data ends first.
        madis.skipBytes(m_lSizeLeft);
        return m_lAtomSize;
    }
}
