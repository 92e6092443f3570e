package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * User data atom. Its items are not annotated, so its bytes are consumed.
 */
public class udtaAtom extends Atom {

  public udtaAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.skipBytes( m_iSizeLeft );
		return m_iAtomSize;
	}
}
