package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/**
 * A QuickTime atom: a 32-bit size that counts the 8-byte header, a FourCC, then the payload.
 * The plain atom is a container whose payload is a run of child atoms.
 */
public class Atom {

	protected FourCC			m_fccAtom;
	protected int				m_iAtomSize;
	/**
	 * Payload bytes: the size less the 8-byte header.
	 */
	protected int				m_iSizeLeft;
	protected QtParser			m_qtp;
	protected Status			m_sStatus;
	protected Vector			m_vctAtoms = new Vector();
	protected AnnotationFactory	m_annFactory;

  public Atom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	m_fccAtom		= fccAtomID;
	m_iAtomSize		= iSize;
	m_iSizeLeft		= iSize - 8;
	m_qtp			= qtp;
	m_sStatus		= Status.getStatus();
	m_annFactory	= qtp.getAnnFactory();
  }

	/**
	 * Reads the header of a top-level atom and creates it, unparsed.
	 */
	public static Atom CreateOuterAtom( MADataInputStream dis, QtParser qtp )
		throws IOException, QtParser.ParsingSuspended {
		int iSize = dis.readInt();
		FourCC fccAtomID = dis.readFourCC();
		if (iSize < 8)
			throw new IOException( "Atom '" + fccAtomID + "' has a size of " + iSize );

		switch (fccAtomID.intValue()) {
			case 0x6d6f6f76: // 'moov'
				return new moovAtom( fccAtomID, iSize, qtp );

			case 0x6d646174: // 'mdat'
				return new mdatAtom( fccAtomID, iSize, qtp );

			case 0x706e6f74: // 'pnot'
				return new pnotAtom( fccAtomID, iSize, qtp );

			default:
				return new LeafAtom( fccAtomID, iSize, qtp );
		}
	}

	/**
	 * Reads the child atoms until the payload is spent. A child smaller than its header or larger
	 * than what is left of this atom is an error.
	 */
	public long ParseAtom(MADataInputStream dis) throws IOException {
		while (m_iSizeLeft > 0) {
			int iSize = dis.readInt();
			FourCC fccAtomID = dis.readFourCC();
			if (iSize < 8 || iSize > m_iSizeLeft)
				throw new IOException( "Atom '" + fccAtomID + "' of " + iSize +
				                       " bytes does not fit in the " + m_iSizeLeft +
				                       " bytes left of '" + m_fccAtom + "'" );

			Atom atom = AtomDispatcher( fccAtomID, iSize );
			m_vctAtoms.addElement( atom );
			atom.ParseAtom( dis );
			m_iSizeLeft -= iSize;
		}
		return m_iAtomSize;
	}

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) throws IOException {
		return new LeafAtom( fccAtomID, iSize, m_qtp );
	}

	public void SaveIntoAnnotation (Annotation annotation) {
		for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements(); )
			((Atom) e.nextElement()).SaveIntoAnnotation( annotation );
	}

	public void Print() {
		Print( "Atom '" + m_fccAtom + "', size " + m_iAtomSize );
		for (Enumeration e = m_vctAtoms.elements(); e.hasMoreElements(); )
			((Atom) e.nextElement()).Print();
	}

	public void Print( String szMsg ) {
		m_sStatus.Report( Status.MODE_TRACE, szMsg );
	}
}
