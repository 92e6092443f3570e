/*
 * Data information atom whose children are dispatched by type: a 'dref' child becomes a drefAtom,
 * and any other child becomes a LeafAtom whose payload is skipped.
 */
package oracle.ord.media.annotator.parsers.mov;

import oracle.ord.media.annotator.types.FourCC;

/**
 * Data information atom; it holds the data reference atom.
 */
public class dinfAtom extends Atom {

  public dinfAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize ) {
		switch (fccAtomID.intValue()) {
			case 0x64726566: // 'dref'
				return new drefAtom( fccAtomID, iSize, m_qtp );

			default:
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}
}
