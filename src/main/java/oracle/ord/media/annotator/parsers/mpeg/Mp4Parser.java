/*
 * Drives parsing of an MP4 resource. It builds a root atom that spans the whole resource and lets
 * it read the box tree, then saves the results into the annotation and prints them. Atoms also
 * call back into the parser. The movie box marks itself as found, and the sample description
 * reaches the track's handler through getRootAtom. Strings are decoded through the stream's
 * encoding. Sample extraction is not offered.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.EOFException;
import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.parsers.Parser;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.utils.Status;

public class Mp4Parser extends Parser
{
    private Mp4RootAtom m_rootAtom;
    //m_lBytesRead is used to keep track of where we are in the file.(while reading)
    private long m_lBytesRead = 0;
    //Needed to make sure if we currently hit a 'moov' atom
    private boolean m_bFoundMoov = false;   
    
    //---------------------------------------------------------------------------
    public void parse() throws ParserException
    {
        try
        {
            // Without a known positive length the root cannot be sized, so nothing is parsed,
            // saved or printed.
            if (!m_madisResource.lengthSupported() || m_madisResource.length() <= 0) // Can't handle streaming data
            {
                return;
            }
            // The root has no code and no header of its own; its size is the whole resource
            // length.
            m_rootAtom = new Mp4RootAtom(null,
                                  m_madisResource.length(),
                                  0, 
                                  this);
            m_lBytesRead = m_rootAtom.parseAtom(m_madisResource);
        }
        catch (EOFException e)
        {
            //End of data is not treated as an error
        }
        catch (IOException e)
        {
            // Any other read failure is reported at error level and the parse is abandoned, so
            // nothing is saved.
            m_sStatus.ReportError(Status.ERR_LEVEL_ERROR, e);
            throw new ParserException("ParseAtom failed");
        }
        // This is also reached after an EOFException, so the atoms read before the data ran out
        // are still saved and printed.
        saveToAnnotation();
        print();
    }
    
    //---------------------------------------------------------------------------
    public void saveToAnnotation( )
    {
        m_rootAtom.setAnnotationFactory(m_annFactory);
        m_rootAtom.saveIntoAnnotation(m_annInst);
    }
    
    //---------------------------------------------------------------------------
    public boolean isExtractable(Annotation ann)
    {
        // Always false, in line with extractSamples, which only reports that extraction is
        // unsupported and closes the task.
        return false;
    }
    
    //---------------------------------------------------------------------------
    
    public void extractSamples() throws ParserException
    {
        m_sStatus.Report(Status.MODE_STATUS, "Mp4Parser currently does not support any sample extraction.");
        m_annTaskMan.done();
    }
    
    //---------------------------------------------------------------------------
    public void print()
    {
        m_rootAtom.print();
    }
    
    //---------------------------------------------------------------------------
    public void setBMoovFound() 
    {
        m_bFoundMoov = true;        
    }
    
    //---------------------------------------------------------------------------
    public boolean getBMoovFound()
    {
        return m_bFoundMoov;
    }
   
    //---------------------------------------------------------------------------
    public long getBytesRead()
    {
        return m_lBytesRead;
    }

    //---------------------------------------------------------------------------
    Mp4RootAtom getRootAtom() { return m_rootAtom; }
    
    //---------------------------------------------------------------------------
    // wrapper on MADataInputStream's createStringWithStreamEncoding()
    String createStringWithStreamEncoding(byte[] bytes)
    {
    	return m_madisResource.createStringWithStreamEncoding(bytes);
    }
}
