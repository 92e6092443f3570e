/*
 * Reads the movie header box and records the creation and modification times, time scale and
 * duration of the whole presentation. parseAtom must run before saveIntoAnnotation or print, since
 * both only use the fields it sets. As in the track media header, the version byte chooses between
 * 4-byte and 8-byte time and duration fields. The rest of the fixed header is then skipped.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Date;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Utils;

//-----------------------------------------------------------------------------
public class Mp4MvhdAtom extends Mp4Atom
{
    private byte     m_cVersion;
    private Date     m_dCreationTime;
    private Date     m_dModificationTime;
    private int      m_iTimeScale;
    private long     m_lDuration;
    
    //---------------------------------------------------------------------------
    public Mp4MvhdAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
        madis.startBlock(m_lSizeLeft);
        
        m_cVersion = madis.readByte();
        madis.skipBytes(3); //skip flags

        // The version 0 body has two 4-byte times, a 4-byte scale and an unsigned 4-byte duration,
        // 16 bytes; any other version uses 8-byte times and an 8-byte duration, 28 bytes.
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
        
        //80 bytes of reserved data unused by us
        madis.skipBytes(80);
        madis.endBlock(m_fccAtom);
        return m_lAtomSize;
    }
    
    //-------------------------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        // These values come only from parseAtom and are written as parsed, so parseAtom must have
        // run before this.
        annotation.setAttribute("MEDIA_CREATION_TIME", m_dCreationTime);
        annotation.setAttribute("MEDIA_MODIFICATION_TIME", m_dModificationTime);
        annotation.setAttribute("MEDIA_TIMESCALE", new Float(m_iTimeScale));
        // The duration goes out as raw ticks together with the scale; for example 1200 ticks at
        // scale 600 are 2 seconds.
        annotation.setAttribute("MEDIA_DURATION", new TimeCodeString(m_lDuration, m_iTimeScale));
    }
    
    //---------------------------------------------------------------------------
    public void print()
    {
        // Integer division keeps only whole seconds, so 1799 ticks at scale 600 give 2, not 3. The
        // time scale must be nonzero here.
        int iDuration = (int)(m_lDuration / m_iTimeScale);
        String sDuration = Utils.Time2String(iDuration);
        
        super.print();
        print(   "\t Version: \t\t" + m_cVersion + "\n"
                + "\t Creation Time: \t" + m_dCreationTime + "\n"
                + "\t Modification Time: \t" + m_dModificationTime + "\n"
                + "\t Time Scale: \t\t" + m_iTimeScale + "\n"
                + "\t Duration: \t\t" + sDuration + "\n"
              );
    }
}
