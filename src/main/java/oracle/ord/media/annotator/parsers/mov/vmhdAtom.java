/*
 * Video media information header. ParseAtom reads the version, skips the flags, then reads the
 * graphics mode and the opcolor inside a block bounded by the atom's remaining size; Print traces
 * them.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Video media information header: version, flags, graphics mode and the opcolor.
 */
public class vmhdAtom extends Atom  {

	private byte	  m_cVersion; // the next three bytes are flags
	private short     m_sGraphicsMode;
	/**
	 * Held in a long because readColor48 returns one; Print shows it in hex.
	 */
	private long      m_lOpColor;

	public vmhdAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
		super( fccAtomID, iSize, qtp );
  	}

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);
		m_sGraphicsMode	= dis.readShort();
		m_lOpColor		= dis.readColor48();

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Graphics Mode: \t" + m_sGraphicsMode + "\n" +
		   "\t Opcolor: \t\t0x" + Long.toHexString(m_lOpColor) );
}
}
