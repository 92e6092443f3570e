package oracle.ord.media.annotator.parsers.mov;

/**
 * Where one text sample lies in the movie data and when it plays, in its track's time scale.
 */
public class SampleExtractionRequest {
	int m_iSampleOffset;		// from the start of the file
	int m_iSampleDuration;
	int m_iSampleStartTime;
	int m_iTimeScale;
	int m_iTrackNum;			// track ID

	SampleExtractionRequest( int iSampleOffset, int iSampleDuration, int iSampleStartTime,
	                         int iTimeScale, int iTrackNum ) {
		m_iSampleOffset		= iSampleOffset;
		m_iSampleDuration	= iSampleDuration;
		m_iSampleStartTime	= iSampleStartTime;
		m_iTimeScale		= iTimeScale;
		m_iTrackNum			= iTrackNum;
	}
}
