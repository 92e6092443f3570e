/*
 * Track header atom. Its track ID is what trakAtom.getTrackID returns, and that ID keys QtParser's
 * track annotations and the text sample requests.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Date;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Track header atom. Only the version, the flags, the dates and the track ID are read; the rest
 * of the atom is skipped.
 */
public class tkhdAtom extends Atom {

	private byte          m_cVersion;
	private int           m_iFlags;
	private Date          m_dCreationTime;
	private Date          m_dModificationTime;
	private int           m_iTrackID;

  public tkhdAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		// The 24-bit flags are one unsigned byte shifted up 16 bits, ORed with an unsigned short.
		// Flag bytes 0x00 0x00 0x0F give 0xF.
		m_iFlags		= (dis.readUnsignedByte() << 16) | dis.readUnsignedShort();
		m_dCreationTime			= dis.readDate();
		m_dModificationTime		= dis.readDate();
		// Version 0 layout is assumed: two dates are read before the ID whatever the version byte
		// says.
		m_iTrackID		= dis.readInt();

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	int GetTrackID() {
		return m_iTrackID;
	}

  public void Print() {
    super.Print();
    Print("\t Version: \t\t" + m_cVersion + "\n" +
          "\t Flags: \t\t0x" + Integer.toHexString(m_iFlags) + "\n" +
          "\t Creation Time: \t" + m_dCreationTime + "\n" +
          "\t Modification Time: \t" + m_dModificationTime + "\n" +
          "\t Track ID: \t\t" + m_iTrackID );
  }
}
