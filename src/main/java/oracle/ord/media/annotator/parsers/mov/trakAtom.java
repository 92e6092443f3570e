package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

/**
 * Track atom. Its media gets a sub-annotation of the movie's annotation, which the parser keeps
 * by track ID so that text samples can be added to it later.
 */
public class trakAtom extends Atom {

	private tkhdAtom m_tkhdAtom;	// track header
	private mdiaAtom m_mdiaAtom;	// media

  public trakAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		switch (fccAtomID.intValue()) {
			case 0x746b6864: // 'tkhd'
				m_tkhdAtom = new tkhdAtom( fccAtomID, iSize, m_qtp );
				return m_tkhdAtom;

			case 0x6d646961: // 'mdia'
				m_mdiaAtom = new mdiaAtom( fccAtomID, iSize, m_qtp, this );
				return m_mdiaAtom;

			case 0x75647461: // 'udta'
				return new udtaAtom( fccAtomID, iSize, m_qtp );

			default:
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}

	/**
	 * Relies on the tkhd child having been dispatched.
	 */
	int getTrackID() {
		return m_tkhdAtom.GetTrackID();
	}

	/**
	 * Video (and MPEG), sound and text media are annotated; other media are not.
	 */
	public void SaveIntoAnnotation (Annotation annotation) {
		if (m_mdiaAtom == null || m_mdiaAtom.getHdlr() == null)
			return;

		String szAnnName;
		switch (m_mdiaAtom.getHdlr().GetCompSubtype().intValue()) {
			case 0x76696465: // 'vide'
			case 0x4D504547: // 'MPEG'
				szAnnName = "VideoAnn";
				break;

			case 0x736f756e: // 'soun'
				szAnnName = "AudioAnn";
				break;

			case 0x74657874: // 'text'
				szAnnName = "TextAnn";
				break;

			default:
				return;
		}

		try {
			Annotation annTrack = m_annFactory.createAnnotationByName( szAnnName );
			annotation.addSubAnnotation( annTrack );
			super.SaveIntoAnnotation( annTrack );
			m_qtp.setTrakAnnotation( getTrackID(), annTrack );
		} catch (AnnotationFactoryException e) {
			m_sStatus.ReportError( Status.ERR_LEVEL_ERROR, e );
		}
	}
}
