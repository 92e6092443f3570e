/*
 * Chunk offset table. ParseAtom reads the version, skips the flags and reads the entry count, then
 * that many 32-bit offsets, all inside a block bounded by the atom's remaining size. QtParser's
 * text-sample pass reads these offsets to place each chunk.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Chunk offset atom: the offset of each chunk from the start of the file.
 */
public class stcoAtom extends Atom {

	private byte	m_cVersion;
	private int		m_iNumEntries;
	private int[]	m_aiChunkOffsets;

  public stcoAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_iNumEntries	= dis.readInt();
		m_aiChunkOffsets	= new int[m_iNumEntries];
		for (int i = 0; i < m_iNumEntries; i++)
			m_aiChunkOffsets[i] = dis.readInt();

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	int GetNumEntries() {
		return m_iNumEntries;
	}

	/**
	 * The index is 0-based, while stsc chunk numbers start at 1, so chunk n is GetChunkOffset(n -
	 * 1).
	 */
	int GetChunkOffset( int iChunk ) {
		return m_aiChunkOffsets[iChunk];
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Number of Chunks: \t" + m_iNumEntries );
}
}
