package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * An atom that is not read: its payload is skipped.
 */
public class LeafAtom extends Atom {

  public LeafAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.skipBytes( m_iSizeLeft );
		return m_iAtomSize;
	}
}
