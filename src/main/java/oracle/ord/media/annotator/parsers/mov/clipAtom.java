/*
 * Clipping atom whose children are dispatched by type: a 'crgn' child becomes a crgnAtom, and any
 * other child becomes a LeafAtom whose payload is skipped.
 */
package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.types.FourCC;

/**
 * Clipping atom; it holds the clipping region atom.
 */
public class clipAtom extends Atom {

  public clipAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		switch (fccAtomID.intValue()) {
			case 0x6372676e: // 'crgn'
				return new crgnAtom( fccAtomID, iSize, m_qtp );

			default:
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}
}
