package oracle.ord.media.annotator.parsers.mov;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.parsers.Parser;
import oracle.ord.media.annotator.parsers.ParserException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

/**
 * QuickTime movie parser. It reads the outer atoms until the data ends. An mdat after the moov
 * suspends the parse there, so that the text samples it holds can be extracted later from the
 * same stream.
 */
public class QtParser extends Parser {

	/**
	 * Thrown by an mdatAtom met after the moov atom.
	 */
	public static class ParsingSuspended extends Exception {
		public ParsingSuspended() {
			super( "Parsing suspended at the movie data" );
		}
	}

	/**
	 * Text sample annotations by track ID, each track's in the order they were put.
	 */
	public static class SampleAnnsInTracks {
		private Hashtable m_htSampleAnns = new Hashtable();

		public void put( int iTrackNum, Annotation ann ) {
			Integer iKey = new Integer( iTrackNum );
			Vector vctAnns = (Vector) m_htSampleAnns.get( iKey );
			if (vctAnns == null) {
				vctAnns = new Vector();
				m_htSampleAnns.put( iKey, vctAnns );
			}
			vctAnns.addElement( ann );
		}
	}

	private Vector		m_vctAtoms		= new Vector();		// outer atoms, in file order
	private Vector		m_vctStbls		= new Vector();		// sample tables, in the order met
	private Vector		m_vctSerqt		= new Vector();		// text sample requests, by offset
	private Hashtable	m_htTrakAnns	= new Hashtable();	// track ID -> track annotation
	private mdatAtom	m_mdatAtom;
	private boolean		m_bMoovFound	= false;
	private boolean		m_bSuspended	= false;
	/**
	 * Offset of the outer atom being read.
	 */
	private long		m_lBytesRead	= 0;

	public void parse() throws ParserException {
		try {
			while (true) {
				Atom atom;
				try {
					atom = Atom.CreateOuterAtom( m_madisResource, this );
				} catch (EOFException e) {
					break;		// no more atoms
				}
				m_vctAtoms.addElement( atom );
				// an mdat met before the moov is not read
				if (atom instanceof mdatAtom)
					m_madisResource.skipBytes( atom.m_iSizeLeft );
				else
					atom.ParseAtom( m_madisResource );
				m_lBytesRead += atom.m_iAtomSize;
			}
		} catch (ParsingSuspended e) {
			m_bSuspended = true;
			for (Enumeration en = m_vctStbls.elements(); en.hasMoreElements(); ) {
				stblAtom stbl = (stblAtom) en.nextElement();
				if (stbl.hasMediaType( new FourCC( 0x74657874 ) )) // 'text'
					AddTextSampleRequests( stbl );
			}
			Collections.sort( m_vctSerqt, new Comparator() {
				public int compare( Object o1, Object o2 ) {
					return ((SampleExtractionRequest) o1).m_iSampleOffset -
					       ((SampleExtractionRequest) o2).m_iSampleOffset;
				}
			} );
		} catch (IOException e) {
			m_sStatus.ReportError( Status.ERR_LEVEL_ERROR, e );
			throw new ParserException( "Parsing the QuickTime movie failed", e );
		}

		if (!m_bMoovFound)
			throw new ParserException( "No movie atom found" );

		saveToAnnotation();
		print();
	}

	/**
	 * One request per sample of a text track: the chunk offsets, the samples per chunk and the
	 * sample sizes give its offset; the time-to-sample entries its duration and start time.
	 */
	private void AddTextSampleRequests( stblAtom stbl ) {
		stscAtom stsc = stbl.GetstscAtom();
		stszAtom stsz = stbl.GetstszAtom();
		stcoAtom stco = stbl.GetstcoAtom();
		sttsAtom stts = stbl.GetsttsAtom();
		if (stsc == null || stsz == null || stco == null || stts == null || stsc.GetNumEntries() == 0)
			return;

		int iTimeScale	= stbl.getTimeScale();
		int iTrackNum	= stbl.getTrackID();
		int iSample		= 0;
		int iStartTime	= 0;
		int iSttsEntry	= 0;
		int iSttsUsed	= 0;	// samples of the current stts entry already given a time
		int iStscEntry	= 0;

		for (int iChunk = 1; iChunk <= stco.GetNumEntries(); iChunk++) {
			// chunks from an entry's first chunk on follow that entry
			while (iStscEntry + 1 < stsc.GetNumEntries() &&
			       stsc.GetFirstChunk( iStscEntry + 1 ) <= iChunk)
				iStscEntry++;

			int iOffset = stco.GetChunkOffset( iChunk - 1 );
			for (int i = 0; i < stsc.GetSamplesPerChunk( iStscEntry ) &&
			                iSample < stsz.GetNumSamples(); i++) {
				while (iSttsEntry < stts.GetNumEntries() &&
				       iSttsUsed == stts.GetSampleCount( iSttsEntry )) {
					iSttsEntry++;
					iSttsUsed = 0;
				}
				int iDuration = (iSttsEntry < stts.GetNumEntries()) ?
				                stts.GetSampleDuration( iSttsEntry ) : 0;
				iSttsUsed++;

				m_vctSerqt.addElement( new SampleExtractionRequest(
				    iOffset, iDuration, iStartTime, iTimeScale, iTrackNum ) );

				iOffset += stsz.GetSampleSize( iSample );
				iStartTime += iDuration;
				iSample++;
			}
		}
	}

	/**
	 * Reads the text samples from the mdat where the parse was suspended; they are read once.
	 */
	public void extractSamples() throws ParserException {
		m_bSuspended = false;
		try {
			m_mdatAtom.ParseAtom( m_madisResource );
		} catch (IOException e) {
			m_sStatus.ReportError( Status.ERR_LEVEL_ERROR, e );
			throw new ParserException( "Extracting the text samples failed", e );
		}
	}

	public boolean isExtractable( Annotation ann ) {
		return m_bSuspended && !m_vctSerqt.isEmpty();
	}

	public void saveToAnnotation() {
		for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements(); )
			((Atom) e.nextElement()).SaveIntoAnnotation( m_annInst );
	}

	public void print() {
		for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements(); )
			((Atom) e.nextElement()).Print();
	}

	/**
	 * Each track's samples become sub-annotations of its track annotation.
	 */
	void setTextSamplesForAllTrakcs( SampleAnnsInTracks sampleAnns ) {
		for (Enumeration e = sampleAnns.m_htSampleAnns.keys(); e.hasMoreElements(); ) {
			Integer iTrackNum = (Integer) e.nextElement();
			Annotation annTrak = (Annotation) m_htTrakAnns.get( iTrackNum );
			if (annTrak == null)
				continue;
			Vector vctAnns = (Vector) sampleAnns.m_htSampleAnns.get( iTrackNum );
			for (Enumeration s = vctAnns.elements(); s.hasMoreElements(); )
				annTrak.addSubAnnotation( (Annotation) s.nextElement() );
		}
	}

	void setTrakAnnotation( int iTrackNum, Annotation ann ) {
		m_htTrakAnns.put( new Integer( iTrackNum ), ann );
	}

	Vector getStbls() {
		return m_vctStbls;
	}

	Vector getSerqt() {
		return m_vctSerqt;
	}

	AnnotationFactory getAnnFactory() {
		return m_annFactory;
	}

	void setMdat( mdatAtom mdat ) {
		m_mdatAtom = mdat;
	}

	boolean getBMoovFound() {
		return m_bMoovFound;
	}

	void setBMoovFound() {
		m_bMoovFound = true;
	}

	/**
	 * The offset where the outer atom being read starts.
	 */
	long getBytesRead() {
		return m_lBytesRead;
	}

	String createStringWithStreamEncoding( byte[] ba ) {
		return m_madisResource.createStringWithStreamEncoding( ba );
	}

	String getCharEncoding() {
		return m_madisResource.getEncoding();
	}
}
