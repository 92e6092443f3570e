/*
 * Parses a preview atom: a modification time, a version number, and the four-character type and
 * short index that identify the atom holding the preview. The two getters return these after
 * ParseAtom has run.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class pnotAtom extends Atom  {

    private java.util.Date          m_dModificationTime;
    private short                   m_sVersionNumber;
	private FourCC		            m_fccPreviewAtomType;
	private short         	        m_sPreviewAtomIndex;

  public pnotAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_dModificationTime 	= dis.readDate();
        m_sVersionNumber    	= dis.readShort ();
        // The type and index together only name the atom holding the preview; this class does not
        // look that atom up.
        m_fccPreviewAtomType 	= dis.readFourCC ();
        m_sPreviewAtomIndex	= dis.readShort ();

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

    public FourCC  GetPreviewAtomType() {
        return m_fccPreviewAtomType;
    }

    public short   GetPreviewAtomIndex() {
        return m_sPreviewAtomIndex;
    }
}
