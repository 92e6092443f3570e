/*
 * Steps over a color-table atom, keeping only its size field for printing and adding nothing to
 * annotations.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class ctabAtom extends Atom
{
    private short m_sSize;

    public ctabAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        i_iStream.skipBytes(4);             // Skip color table seed

        i_iStream.skipBytes(2);             // Skip color table flag word

        m_sSize = i_iStream.readShort();

        // Skips 8 bytes for each of (stored value + 1) entries; e.g. a stored 255 skips 2048
        // bytes.
        i_iStream.skipBytes(8 * (m_sSize + 1));

        return (m_iAtomSize);
    }

    /**
     * Empty override, so this atom writes no attributes.
     */
    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        return;
    }

    public void Print()
    {
        super.Print();

        Print("\t Number of colors:" + m_sSize + "\n");
    }
}
