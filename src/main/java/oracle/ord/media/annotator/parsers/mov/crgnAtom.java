/*
 * Reads a clipping-region atom's region size and bounding rectangle, then skips the rest of the
 * atom.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.Rectangle;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class crgnAtom extends Atom
{
    private short     m_sRegionSize;

    private Rectangle m_rcRegionBox;

    public crgnAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        m_sRegionSize = i_iStream.readShort();

        m_rcRegionBox = i_iStream.readRectangle();

        // The skip is the whole atom size minus 18, so a 30-byte atom skips 12 more bytes after
        // the size and box.
        i_iStream.skipBytes(m_iAtomSize - 18);

        return (m_iAtomSize);
    }

    public void Print()
    {
        super.Print();

        Print("\t Clipping Region Size: \t" + m_sRegionSize + "\n" +
              "\t Clipping Region Box: \t" + m_rcRegionBox + "\n");
    }
}
