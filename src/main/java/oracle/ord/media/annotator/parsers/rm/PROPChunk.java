/*
 * Parses the file-wide RealMedia properties chunk. It reads a version that must be zero, then nine
 * unsigned 32-bit values and two unsigned 16-bit values in fixed stream order. saveToAnnotation
 * copies only the timescale, duration and average bitrate to the parser's current annotation,
 * while print traces every field. parse must run before saveToAnnotation or print, because both
 * read the fields it fills.
 */
package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;

/** Real Parser PROP Chunk. */
/**
RMFF PROP Chunk Parsing.
*/

public class PROPChunk extends Chunk
{
  // Members
  long m_lMaxBitRate;
  long m_lAvgBitRate;
  long m_lMaxPacketSize;
  long m_lAvgPacketSize;
  long m_lNumPackets;
  long m_lDuration;
  long m_lPreroll;
  long m_lIndexOffset;
  long m_lDataOffset;
  int m_iNumStreams;
  int m_iFlags;

  /** Public Constuctor. Parser, Identifer, and Size. */
  public PROPChunk(RealParser pParser, FourCC fccParam, long lParam)
  { super(pParser, fccParam, lParam); }

  /** Parse. */
  public void parse(MADataInputStream mad_is) throws IOException, ParserException
  {
    // A nonzero version raises a ParserException before any other field is read.
    m_iVersion = mad_is.readUnsignedShort();
    if (m_iVersion != 0)
      throw new ParserException("RealMedia PROPChunk Version "+m_iVersion+"unsupported");

    // Each unsigned 32-bit value is held in a long, so values up to 4294967295 stay positive.
    m_lMaxBitRate = mad_is.readUnsignedInt();
    m_lAvgBitRate = mad_is.readUnsignedInt();
    m_lMaxPacketSize = mad_is.readUnsignedInt();
    m_lAvgPacketSize = mad_is.readUnsignedInt();
    m_lNumPackets = mad_is.readUnsignedInt();
    m_lDuration = mad_is.readUnsignedInt();
    m_lPreroll = mad_is.readUnsignedInt();
    m_lIndexOffset = mad_is.readUnsignedInt();
    m_lDataOffset = mad_is.readUnsignedInt();
    // The two 16-bit values end the chunk body, which is 2 + 9×4 + 2×2 = 42 bytes in total.
    m_iNumStreams = mad_is.readUnsignedShort();
    m_iFlags = mad_is.readUnsignedShort();
  }

  /** Save to Annotation. */
  public void saveToAnnotation()
  {
    // Get pointer to the wanted annotation
    Annotation ann;
    // With no current annotation the chunk writes nothing.
    if ( (ann = m_realParser.getAnnotation()) == null )
      return;

    // Save stuff !
    float fTimeScale = 1000;     // Milliseconds
    // The timescale of 1000 matches the one given to TimeCodeString on the next line.
    ann.setAttribute("MEDIA_TIMESCALE",       new Float(fTimeScale));
    ann.setAttribute("MEDIA_DURATION",        new TimeCodeString(m_lDuration, fTimeScale) );
    // Only the average bitrate is stored, and the maximum bitrate appears only in print output.
    ann.setAttribute("MEDIA_BITRATE",         new Long(m_lAvgBitRate) );
  }

    /** Print. */
  public void print()
  {
    // The base class prints the identifier and size before the fields are listed.
    super.print();
    Print("\t Version:       " + m_iVersion);
    Print("\t MaxBitRate:    " + m_lMaxBitRate );
    Print("\t AvgBitRate:    " + m_lAvgBitRate );
    Print("\t MaxPacketSize: " + m_lMaxPacketSize );
    Print("\t AvgPacketSize: " + m_lAvgPacketSize );
    Print("\t NumPackets:    " + m_lNumPackets );
    Print("\t Duration:      " + m_lDuration );
    Print("\t Preroll:       " + m_lPreroll );
    Print("\t IndexOffset:   " + m_lIndexOffset);
    Print("\t DataOffset:    " + m_lDataOffset );
    Print("\t NumStreams:    " + m_iNumStreams );
    Print("\t Flags:         " + m_iFlags );
  }
  

}
