package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4SampleEntry extends Mp4Atom
{
    private int m_iReservedLength;
    private Mp4EsdsAtom m_esdsAtom = null;

    //Size of the 6 reserved bytes and the data reference index.
    private static final int const_iCommonEntryLength = 8;

    //---------------------------------------------------------------------------
    public Mp4SampleEntry(FourCC fourcc, long AtomSize, int IHdrSize, int iReservedLength, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
        m_iReservedLength = iReservedLength;
    }

    //---------------------------------------------------------------------------
    public int getMediaType()
    {
        if (m_esdsAtom != null)
        {
            return m_esdsAtom.getMediaType();
        }
        return -1;
    }


    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        madis.skipBytes(const_iCommonEntryLength);
        madis.skipBytes(m_iReservedLength);

        //The next atom must be the ESDS atom--we don't care about anything else in this sample entry
        int iExtraHeaderSize = 8;
        long esdsAtomSize = madis.readInt();
        FourCC fccEsdsAtom= madis.readFourCC();
        if (esdsAtomSize == 1)
        {
            //This means that we've got a long in store for us, not a 4-byte size
            esdsAtomSize = madis.readLong();
            iExtraHeaderSize += 8;
        }
        if ((fccEsdsAtom.intValue()) == 1970628964) // 'uuid'
        {
            //Skip the next 16 bytes, they're not interesting to us.
            madis.skip(16);
            iExtraHeaderSize += 16;
        }
        if (!(fccEsdsAtom.intValue() == 1702061171)) // 'esds'
        {
            throw new IOException("Invalid ESDS atom code");
        }
        m_esdsAtom = new Mp4EsdsAtom(fccEsdsAtom, esdsAtomSize, iExtraHeaderSize, m_mp4p);
        m_esdsAtom.parseAtom(madis);
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }


    //-------------------------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        m_esdsAtom.setAnnotationFactory(m_annFactory);
        m_esdsAtom.saveIntoAnnotation(annotation);
    }
}
