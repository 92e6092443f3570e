/*
 * Sample size table. ParseAtom reads the version, skips the flags, then reads the shared sample
 * size and the sample count. GetSampleSize answers from the shared size, or from the per-sample
 * table when that size is 0.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Sample size atom: one size for every sample, or, when that is 0, a table of sizes.
 */
public class stszAtom extends Atom {

	private byte	m_cVersion;
	private int		m_iSampleSize;
	private int		m_iNumEntries;
	private int[]	m_aiSampleSizes;

  public stszAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_iSampleSize	= dis.readInt();
		m_iNumEntries	= dis.readInt();
		// A table is read only for a zero shared size. With size 512 and 10 samples, no table is
		// read, and GetSampleSize returns 512 for any index.
		if (m_iSampleSize == 0) {
			m_aiSampleSizes = new int[m_iNumEntries];
			for (int i = 0; i < m_iNumEntries; i++)
				m_aiSampleSizes[i] = dis.readInt();
		}

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	int GetNumSamples() {
		return m_iNumEntries;
	}

	int GetSampleSize( int iSample ) {
		if (m_iSampleSize != 0)
			return m_iSampleSize;
		// Only reached when the table exists; the index is the 0-based sample number and must be
		// below GetNumSamples.
		return m_aiSampleSizes[iSample];
	}

public void Print() {
	super.Print();
	Print( "\t Version: \t\t" + m_cVersion + "\n" +
		   "\t Sample Size: \t\t" + m_iSampleSize + "\n" +
		   "\t Number of Samples: \t" + m_iNumEntries );
}
}
