/*
 * Parses a sound media header inside a block bounded by the atom's remaining size: a version byte,
 * three skipped flag bytes, a signed 16-bit balance and two reserved bytes. Print shows the
 * version and the balance.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class smhdAtom extends Atom  {

	private byte	  m_cVersion; // the next three bytes are flags
	private short     m_sBalance;

	public smhdAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
		super( fccAtomID, iSize, qtp );
  	}

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion	= dis.readByte();
		     dis.skipBytes(3);
		m_sBalance	= dis.readShort();
		     dis.skipBytes(2); // reserved

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Balance: \t\t" + m_sBalance );
}
}
