/*
 * Reads the version and entry count of a data-reference atom and steps over each entry without
 * keeping it.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class drefAtom extends Atom
{
    private byte m_cVersion;

    private int m_iNumEntries;

    private short m_sRegionSize;

    private long m_lRegionBox;

    public drefAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        m_cVersion = i_iStream.readByte();

        i_iStream.skipBytes(3);   // Skip flags

        m_iNumEntries = i_iStream.readInt();

        // Data reference entries are skipped; each starts with its size.
        for (int i = 0; i < m_iNumEntries; i++)
            i_iStream.skipBytes(i_iStream.readInt() - 4);

        return (m_iAtomSize);
    }

    public void Print()
    {
        super.Print();

        Print("\t Version: \t\t" + m_cVersion + "\n" +
              "\t Number of Entries: \t" + m_iNumEntries);
    }
}
