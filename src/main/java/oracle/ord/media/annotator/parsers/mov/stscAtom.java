/*
 * Sample-to-chunk table, read as three parallel arrays with one slot per entry: first chunk,
 * samples per chunk and sample description ID. The arrays are sized from the entry count read just
 * before them, so the getters take a 0-based entry index below GetNumEntries.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Sample-to-chunk atom: each entry gives the first chunk (numbered from 1) from which chunks hold
 * a number of samples, up to the next entry's first chunk.
 */
public class stscAtom extends Atom {

	private byte	m_cVersion;
	private int		m_iNumEntries;
	private int[]	m_aiFirstChunk;
	private int[]	m_aiSamplesPerChunk;
	private int[]	m_aiSampleDescID;

  public stscAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_iNumEntries	= dis.readInt();
		m_aiFirstChunk		= new int[m_iNumEntries];
		m_aiSamplesPerChunk	= new int[m_iNumEntries];
		m_aiSampleDescID	= new int[m_iNumEntries];
		// Each entry is three 32-bit ints, 12 bytes, read in field order.
		for (int i = 0; i < m_iNumEntries; i++) {
			m_aiFirstChunk[i]		= dis.readInt();
			m_aiSamplesPerChunk[i]	= dis.readInt();
			m_aiSampleDescID[i]		= dis.readInt();
		}

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	int GetNumEntries() {
		return m_iNumEntries;
	}

	/**
	 * Entries (1, 4) and (3, 2) mean chunks 1 and 2 hold 4 samples each, and chunk 3 onward holds
	 * 2 each.
	 */
	int GetFirstChunk( int iEntry ) {
		return m_aiFirstChunk[iEntry];
	}

	int GetSamplesPerChunk( int iEntry ) {
		return m_aiSamplesPerChunk[iEntry];
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Number of Entries: \t" + m_iNumEntries );
}
}
