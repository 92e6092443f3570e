/*
 * Sample description table whose entries are built according to the media type given at
 * construction. 'vide', 'text' and 'soun' get their own SampDesc subclasses; any other type, or
 * null, gets the base SampDesc, which skips its payload. For every entry, the constructor reads
 * the 16-byte header and Parse reads the rest, in that order. SaveIntoAnnotation and Print pass on
 * to the entries in file order.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
 * Sample description atom. Its entries are read as the media type of the track says.
 */
public class stsdAtom extends Atom {

	private byte	m_cVersion;
	private int		m_iNumEntries;
	private FourCC	m_fccMediaType;
	private Vector	m_vctSampDescs = new Vector();

  public stsdAtom( FourCC fccAtomID, int iSize, QtParser qtp, FourCC fccMediaType ) {
	super( fccAtomID, iSize, qtp );
	m_fccMediaType = fccMediaType;
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_iNumEntries	= dis.readInt();

		for (int i = 0; i < m_iNumEntries; i++) {
			SampDesc sampDesc;
			// null when the mdia had no hdlr before minf
			switch (m_fccMediaType == null ? 0 : m_fccMediaType.intValue()) {
				case 0x76696465: // 'vide'
					sampDesc = new VideoSampDesc( dis );
					break;

				case 0x74657874: // 'text'
					sampDesc = new TextSampDesc( dis );
					break;

				case 0x736f756e: // 'soun'
					sampDesc = new SoundSampDesc( dis );
					break;

				default:
					sampDesc = new SampDesc( dis );
					break;
			}
			// The next entry's constructor starts reading wherever this Parse leaves the stream.
			sampDesc.Parse( dis );
			m_vctSampDescs.addElement( sampDesc );
		}

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	public void SaveIntoAnnotation (Annotation annotation) {
		for (Enumeration e = m_vctSampDescs.elements(); e.hasMoreElements(); )
			((SampDesc) e.nextElement()).SaveIntoAnnotation( annotation );
	}

	public void Print() {
		super.Print();
		Print( "\t Version: \t\t" + m_cVersion + "\n" +
		       "\t Number of Entries: \t" + m_iNumEntries );
		for (Enumeration e = m_vctSampDescs.elements(); e.hasMoreElements(); )
			((SampDesc) e.nextElement()).Print();
	}
}
