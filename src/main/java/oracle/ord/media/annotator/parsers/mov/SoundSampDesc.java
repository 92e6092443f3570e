/*
 * Sound sample description entry. The base constructor reads the common entry header. Parse then
 * reads the sound fields: version, revision, vendor, channels, sample size, compression ID, packet
 * size and sample rate. SaveIntoAnnotation adds channels, bits per sample and sample rate to the
 * encoding code that the base class writes. Construction must come before Parse, because the
 * constructor sets m_iSizeLeft, the byte count that Parse's block spans.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.FixedPoint32;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class SoundSampDesc extends SampDesc
{
    short      m_sVersion,
               m_sRevision,
               m_sNumChannels,
               m_sSampleSize,
               m_sCompressionID,
               m_sPacketSize;

    FourCC     m_fccVendor;

    FixedPoint32 m_fpSampleRate;

    /**
     * Only the 16-byte entry header is read here, so the stream is left at the sound fields for
     * Parse.
     */
    public SoundSampDesc(MADataInputStream i_iStream) throws IOException
    {
        super(i_iStream);
    }

    public void Parse(MADataInputStream i_iStream) throws IOException
    {
        // The reads below take 20 bytes (six shorts, the four-byte vendor and the 32-bit rate)
        // inside a block opened for the whole m_iSizeLeft remainder of the entry.
        i_iStream.startBlock(m_iSizeLeft);
        m_sVersion        = i_iStream.readShort();
        m_sRevision       = i_iStream.readShort();
        m_fccVendor       = i_iStream.readFourCC();
        m_sNumChannels    = i_iStream.readShort();
        m_sSampleSize     = i_iStream.readShort();
        m_sCompressionID  = i_iStream.readShort();
        m_sPacketSize     = i_iStream.readShort();
        m_fpSampleRate    = i_iStream.readFixedPoint32();
        // The block is closed with the 'soun' tag, not this entry's data format.
        i_iStream.endBlock(new FourCC(0x736f756e));     // 'soun'
    }

    /**
     * The sample rate is an unsigned 16.16 value: rates from 32768 Hz (44100, 48000) have the top
     * bit set, so the integer part is taken from the low 16 bits of the signed one.
     */
    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        super.SaveIntoAnnotation(i_iAnno);

        i_iAnno.setAttribute("AUDIO_NUM_CHANNELS", new Integer(m_sNumChannels));
        i_iAnno.setAttribute("AUDIO_BITS_PER_SAMPLE", new Integer(m_sSampleSize));
        i_iAnno.setAttribute("AUDIO_SAMPLE_RATE", new Integer(m_fpSampleRate.intValue() & 0xffff));
    }

    public void Print()
    {
        super.Print();

        Print("\t Version: \t\t" + m_sVersion);
        Print("\t Revision: \t\t" + m_sRevision);
        Print("\t Vendor: \t\t" + m_fccVendor);
        Print("\t Channels: \t\t" + m_sNumChannels);
        Print("\t Sample Size: \t\t" + m_sSampleSize);
        Print("\t Compression ID: \t" + m_sCompressionID);
        Print("\t Packet Size: \t\t" + m_sPacketSize);
        // The same low-16-bit mask as in SaveIntoAnnotation, so the trace shows the rate that is
        // annotated.
        Print("\t Sample Rate: \t\t" + (m_fpSampleRate.intValue() & 0xffff));
    }
}
