package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.types.FourCC;

/**
 * User data atom. Its items are not annotated, so its bytes are consumed.
 */
public class udtaAtom extends LeafAtom {

  public udtaAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }
}
