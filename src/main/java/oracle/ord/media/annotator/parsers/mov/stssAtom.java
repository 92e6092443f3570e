package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.types.FourCC;

/**
 * Sync sample atom. The key frames are not annotated, so its bytes are consumed.
 */
public class stssAtom extends LeafAtom {

  public stssAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }
}
