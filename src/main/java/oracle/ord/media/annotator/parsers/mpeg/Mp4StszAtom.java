/*
 * Reads the sample size box of a track. The box holds either one size shared by every sample or,
 * when that size is zero, a table with one size per sample. parseAtom fills the fields.
 * getSampleSizeFromNumber answers size queries by 1-based sample number. saveIntoAnnotation writes
 * the count, plus the size when it is shared. print lists either the table or the shared size.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4StszAtom extends Mp4Atom
{
    private int m_iSampleSize;
    private int m_iSampleCount;
    /**
     * Created only when the shared size is zero and left null otherwise; in that case
     * getSampleSizeFromNumber never reads it.
     */
    private Vector m_vSampleSizeTable;
 
    private static final int const_iVersionLength        = 1;
    private static final int const_iFlagsLength          = 3;
                    
    //---------------------------------------------------------------------------
    public int getSampleCount() { return m_iSampleCount; }

    //---------------------------------------------------------------------------
    public Mp4StszAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
   
    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        madis.skipBytes(const_iVersionLength + const_iFlagsLength);
 
        m_iSampleSize = madis.readInt();
        m_iSampleCount = madis.readInt();

        // A zero shared size means m_iSampleCount 4-byte entries follow, so a count of 3 reads 12
        // more bytes. A nonzero size means no table is stored.
        if (m_iSampleSize == 0)
        {
            m_vSampleSizeTable = new Vector();
            for (int i = 0; i < m_iSampleCount; i++)
            {
                int iSampleSize = madis.readInt();
                m_vSampleSizeTable.addElement(new Integer(iSampleSize));
            }
        }
        madis.endBlock(m_fccAtom);        
        return m_lAtomSize;
    }
    
    //---------------------------------------------------------------------------
    public int getSampleSizeFromNumber(int iSampleNumber)
    {
        if (m_iSampleSize != 0)
        {
            return (m_iSampleSize);
        }
        // Sample numbers start at 1, so number 2 reads element 1, and with the table [100, 250] it
        // returns 250. A number outside 1 to count makes elementAt throw.
        return ((Integer)m_vSampleSizeTable.elementAt(iSampleNumber - 1)).intValue();
    }
    
    //---------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        if (m_iSampleSize != 0)
        {
            // Sizes from a per-sample table are not written; only a shared size is.
            annotation.setAttribute("MEDIA_SAMPLE_SIZE", new Integer(m_iSampleSize));
        }
        annotation.setAttribute("MEDIA_SAMPLE_COUNT", new Integer(m_iSampleCount));
    }

    //---------------------------------------------------------------------------
    public void print()
    {
        super.print();
        // Row numbers start at 1 to match the 1-based numbering of getSampleSizeFromNumber.
        int iTabNum = 1;

        if (m_iSampleSize != 0)
        {
            print( "+---------------------------------+\n"+
                   "| All Samples have size = " +
                   m_iSampleSize + " bytes |\n"+
                   "+---------------------------------+");
        }
        else
        {
            Enumeration vElem = m_vSampleSizeTable.elements();
            
            print("+-----------------------------+\n"+
                  "| Sample Number | Sample Size |\n"+
                  "+-----------------------------+");
            while(vElem.hasMoreElements())
            {
                int iSampleSize = ((Integer)vElem.nextElement()).intValue();
                print(  "| \t"      + iTabNum     + "\t"+
                        "| \t"       + iSampleSize  + "\t |" );
                iTabNum++;
            }
            print("+-----------------------------+");
        }
    }
}
