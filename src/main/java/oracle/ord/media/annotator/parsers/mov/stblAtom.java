/*
 * Holds a sample table. The constructor copies the owning mdiaAtom and the media type from its
 * minfAtom. The dispatcher creates each known table child and keeps the last one of each kind for
 * the getters. The media type is passed to the sample description child and tested by
 * hasMediaType, and the time scale and track ID are fetched on demand through the mdiaAtom.
 */
package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.types.FourCC;

public class stblAtom extends Atom {
    // Sample Table Atom

    private stsdAtom   m_stsdAtom;	// sample description atom
    private sttsAtom   m_sttsAtom;	// time-to-sample atom
    private stssAtom   m_stssAtom;  // sync sample atom
    private stscAtom   m_stscAtom;	// sample-to-chunk atom
    private stszAtom   m_stszAtom;	// sample size atom
    private stcoAtom   m_stcoAtom;	// chunk offset atom

    private boolean     m_bStartedExtraction;
    private mdiaAtom m_mdia;
    private FourCC m_fccMediaType;

  public stsdAtom GetstsdAtom ()
  {
    return m_stsdAtom;
  }

  public sttsAtom GetsttsAtom ()
  {
    return m_sttsAtom;
  }

  public stssAtom GetstssAtom ()
  {
    return m_stssAtom;
  }

  public stscAtom GetstscAtom ()
  {
    return m_stscAtom;
  }

  public stszAtom GetstszAtom ()
  {
    return m_stszAtom;
  }

  public stcoAtom GetstcoAtom ()
  {
    return m_stcoAtom;
  }

  public stblAtom( FourCC fccAtomID, int iSize, QtParser qtp, minfAtom minf ) {
	super( fccAtomID, iSize, qtp );
    m_mdia = minf.GetmdiaAtom ();
    m_fccMediaType = minf.GetfccMediaType ();
    m_bStartedExtraction = false;
  }

  /**
   * This overload needs a non-null stored media type, which exists only when the hdlr came before
   * minf. The FourCC overload below calls equals on the argument instead.
   */
  public boolean hasMediaType(int mediaType) {
      return m_fccMediaType.equals(mediaType);
  }

  public boolean hasMediaType(FourCC mediaType) {
      return mediaType.equals(m_fccMediaType);
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		switch( fccAtomID.intValue() ) {
			case 0x73747364: // 'stsd'
                m_stsdAtom = new stsdAtom( fccAtomID, iSize, m_qtp,
                                            m_fccMediaType );
                return m_stsdAtom;

            case 0x73747473: //'stts'
                m_sttsAtom = new sttsAtom( fccAtomID, iSize, m_qtp );
                return m_sttsAtom;

            case 0x73747373: //'stss'
                m_stssAtom = new stssAtom( fccAtomID, iSize, m_qtp );
                return m_stssAtom;

            case 0x73747363: //'stsc'
                m_stscAtom = new stscAtom( fccAtomID, iSize, m_qtp );
                return m_stscAtom;

            case 0x7374737a: //'stsz'
                m_stszAtom = new stszAtom( fccAtomID, iSize, m_qtp );
                return m_stszAtom;

            case 0x7374636f: //'stco'
                m_stcoAtom = new stcoAtom( fccAtomID, iSize, m_qtp );
                return m_stcoAtom;

			default:
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}

    /**
     * Both lookups go to the mdiaAtom at call time, so its mdhd and trak must already be parsed.
     * The time scale comes straight from the mdhd field.
     */
    int getTimeScale() {
        return m_mdia.GetTimeScale();
    }

    int getTrackID() {
        return m_mdia.getTrackID();
    }
}
