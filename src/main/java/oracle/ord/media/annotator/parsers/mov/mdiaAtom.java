package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

/**
 * Media atom. It keeps its header, handler, media information and user data children, and knows
 * its owning track.
 */
public class mdiaAtom extends Atom {
	private mdhdAtom m_mdhdAtom = null;
	private hdlrAtom m_hdlrAtom;
	private minfAtom m_minfAtom;
	private udtaAtom m_udtaAtom;
	private trakAtom m_trakAtom;

	/**
	 * Parser-wide list of sample tables, in the order minf atoms registered them.
	 */
	private Vector m_vctStbls = m_qtp.getStbls();


public hdlrAtom getHdlr ()
{
  return m_hdlrAtom;
}

  public mdiaAtom( FourCC fccAtomID, int iSize, QtParser qtp, trakAtom trak ) {
	super( fccAtomID, iSize, qtp );
	m_trakAtom = trak;
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		switch (fccAtomID.intValue()) {
			case 0x6D646864: // 'mdhd'
				m_mdhdAtom = new mdhdAtom( fccAtomID, iSize, m_qtp );
				return m_mdhdAtom;

			case 0x68646c72: // 'hdlr'
				m_hdlrAtom = new hdlrAtom( fccAtomID, iSize, m_qtp );
				return m_hdlrAtom;

            case 0x6d696e66: // 'minf'
                // minfAtom reads the media type from this handler in its constructor; without it
                // the error is reported and the media type stays null.
                if (m_hdlrAtom == null) {
                    m_sStatus.ReportError (Status.ERR_LEVEL_ERROR, new IOException("Reached minf before hdlr"));
                }
                m_minfAtom = new minfAtom(fccAtomID, iSize, m_qtp, this);
                return m_minfAtom;

            case 0x75647461: // 'udta'
                m_udtaAtom = new udtaAtom( fccAtomID, iSize, m_qtp);
                return m_udtaAtom;

			default:
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}


	/**
	 * returns time scale of this mdia atom
	 */
	public int GetTimeScale() {
		// Null until the mdhd child has been dispatched, so this throws before that.
		return m_mdhdAtom.m_iTimeScale;
	}

	/**
	 * returns track ID,, used for finding track based on
	 * track ID.
	 */
	int getTrackID() {
        return m_trakAtom.getTrackID();
	}

    hdlrAtom getHeaderAtom() {
        return m_hdlrAtom;
    }

	public void SaveIntoAnnotation (Annotation annotation)
  {
    // for a media handler of MPEG or video media, find the frame rate
    if (m_hdlrAtom.GetCompType ().equals (0x6D686C72)) // 'mhlr'
    {
      switch (m_hdlrAtom.GetCompSubtype ().intValue ())
      {
        case 0x4D504547: // 'MPEG'
        case 0x76696465: // 'vide'
          AnnotateFrameRate (annotation);
          break;
      }
    }

    // now bubble it up to the superclass
    super.SaveIntoAnnotation (annotation);
  }

  private void AnnotateFrameRate (Annotation annotation)
  {
    // find the stbl of this media
    stblAtom stbl = m_minfAtom.m_stblAtom;
    // find the sttsAtom for that stbl
    sttsAtom stts = stbl.GetsttsAtom ();

    // if there is no such Stts, live without the frame rate
    if (stts == null)
      return;

    // now get the sample duration from the sttsAtom
    int sampleDuration = stts.GetSampleDuration ();
    // -1 means no duration is available. Integer division: scale 600 and duration 20 give 30; a
    // duration of 0 would throw.
    if (sampleDuration != -1)
    {
      long frameRate = m_mdhdAtom.m_iTimeScale/sampleDuration;
      annotation.setAttribute ("VIDEO_FRAME_RATE", new Long (frameRate));
    }
  }
}
