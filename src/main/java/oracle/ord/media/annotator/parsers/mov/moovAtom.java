package oracle.ord.media.annotator.parsers.mov;

import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnTaskManager;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

/**
 * Movie atom. It reports its own parsing progress through the task manager.
 */
public class moovAtom extends Atom {

	// atoms contained within the moov atom

    private mvhdAtom m_mvhdAtom;	// movie header
	private cmovAtom m_cmovAtom;	// compressed movie header
	private trakAtom m_trakAtom;    // track
	private udtaAtom m_udtaAtom;  	// movie - user data
	private ctabAtom m_ctabAtom;	// color lookup table

	private Vector m_vctStbls = m_qtp.getStbls();

	private AnnTaskManager m_annTaskMan = m_qtp.getAnnTaskManager();

	/**
	 * Starts at 8 to count the atom header.
	 */
	private int m_iSizeRead = 8;

  public moovAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
	// Progress runs over this atom only, starting just past its 8-byte header.
	m_annTaskMan.setTask( 0, m_iAtomSize );
	m_annTaskMan.setTaskCurrent( 8, "Parsing moov atom resources" );

	// inform the parser that a movieAtom
    // has been found. If mdatAtom follows then extract textsamples.
    // Text track extraction not possible if mdatAtom precedes moovAtom
    m_qtp.setBMoovFound();
  	}

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		Atom atom;
		switch (fccAtomID.intValue()) {
			case 0x6d766864: // 'mvhd'
				m_mvhdAtom = new mvhdAtom( fccAtomID, iSize, m_qtp );
				atom = m_mvhdAtom;
				break;

			case 0x636d6f76: // 'cmov'
                m_sStatus.Report (Status.MODE_VERBOSE, "Quicktime 3.0, compressed movie header found");
                m_cmovAtom = new cmovAtom( fccAtomID, iSize, m_qtp );
                atom = m_cmovAtom;
                // decompressing takes time so incrcounter of anntaskmanager
                m_annTaskMan.incrIterCounter();
				break;

			case 0x636c6970: // 'clip'
				atom = new clipAtom( fccAtomID, iSize, m_qtp );
				break;

			case 0x7472616b: // 'trak'
				m_trakAtom = new trakAtom( fccAtomID, iSize, m_qtp );
				atom = m_trakAtom;
				break;

			case 0x63746162: // 'ctab'
				m_ctabAtom = new ctabAtom( fccAtomID, iSize, m_qtp );
				atom = m_ctabAtom;
				break;

			case 0x75647461: // 'udta'
                m_udtaAtom = new udtaAtom( fccAtomID, iSize, m_qtp);
                atom = m_udtaAtom;
                break;

			default:
				atom = new LeafAtom( fccAtomID, iSize, m_qtp );
                break;
		}
		// Counted when the child is dispatched, before it is parsed. With size 1000 and children
		// of 200 and 792, the total reaches 8+200+792=1000 and the task is marked done.
		m_iSizeRead += iSize;

		m_annTaskMan.setTaskCurrent( m_iSizeRead );
		if (m_iSizeRead >= m_iAtomSize)
			m_annTaskMan.done();
		return atom;
	}

    public void SaveIntoAnnotation (Annotation annotation) {
        annotation.setAttribute ("MEDIA_SOURCE_FILE_FORMAT", "QuickTime File Format");
        annotation.setAttribute ("MEDIA_SOURCE_FILE_FORMAT_CODE", "MOOV");
        super.SaveIntoAnnotation (annotation);
    }
}
