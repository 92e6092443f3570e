package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;

import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/// Real Parser Default Chunk.
/**
RMFF Chunk of an unknown or unused kind: its bytes are skipped.
*/

public class DefaultChunk extends Chunk
{
  /** Public Constuctor. Parser, Identifer, and Size. */
  public DefaultChunk(RealParser pParser, FourCC fccParam, long lParam)
  { super(pParser, fccParam, lParam); }

  /** Parse: skip the rest of the chunk, whose size counts its 8-byte header. */
  public void parse(MADataInputStream mad_is) throws IOException, ParserException
  { mad_is.skipBytes(m_lSize - 8); }

  /** Save to Annotation: nothing to save. */
  public void saveToAnnotation()
  { }

}
