package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Time-to-sample atom: entries of a sample count and the duration of each of those samples.
 */
public class sttsAtom extends Atom {

	private byte	m_cVersion;
	private int		m_iNumEntries;
	private int[]	m_aiSampleCount;
	private int[]	m_aiSampleDuration;

  public sttsAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_iNumEntries	= dis.readInt();
		m_aiSampleCount		= new int[m_iNumEntries];
		m_aiSampleDuration	= new int[m_iNumEntries];
		for (int i = 0; i < m_iNumEntries; i++) {
			m_aiSampleCount[i]		= dis.readInt();
			m_aiSampleDuration[i]	= dis.readInt();
		}

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	/**
	 * The duration of the samples of the first entry, or -1 when there is no entry.
	 */
	public int GetSampleDuration() {
		if (m_iNumEntries == 0)
			return -1;
		return m_aiSampleDuration[0];
	}

	int GetNumEntries() {
		return m_iNumEntries;
	}

	int GetSampleCount( int iEntry ) {
		return m_aiSampleCount[iEntry];
	}

	int GetSampleDuration( int iEntry ) {
		return m_aiSampleDuration[iEntry];
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Number of Entries: \t" + m_iNumEntries );
}
}
