package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnTaskManager;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/**
 * Data atom. Its constructor throws ParsingSuspended when a moov atom was already seen, so the
 * text samples can be read later through ParseAtom.
 */
public class mdatAtom extends Atom {
	/**
	 * Field initialisers run after super(...) returns, so m_qtp is already available here.
	 */
	private Vector m_vctSerqt = m_qtp.getSerqt();
	private AnnTaskManager m_annTaskMan = m_qtp.getAnnTaskManager();

	/**
	 * Atom header bytes (4 size + 4 type) already consumed before the payload.
	 */
	private int m_iSizeRead = 8;

  public mdatAtom( FourCC fccAtomID, int iSize, QtParser qtp ) throws QtParser.ParsingSuspended {
	super( fccAtomID, iSize, qtp );
	// Registered with the parser before the suspension check, so the parser still holds this atom
	// when it throws.
	m_qtp.setMdat( this );
	CheckForSuspension();
  }

  /**
   * Throws when moov came first; otherwise it only reports and bumps the progress counter, and
   * parsing continues.
   */
  public void CheckForSuspension() throws QtParser.ParsingSuspended {
	if (m_qtp.getBMoovFound()) {
	  // Parsing suspended as MOOV atom found.
	  // Text Track extraction is possible
          m_sStatus.Report (Status.MODE_VERBOSE, "Parsing suspended as data atom found. Text Track extraction is possible.");
	  throw new QtParser.ParsingSuspended();
        }
        else {
          m_sStatus.Report (Status.MODE_VERBOSE, "Data atom encountered before Movie resources. Text Track extraction will NOT be possible.");
          // increment the counter to show it is progressing
          m_qtp.getAnnTaskManager().incrIterCounter();
        }
  }

	/**
	 * Assumes the requests ascend by sample offset and lie inside this atom; an earlier offset
	 * would give a negative skip amount.
	 */
	public long ParseAtom(MADataInputStream dis) throws IOException {
		m_annTaskMan = m_qtp.getAnnTaskManager();

		// position just after the atom header
		int iFilePointer = (int)m_qtp.getBytesRead() + m_iSizeRead;
		int iCounter     = iFilePointer;

		// With 1000 bytes read and an atom size of 500, the task spans 1000 to 1508.
		m_annTaskMan.setTask( iCounter - m_iSizeRead, iFilePointer + m_iAtomSize );
		m_annTaskMan.setTaskCurrent( m_annTaskMan.getTaskStart(), "Extracting movie data..." );

		// put all the text samples extracted in here!
		QtParser.SampleAnnsInTracks sampleAnns = new QtParser.SampleAnnsInTracks();

		// which sample to add to which track is determined by
		// each SampleExtractionRequest, which has track info embedded
		for (Enumeration e = m_vctSerqt.elements(); e.hasMoreElements(); ) {
		    SampleExtractionRequest  tmpReq =
		        (SampleExtractionRequest) e.nextElement();
			// Distance from the current absolute position to the sample, e.g. offset 1200 with
			// counter 1008 skips 192.
			int iSkipAmt = tmpReq.m_iSampleOffset - iCounter;
			dis.skipBytes( iSkipAmt );
			iCounter += iSkipAmt;
			m_annTaskMan.setTaskCurrent( iCounter );

			// read the UNSIGNED length of the sample text,
			// then the text itself
			int sTextSize = dis.readUnsignedShort();
			byte[] pzSample = dis.readByteArray( sTextSize );
			// The +2 counts the length prefix itself; 5 bytes of text consume 7.
			iCounter += (sTextSize + 2);
			m_annTaskMan.setTaskCurrent( iCounter );

			// A sample that fails is reported and skipped; the remaining requests are still
			// processed.
			try {
			    Annotation ann = createTextSampleAnn(
			        tmpReq.m_iTimeScale,
			        tmpReq.m_iSampleDuration,
			        tmpReq.m_iSampleStartTime,
			        pzSample );
			    sampleAnns.put( tmpReq.m_iTrackNum, ann );
			}
			catch (ParserException ex) {
                  m_sStatus.ReportError (Status.ERR_LEVEL_ERROR, ex);
			}
		}

		// Consumes the rest of the payload so the stream ends at this atom's end, e.g. 492 left
		// with 300 consumed skips 192.
		dis.skipBytes( m_iSizeLeft - (iCounter - iFilePointer) );

		// finished processing all text tracks. Add samples to all
		// track atoms
		m_qtp.setTextSamplesForAllTrakcs( sampleAnns );

		m_annTaskMan.setTaskCurrent( m_annTaskMan.getTaskEnd() );
		m_annTaskMan.done();
		return m_iAtomSize;
	}

	/**
	 * Any failure while building or filling the annotation is reported and turned into a
	 * ParserException.
	 */
	private Annotation createTextSampleAnn(
	    int iTimeScale, int iSampleDuration,
	    int iSampleStartTime, byte[] pzTextSample)
	    throws ParserException {

	    String strTextData = m_qtp.createStringWithStreamEncoding( 	pzTextSample );
	    m_sStatus.Report (Status.MODE_VERBOSE, "Text track information found.");
	    m_sStatus.Report (Status.MODE_VERBOSE, "Text is: <" + strTextData + ">");

		m_sStatus.Report (Status.MODE_VERBOSE, "Adding new sample...");
		Annotation annSample = null;

		try {
		    // create a separate text sample annotation
		    annSample = m_annFactory.createAnnotationByName( "TextSampleAnn" );

			// set the attributes for the new sample annotation
			annSample.setAttribute("MEDIA_TIMESCALE", new Float( iTimeScale));
			// Duration and start time are in media time-scale units; TimeCodeString converts them
			// with iTimeScale.
			annSample.setAttribute("MEDIA_DURATION", new TimeCodeString( iSampleDuration, iTimeScale ));
			annSample.setAttribute("SAMPLE_TIMESTAMP",	new TimeCodeString( iSampleStartTime, iTimeScale ));
			annSample.setAttribute("TEXTSAMPLE_VALUE",	strTextData);
		} catch (Exception e) {
			m_sStatus.ReportError (Status.ERR_LEVEL_ERROR, e);
			e.printStackTrace();
			throw new ParserException( "Can't create new Sample" );
		}
		m_sStatus.Report (Status.MODE_VERBOSE, "Done");
		return annSample;
	}
}
