package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/**
 * A sample description entry of an stsd atom. The constructor reads the entry header: size, data
 * format, 6 reserved bytes and the data reference index; m_iSizeLeft is what follows.
 */
public class SampDesc
{
    protected int      m_iSize,
                       m_iSizeLeft;

    protected short    m_sDataRefIndex;

    protected FourCC   m_fccDataFormat;

    protected Status   m_sStatus = Status.getStatus();

    public SampDesc(MADataInputStream i_iStream) throws IOException
    {
        m_iSize         = i_iStream.readInt();
        m_fccDataFormat = i_iStream.readFourCC();
        i_iStream.skipBytes(6);             // Skip reserved
        m_sDataRefIndex = i_iStream.readShort();
        m_iSizeLeft     = m_iSize - 16;
    }

    public void Parse(MADataInputStream i_iStream) throws IOException
    {
        i_iStream.skipBytes(m_iSizeLeft);
    }

    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        i_iAnno.setAttribute("MEDIA_FORMAT_ENCODING_CODE", m_fccDataFormat.toString());
    }

    public void Print()
    {
        Print("\t Sample Description Size: \t" + m_iSize);
        Print("\t Data Format: \t\t" + m_fccDataFormat);
        Print("\t Data Reference Index: \t" + m_sDataRefIndex);
    }

    public void Print(String i_sMsg)
    {
        m_sStatus.Report(Status.MODE_TRACE, i_sMsg);
    }
}
