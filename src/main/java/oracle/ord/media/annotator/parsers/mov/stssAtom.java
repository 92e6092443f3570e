package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Sync sample atom. The key frames are not annotated, so its bytes are consumed.
 */
public class stssAtom extends Atom {

  public stssAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.skipBytes( m_iSizeLeft );
		return m_iAtomSize;
	}
}
