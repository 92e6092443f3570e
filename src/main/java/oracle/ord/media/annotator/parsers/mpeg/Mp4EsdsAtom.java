/*
 * Reads an MPEG-4 elementary stream descriptor atom and keeps the object type, the stream type and
 * the two bitrates of its decoder config descriptor. parseAtom must run first, because it fills
 * the fields that getMediaType, saveIntoAnnotation and print report. The atom is read as one block
 * of the stream, so whatever follows the decoder config fields is skipped when the block closes.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4EsdsAtom extends Mp4Atom
{
    private int  m_iObjectType;
    private int  m_iStreamType;
    private long m_lMaxBitrate;
    private long m_lAvgBitrate;

    //---------------------------------------------------------------------------
    public int getMediaType() { return m_iStreamType; }

    //---------------------------------------------------------------------------
    public Mp4EsdsAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        // The block spans the bytes left in the atom; endBlock at the end skips the rest and
        // throws IOException if the reads went past it.
        madis.startBlock(m_lSizeLeft);
        madis.skipBytes(4); //skip version and flags

        //ES descriptor
        skipDescriptorHeader(madis);
        madis.skipBytes(2); //ES_ID
        int iFlags = madis.readUnsignedByte();
        if ((iFlags & 0x80) != 0)
        {
            madis.skipBytes(2); //dependsOn_ES_ID
        }
        if ((iFlags & 0x40) != 0)
        {
            // A length byte, then that many bytes: a length of 10 consumes 11 bytes.
            madis.skipBytes(madis.readUnsignedByte()); //URL string
        }
        if ((iFlags & 0x20) != 0)
        {
            madis.skipBytes(2); //OCR_ES_Id
        }

        //decoder config descriptor
        skipDescriptorHeader(madis);
        m_iObjectType = madis.readUnsignedByte();
        // Keeps the top six bits of the byte; a byte of 0x15 gives stream type 5.
        m_iStreamType = madis.readUnsignedByte() >> 2;
        madis.skipBytes(3); //bufferSizeDB
        // Read as unsigned, so a value such as 0x80000000 gives 2147483648, not a negative number.
        m_lMaxBitrate = madis.readUnsignedInt();
        m_lAvgBitrate = madis.readUnsignedInt();
        //the decoder specific info and the other descriptors are not used by us
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }

    //---------------------------------------------------------------------------
    // Skips a descriptor tag and its size, 7 bits a byte while the top bit is set.
    private void skipDescriptorHeader(MADataInputStream madis) throws IOException
    {
        madis.skipBytes(1);
        // The size is not kept, so descriptors must come in the order read here; size bytes of
        // 0x80 0x80 0x22 read three bytes, stopping at the first byte without its top bit.
        while ((madis.readUnsignedByte() & 0x80) != 0)
        {
        }
    }

    //---------------------------------------------------------------------------
    private String getObjectTypeName()
    {
        switch (m_iObjectType)
        {
            case 0x20: return "MPEG4V";
            case 0x21: return "H264";
            case 0x40: return "MPEG4A";
            case 0x60: case 0x61: case 0x62: case 0x63: case 0x64: case 0x65:
                return "MPEG2V";
            case 0x66: case 0x67: case 0x68:
                return "AAC";
            case 0x69: return "MPEG2A";
            case 0x6A: return "MPEG1V";
            case 0x6B: return "MPEG1A";
            case 0x6C: return "JPEG";
            // Unknown codes show as lower-case hex without padding, such as 0xa5.
            default:   return "0x" + Integer.toHexString(m_iObjectType);
        }
    }

    //-------------------------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        // Only the average bitrate is saved; the maximum appears only in print.
        annotation.setAttribute("MEDIA_BITRATE", new Long(m_lAvgBitrate));
        annotation.setAttribute("MEDIA_FORMAT_ENCODING_CODE", getObjectTypeName());
    }

    //---------------------------------------------------------------------------
    public void print()
    {
        super.print();
        print(   "\t Object Type: \t\t" + getObjectTypeName() + "\n"
               + "\t Stream Type: \t\t" + m_iStreamType + "\n"
               + "\t Max Bitrate: \t\t" + m_lMaxBitrate + "\n"
               + "\t Avg Bitrate: \t\t" + m_lAvgBitrate + "\n"
              );
    }
}
