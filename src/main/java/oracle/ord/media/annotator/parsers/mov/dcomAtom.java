/*
 * Reads the four-character compression type of a compressed movie and skips the rest of the atom.
 * cmovAtom passes this type to the cmvd atom that follows.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class dcomAtom extends Atom
{
    private FourCC m_fccCompressionType;

    public dcomAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        m_fccCompressionType = i_iStream.readFourCC();

        // The type's four bytes are taken off the remaining size, so only the rest of the atom is
        // skipped.
        m_iSizeLeft -= 4;

        i_iStream.skipBytes(m_iSizeLeft);

        return (m_iAtomSize);
    }

    public void Print()
    {
        super.Print();

        Print("\t Compression Type: \t\t" + m_fccCompressionType + "\n");
    }

    public FourCC GetCompressionType()
    {
        return (m_fccCompressionType);
    }
}
