package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;

import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/// Real Parser Base Chunk Class.
/**
RMFF Base Chunk Class.
*/

public abstract class Chunk
{
  // Members
  protected RealParser  m_realParser;

  protected long        m_lSize;
  protected FourCC      m_fccIdentifier;
  protected Status   m_sStatus;

  // Version of the chunks that carry one, shared by the sub-classes
  protected int         m_iVersion;
  

  // Accessors
  /** Get Chunk Size */
  public long GetSize()   { return m_lSize; }
  /** Get Chunk Identifier. */
  public FourCC GetIdent() { return m_fccIdentifier; }

  /** Public Constuctor. Parser, Identifer, and Size. */
  public Chunk(RealParser pParser, FourCC fccParam, long lParam)
  {
    // Subclasses use this parser to reach the annotation they save into.
    m_realParser=pParser;
    // The size comes straight from the chunk header as the parser read it. It is kept for the
    // accessor and for printing.
    m_lSize=lParam;
    m_fccIdentifier=fccParam;
    // The status reporter is fetched once per chunk, when the chunk is constructed.
    m_sStatus=Status.getStatus();
  }

  /** Print. */
  protected void Print(String szMsg)
  { m_sStatus.Report(Status.MODE_TRACE, szMsg); }
  /** Chunk Print */
  public void print()
  { Print("Chunk with Identifier '"+m_fccIdentifier+"' and Size "+m_lSize); }

  /** Parse Pure Virtual */
  public abstract void parse(MADataInputStream mad_is) throws IOException, ParserException;
  /** Save to Annotation. */
  public abstract void saveToAnnotation();

}
