/*
 * Reads the video sample description that follows the common header: version, vendor code, quality
 * values, frame size, fixed-point resolutions, frame count, compressor name, pixel depth and color
 * table ID. Parse fills these fields in stream order and folds grayscale depths back to their real
 * depth. SaveIntoAnnotation then derives a per-frame byte size and writes the video attributes,
 * and Print lists every field.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.FixedPoint32;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class VideoSampDesc extends SampDesc
{
    short      m_sVersion,

               m_sWidth,
               m_sHeight,
               m_sDepth,
               m_sColorTableID;

    int        m_iTempQual,
               m_iSpatQual,
               m_sFrameCount;

    /**
     * Set by Parse only when the stored depth exceeds 32.
     */
    boolean    m_bGrayScale = false;

    FourCC     m_fccVendor;

    FixedPoint32 m_fpHorizRes;
    FixedPoint32 m_fpVertRes;

    String     m_sCompressorName;

    public VideoSampDesc(MADataInputStream i_iStream) throws IOException
    {
        super(i_iStream);
    }

    public void Parse(MADataInputStream i_iStream) throws IOException
    {
        // Field order must match the stream; the two skips keep the later reads aligned.
        i_iStream.startBlock(m_iSizeLeft);
        m_sVersion = i_iStream.readShort();
        i_iStream.skipBytes(2);             // Skip revision level

        m_fccVendor       = i_iStream.readFourCC();
        m_iTempQual       = i_iStream.readInt();
        m_iSpatQual       = i_iStream.readInt();
        m_sWidth          = i_iStream.readShort();
        m_sHeight         = i_iStream.readShort();
        m_fpHorizRes      = i_iStream.readFixedPoint32();
        m_fpVertRes       = i_iStream.readFixedPoint32();

        i_iStream.skipBytes(4);             // Skip data size

        m_sFrameCount     = i_iStream.readShort();
        // The compressor name is read with a length argument of 32.
        m_sCompressorName = i_iStream.readPascalString(32);

        m_sDepth          = i_iStream.readShort();

        m_sColorTableID   = i_iStream.readShort();
        if (m_sDepth > 32)         // A depth above 32 means grayscale;
         {                         // the actual depth is m_sDepth - 32.
               m_bGrayScale = true;
               // E.g. a stored depth of 40 becomes 8 with the grayscale flag set.
               m_sDepth = (short) (m_sDepth - 32);
         }

        i_iStream.endBlock(new FourCC(0x76696465)); // 'vide'
    }

    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        if (i_iAnno == null)
         {
            Print("Annotation is null");
            return;
        }
        super.SaveIntoAnnotation(i_iAnno);

        // Bytes per uncompressed frame, using the adjusted depth. The long cast keeps the product
        // from overflowing int; e.g. 640 x 480 x 24 / 8 = 921600.
        long lSize = ((long) m_sWidth * m_sHeight * m_sDepth) / 8;
        
        i_iAnno.setAttribute("VIDEO_SRC_HEIGHT", new Long(m_sHeight));
        i_iAnno.setAttribute("VIDEO_SRC_WIDTH",  new Long(m_sWidth));
        i_iAnno.setAttribute("MEDIA_FORMAT_ENCODING", m_sCompressorName);
        // Only the integer part of each fixed-point resolution is stored.
        i_iAnno.setAttribute("VIDEO_HORIZONTAL_RES",  new Integer(m_fpHorizRes.intValue()));
        i_iAnno.setAttribute("VIDEO_VERTICAL_RES",  new Integer(m_fpVertRes.intValue()));
        i_iAnno.setAttribute("VIDEO_FRAME_SIZE", new Long(lSize));
        i_iAnno.setAttribute("VIDEO_IS_GRAYSCALE", new Boolean(m_bGrayScale));
        i_iAnno.setAttribute("VIDEO_DEPTH", new Integer(m_sDepth));
    }

    public void Print()
    {
        super.Print();

        Print("\t Version: \t\t" + m_sVersion);
        Print("\t Vendor: \t\t" + m_fccVendor);
        Print("\t Temporal Quality: \t" + m_iTempQual);
        Print("\t Spatial Quality: \t" + m_iSpatQual);
        Print("\t Width: \t\t" + m_sWidth);
        Print("\t Height: \t\t" + m_sHeight);
        Print("\t Horiz. Resolution: \t" + m_fpHorizRes);
        Print("\t Vert. Resolution: \t" + m_fpVertRes);
        Print("\t Compressor Name: \t" + m_sCompressorName);
        Print("\t Depth: \t\t" + m_sDepth);
        Print("\t Color Table ID: \t" + m_sColorTableID);
    }
}
