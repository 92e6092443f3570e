/*
 * Reads the media header box of one track and passes its timing and language on to an annotation.
 * parseAtom must run first: it fills the public fields from the stream, and the version byte
 * decides whether the times and duration are 4-byte or 8-byte fields. saveIntoAnnotation and print
 * only read those fields. The duration is counted in units of the time scale, so the two are
 * always handed on together.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Date;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.Mp4Language;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Utils;

public class Mp4MdhdAtom extends Mp4Atom
{
    public byte     m_cVersion;
    public Date     m_dCreationTime;
    public Date     m_dModificationTime;
    public int      m_iTimeScale;
    /**
     * Duration in time-scale ticks, held as a long so that both the unsigned 4-byte value of
     * version 0 and the 8-byte value of other versions fit without going negative.
     */
    public long     m_lDuration;
    public Mp4Language m_language;

    //---------------------------------------------------------------------------
    public Mp4MdhdAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        
        m_cVersion = madis.readByte();
        madis.skipBytes(3); //skip flags

        // Version 0 has two 4-byte times, a 4-byte scale and a 4-byte duration, 16 bytes in all;
        // any other version has 8-byte times and an 8-byte duration, 28 bytes. The language field
        // follows either layout.
        if( m_cVersion == 0 )
        {
            m_dCreationTime     = madis.readDate();
            m_dModificationTime = madis.readDate();
            m_iTimeScale        = madis.readInt();
            m_lDuration         = madis.readUnsignedInt();
        }
        else
        {
            m_dCreationTime     = madis.readDateLong();
            m_dModificationTime = madis.readDateLong();
            m_iTimeScale        = madis.readInt();
            m_lDuration         = madis.readLong();
        }
        m_language = madis.readMp4Language();
        //two bytes of reserved data unused by us
        madis.skipBytes(2);
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }
    
    //-------------------------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        if (annotation == null)
        {
            print("Annotation is null");
            return;
        }

        if (m_dCreationTime != null)
        {
            annotation.setAttribute("MEDIA_CREATION_TIME", m_dCreationTime);
        }

        if (m_dModificationTime != null)
        {
            annotation.setAttribute("MEDIA_MODIFICATION_TIME", m_dModificationTime);
        }

        // The duration attribute gets the raw ticks together with the time scale, because the
        // ticks mean nothing without it; for example 90000 ticks at scale 600 are 150 seconds.
        annotation.setAttribute("MEDIA_TIMESCALE", new Float(m_iTimeScale));
        annotation.setAttribute("MEDIA_DURATION", new TimeCodeString(m_lDuration, m_iTimeScale));
        // m_language is set only by parseAtom, so this method needs parseAtom to have run first.
        annotation.setAttribute("MEDIA_LANGUAGE", m_language.toString());

    }



    //---------------------------------------------------------------------------
    public void print()
    {
        // Integer division drops the fraction: 90050 ticks at scale 600 give 150 seconds. The time
        // scale must be nonzero here.
        int iDuration = (int) (m_lDuration / m_iTimeScale);
        String sDuration = Utils.Time2String(iDuration);

        super.print();
        print(   "\t Version: \t\t" + m_cVersion + "\n"
               + "\t Creation Time: \t" + m_dCreationTime + "\n"
               + "\t Modification Time: \t" + m_dModificationTime + "\n"
               + "\t Time Scale: \t\t" + m_iTimeScale + "\n"
               + "\t Duration: \t\t" + sDuration + "\n"
               + "\t Language: \t\t" + m_language + "\n"
              );
    }
}
