/*
 * Parses a RealMedia stream-properties chunk and later writes stream timing, average bitrate,
 * stream number, stream name and video frame size to the parser's current annotation. parse reads
 * a version that must be zero, then unsigned fixed-width fields and two Pascal strings. For
 * "video/" types it peeks into the type-specific data for width and height, rewinds, and reads
 * that data as a string. RealParser calls getMimeType to pick the sub-annotation to focus before
 * calling saveToAnnotation.
 */
package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;

/** Real Parser MDPR Chunk. */
/**
RMFF MDPR Chunk Parsing.
*/

public class MDPRChunk extends Chunk
{
  // Members
  int m_iStreamNumber;
  long m_lMaxBitRate;
  long m_lAvgBitRate;
  long m_lMaxPacketSize;
  long m_lAvgPacketSize;
  long m_lStartTime;
  long m_lNumPackets;
  long m_lDuration;
  long m_lPreroll;
  long m_lIndexOffset;
  long m_lDataOffset;
  int m_iNumStreams;
  int m_iFlags;
  String  m_szStreamName;
  String  m_szMimeType;
  String  m_szTypeSpecifc;

  // Video dimensions taken from the type specific data
  int   m_iWidth;
  int   m_iHeight;

  /** Public Constuctor. Parser, Identifer, and Size. */
  public MDPRChunk(RealParser pParser, FourCC fccParam, long lParam)
  { super(pParser, fccParam, lParam); }

  // Accessors
  /** Get Mime Type */
  public String getMimeType() { return m_szMimeType; }

  /** Parse. */
  public void parse(MADataInputStream mad_is) throws IOException, ParserException
  {
    // Any nonzero version stops parsing before the stream fields are read.
    m_iVersion = mad_is.readUnsignedShort();
    if (m_iVersion != 0)
      throw new ParserException("RealMedia MDPRChunk Version "+m_iVersion+"unsupported");

    m_iStreamNumber = mad_is.readUnsignedShort();
    m_lMaxBitRate = mad_is.readUnsignedInt();
    m_lAvgBitRate = mad_is.readUnsignedInt();
    m_lMaxPacketSize = mad_is.readUnsignedInt();
    m_lAvgPacketSize = mad_is.readUnsignedInt();
    // Start time, preroll and duration are read in this order, which print follows too.
    m_lStartTime = mad_is.readUnsignedInt();
    m_lPreroll = mad_is.readUnsignedInt();
    m_lDuration = mad_is.readUnsignedInt();
    m_szStreamName = mad_is.readPascalString();
    m_szMimeType = mad_is.readPascalString();
    if (m_szMimeType.startsWith("video/"))
    {
      // The mark allows 20 bytes to be read before the reset. The peek reads at most 4 + 12 + 2 +
      // 2 = 20 bytes, which is exactly within that limit.
      mad_is.mark(20);// Peek into the type specific data, then rewind
      // If the leading unsigned int is below 16, skipBytes is never called. If fewer than 12 bytes
      // are skipped, width and height keep their default of 0.
      if((mad_is.readUnsignedInt() >= 16L) && (12L == mad_is.skipBytes(12L)))
      {
        // Width comes from bytes 16–17 of the peeked region and height from bytes 18–19.
        m_iWidth = mad_is.readUnsignedShort();
        m_iHeight = mad_is.readUnsignedShort();
      }
      // Rewinding to the mark makes the following string read start at the same byte the peek
      // started from.
      mad_is.reset();
    }
    // Read the type specific data as a string
    m_szTypeSpecifc = mad_is.readPascalString(new Short((short)0x20));
  }

  /** Save to Annotation. */
  public void saveToAnnotation()
  {
    // Get pointer to the wanted annotation
    Annotation ann;
    // With no current annotation nothing is written.
    if ( (ann = m_realParser.getAnnotation()) == null )
      return;

    // Save stuff !
    float fTimeScale = 1000;     // Milliseconds
    // The timescale written here is the same 1000 passed to TimeCodeString, so the stored duration
    // and its scale agree.
    ann.setAttribute("MEDIA_TIMESCALE",       new Float(fTimeScale));
    // For logical-audio and logical-video streams, RealParser reads this attribute back after the
    // save to track the longest duration.
    ann.setAttribute("MEDIA_DURATION",        new TimeCodeString(m_lDuration, fTimeScale) );
    ann.setAttribute("MEDIA_BITRATE",         new Long(m_lAvgBitRate) );
    ann.setAttribute("MEDIA_TRACK_ID",        new Integer(m_iStreamNumber) );
    ann.setAttribute("MEDIA_TITLE",           m_szStreamName);

    //Video
    if(m_szMimeType.startsWith("video/"))
    {
      // Both values are 0 when the peek in parse did not find the dimensions.
      ann.setAttribute("VIDEO_SRC_HEIGHT",      new Long(m_iHeight) );
      ann.setAttribute("VIDEO_SRC_WIDTH",       new Long(m_iWidth) );
    }
  }

  /** Print. */
  public void print()
  {
    super.print();
    Print("\t Version:       " + m_iVersion);
    Print("\t Stream Number: " + m_iStreamNumber);
    Print("\t MaxBitRate:    " + m_lMaxBitRate);
    Print("\t AvgBitRate:    " + m_lAvgBitRate);
    Print("\t MaxPacketSize: " + m_lMaxPacketSize);
    Print("\t AvgPacketSize: " + m_lAvgPacketSize);
    Print("\t Start Time:    " + m_lStartTime);
    Print("\t Preroll:       " + m_lPreroll);
    Print("\t Duration:      " + m_lDuration);
    Print("\t Stream Name:   " + m_szStreamName);
    Print("\t Mime Type:     " + m_szMimeType);
    // This uses the same "video/" test as parse, so dimensions are printed only when parse could
    // have read them.
    if (m_szMimeType.startsWith("video/"))
    {
    Print("\t Height:     " + m_iHeight);
    Print("\t Width:      " + m_iWidth);
    }
    Print("\t Type Specific: " + m_szTypeSpecifc);
  }



}
