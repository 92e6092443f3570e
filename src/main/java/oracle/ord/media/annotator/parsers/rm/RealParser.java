package oracle.ord.media.annotator.parsers.rm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException;
import oracle.ord.media.annotator.parsers.Parser;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.Status;

/// Real Parser.
/**
Root Real Media Parser. Owns Real Chunks. No Concept of Real Tracks.
It does not parse INDX and it does not have a concept of DATA Chunks, and direct GETTING of samples.
*/

public class RealParser extends Parser
{

  //Members
  private FourCC m_fccSpecifier;
  /**
   * Holds chunks in file order. Saving and printing both walk them in that order.
   */
  private Vector      m_vctChunks=new Vector();
  /**
   * FocusNewSubAnn pushes onto this stack and RestoreAnn pops from it, so each focus must be
   * matched by one restore.
   */
  private Stack       m_annStack;            // Stack of 'current' annotations

  // Parse File
  public void parse() throws ParserException
  {
    int i=0;
    FourCC fccTemp;

    // A fresh stack is made on each parse.
    m_annStack = new Stack();

    long lChunkSize=0;

    // RMFF File Specifier
    FourCC fccSpec;
    try
    { fccSpec=m_madisResource.readFourCC(); }
    catch(IOException ioe)
    { throw new ParserException("Failed reading RM Specifier"); }
    // Only these two specifier values are accepted. Anything else rejects the file before the
    // header is read.
    if (!fccSpec.equals(0x2e524d46 /*.RMF*/))
    {
      if (!fccSpec.equals(0x2e7261fd))
        throw new ParserException("Not a valid Real file");
    }
    m_fccSpecifier = fccSpec;

    // Main Header Check
    int iVersion;
    try
    {
      // The header chunk size is read only to advance past it.
      m_madisResource.readUnsignedInt(); // Size not used
      iVersion=m_madisResource.readUnsignedShort();
    }
    catch(IOException ioe)
    { throw new ParserException("Failed reading File Header"); }
    // File header versions 0 and 1 are both accepted.
    if (iVersion != 0 && iVersion != 1)
      throw new ParserException("RealMedia Version "+iVersion+"unsupported");

    long lNumHeaders;
    try
    {
      // Skips 4 bytes so the next read is the header count.
      m_madisResource.skipBytes(4);  // Skip an unused header field
      lNumHeaders = m_madisResource.readUnsignedInt();
    }
    catch(IOException ioe)
    { throw new ParserException("Failed reading number of headers"); }
    // Get this many Headers
    m_annTaskMan.setTask(0,(int)lNumHeaders);
    // Progress runs from 0 to the header count, and i advances once per chunk.
    m_annTaskMan.setTaskCurrent(i,"Parsing Real Media File");
    Chunk pChunk=null;

    // Parse Chunks (Real outer chunk wrappers)
    while (lNumHeaders>0)
    {
      // Runs once per announced header. Each pass first reads an 8-byte FourCC and unsigned size.
      --lNumHeaders;
      try
      {
        fccTemp = m_madisResource.readFourCC();
        lChunkSize=m_madisResource.readUnsignedInt();
      }
      catch(IOException ioe)
      { throw new ParserException("Failed reading header FourCC"); }

      // Depending on the identifier.
      switch (fccTemp.intValue())
      {
        // Distinct Handling Of Known Sub-Chunk
        case 0x50524f50: //PROP
          // Known identifiers get their own chunk types.
          pChunk=new PROPChunk(this, fccTemp, lChunkSize);
          break;
        case 0x4d445052: //MDPR
          pChunk=new MDPRChunk(this, fccTemp, lChunkSize);
          break;
        case 0x434f4e54: //CONT
          pChunk=new CONTChunk(this, fccTemp, lChunkSize);
          break;

        // Default Handling
        default:
          // Unknown identifiers still produce a chunk, so each one counts toward the header total.
          pChunk=new DefaultChunk(this, fccTemp, lChunkSize);
          break;
      }

      // Get the task manager to point to the appropriate position
      m_annTaskMan.setTaskCurrent(++i);
      // Add the Chunk to m_vctChunks
      m_vctChunks.addElement(pChunk);
      // Std Process
      try
      { pChunk.parse(m_madisResource); }
      catch(IOException ioe)
      { throw new ParserException(ioe.getMessage()); }

    }

    m_annTaskMan.done();
    // Saving runs only after every chunk is parsed, because the duration pass compares all MDPR
    // chunks.
    saveToAnnotation();
    print();
  }

  //Accessors
  /** Get the file specifier. */
  public FourCC GetSpec() { return m_fccSpecifier; }

  /** Push the current annotation and focus a new sub-annotation of the given type. */
  private void FocusNewSubAnn( String szANN )
  {
    // Push Previous
    m_annStack.push(m_annInst);

    // Focus new
    Annotation pNewAnn = null;
    try
    {
      // If the factory throws, the error is reported and the new annotation stays null.
      pNewAnn = m_annFactory.createAnnotationByName(szANN);
    }
    catch( AnnotationFactoryException afe )
    { m_sStatus.ReportError(Status.ERR_LEVEL_WARNING, afe); }
    // The new annotation becomes a child of the current one before focus moves to it.
    m_annInst.addSubAnnotation(pNewAnn);
    m_annInst = pNewAnn;
  }
  /** FocusNewVideoAnn. */
  public void FocusNewVidAnn()
  { FocusNewSubAnn("VideoAnn"); }
  /** FocusNewAudioAnn. */
  public void FocusNewAudAnn()
  { FocusNewSubAnn("AudioAnn"); }
  /** FocusNewTxtAnn. */
  public void FocusNewTxtAnn()
  {
    FocusNewSubAnn("TextAnn");
    // The MIME type lands on the newly focused text annotation, not on its parent.
    m_annInst.setAttribute("MEDIA_SOURCE_MIME_TYPE", "text/plain");
  }

  /** Restore Annotation. */
  public void RestoreAnn()
  {
    // if stack is not empty then restore to wherever you left anything.
    if( !(m_annStack.empty()) )
      m_annInst = (Annotation) m_annStack.pop();
  }

  /** Store info in an annotation. */
  public void saveToAnnotation()
  {
    // Format Specific Info
    m_annInst.setAttribute("MEDIA_SOURCE_FILE_FORMAT", new String("Real Media File Format"));
    // The file-level format attributes are set before any chunk saves.
    m_annInst.setAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE", new String("RMFF"));
    m_annInst.setAttribute("MEDIA_SOURCE_STREAMABLE","REAL");

    // Search MDPRChunks for Video and then Audio
    TimeCodeString tcLargest = new TimeCodeString(0,0,0,0); // Largest Known Duration - init incase there's no duration in any streams.
    TimeCodeString tcDuration;
    Chunk pTheChunk;
    int  bTime,bNoSave,bDurFound;

    // bTime marks logical streams whose duration competes for the file duration. bNoSave skips the
    // chunk entirely. bDurFound records that at least one duration was taken.
    bTime = bDurFound = 0;
    bNoSave = 0;

    // For each chunk, check if MDPR chunk
    for( Enumeration e = m_vctChunks.elements() ; e.hasMoreElements() ;)
    {
      // If we find a need for a new ann, bNoSave is needed as a flag since pTheChunk.saveToAnnotation not needed
      bTime = 0;
      // The flags are reset per chunk, so non-MDPR chunks always save.
      bNoSave = 0;
      pTheChunk = (Chunk) e.nextElement();
      if( pTheChunk instanceof MDPRChunk )
      {
        MDPRChunk pTheMDPR = (MDPRChunk)pTheChunk;
        String szMimeType = pTheMDPR.getMimeType();
        // The prefix is checked without a slash, unlike MDPRChunk's "video/" test.
        if(szMimeType.startsWith("video"))
          FocusNewVidAnn();
        else if(szMimeType.startsWith("audio"))
          FocusNewAudAnn();
        else if(szMimeType.startsWith("logical-fileinfo"))
          bNoSave=1;
        else if(szMimeType.startsWith("logical-audio"))
        {
          // Real audio will have the logical stream embedded
          FocusNewAudAnn();
          bTime=1;
        }
        else if(szMimeType.startsWith("logical-video"))
        {
          // Real video has the logical stream embedded
          FocusNewVidAnn();
          bTime=1;
       }
       else
         bNoSave=1;   // Don't save any other MDPR's

      }

      // Tell chunk to save to annotation
      if(bNoSave == 0)
      {
        // Non-MDPR chunks save into the current annotation without a focus change. MDPR chunks
        // save into the sub-annotation just focused.
        pTheChunk.saveToAnnotation();
        if(bTime != 0) // Get the duration of the correct track, read from the focused annotation after the save
        {
          // This must run before RestoreAnn, while the stream's sub-annotation still has focus.
          tcDuration=(TimeCodeString)(getAnnotation().getAttribute("MEDIA_DURATION"));
          // Only a strictly longer duration replaces the current one, so ties keep the first.
          if (tcLargest.toInteger().compareTo(tcDuration.toInteger()) < 0)
          {
            // We have a new largest duration
            tcLargest = tcDuration;
            bDurFound=1;
          }
        }

        //Restore the annotation
        RestoreAnn();
      }
    }

    // Only logical-audio and logical-video streams set this flag. Plain audio or video durations
    // never reach the file duration.
    if (bDurFound != 0) // We found the duration
    {
      // Only set the duration if none has been successfully established on the file annotation
      if( (m_annInst.getAttribute("MEDIA_DURATION")==null) || (((TimeCodeString)(m_annInst.getAttribute("MEDIA_DURATION"))).toInteger().intValue() <= 0) )
      {
        // A positive duration already on the file annotation is kept. A missing one, or one of 0
        // or less, is replaced.
        m_sStatus.Report(Status.MODE_TRACE,"set duration "+tcLargest.toString());
        m_annInst.setAttribute("MEDIA_DURATION", tcLargest);
      }
    }
  }

  /** Sample extraction is not supported. */
  public void extractSamples() throws ParserException
  {
    // Nothing is extracted, but the task is still marked done so progress completes.
    m_sStatus.Report(Status.MODE_STATUS,"RealParser does not support any sample extraction.");
    m_annTaskMan.done();
  }

  /** Print Function */
  public void print()
  {
    // Dump Chunks
    for( Enumeration e = m_vctChunks.elements() ; e.hasMoreElements() ;)
    {
      // Each chunk prints in file order, after the save pass.
      Chunk pChunk = (Chunk)e.nextElement();
      pChunk.print();
    }
  }


}
