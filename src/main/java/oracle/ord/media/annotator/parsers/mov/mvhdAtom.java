/*
 * Reads the movie header's fixed fields inside a block bounded by the atom's remaining size. It
 * keeps the version, dates, time scale, duration, preferred rate and volume, and the preview and
 * poster times. It skips the reserved bytes, the matrix and the selection, current-time and
 * next-track fields. SaveIntoAnnotation copies the dates, the time scale and the duration, with
 * the duration given as a TimeCodeString in the movie's time scale. Print reports the fields. Both
 * methods read values that ParseAtom sets, so it must run first.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.FixedPoint16;
import oracle.ord.media.annotator.utils.FixedPoint32;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class mvhdAtom extends Atom {

	private byte          m_cVersion;
	private java.util.Date          m_dCreationTime;
	private java.util.Date          m_dModificationTime;
	private int				m_iTimeScale;
	private int           m_iDuration;
	private FixedPoint32     m_fpPreferredRate;
	private FixedPoint16     m_fpPreferredVolume;
	private int				m_iPreviewTime;
	private int				m_iPreviewDuration;
	private int				m_iPosterTime;

  public mvhdAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );

		m_cVersion		= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_dCreationTime			= dis.readDate();
		m_dModificationTime		= dis.readDate();
		// The time scale is the number of units per second, and every time and duration read after
		// it is a count of these units.
		m_iTimeScale 	= dis.readInt();
		m_iDuration 	= dis.readInt();
		m_fpPreferredRate		= dis.readFixedPoint32();
		m_fpPreferredVolume		= dis.readFixedPoint16();
		// Fields are read in file order, and each skip keeps the stream aligned for the next read:
		// the 10 reserved bytes and the 36-byte matrix sit between the volume and the preview
		// time.
		dis.skipBytes(10);       	// 10 bytes reserved
		dis.skipBytes(36);	   		// matrix
		m_iPreviewTime	= dis.readInt();
		m_iPreviewDuration	= dis.readInt();
		m_iPosterTime	= dis.readInt();
		dis.skipBytes(4);			// selection time
		dis.skipBytes(4);			// selection duration
		dis.skipBytes(4);			// current time
		dis.skipBytes(4);			// next track ID

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	public void SaveIntoAnnotation (Annotation annotation)
  {
    annotation.setAttribute("MEDIA_CREATION_TIME", m_dCreationTime);
    annotation.setAttribute("MEDIA_MODIFICATION_TIME", m_dModificationTime);
    annotation.setAttribute("MEDIA_TIMESCALE", new Float (m_iTimeScale));
    annotation.setAttribute("MEDIA_DURATION",
                              new TimeCodeString (m_iDuration, m_iTimeScale));
  }

  public void Print() {
    // Integer division gives whole seconds and drops the fraction; for example, a poster time of
    // 1500 with a time scale of 600 prints as 2.
    int iPosterStartTime	= m_iPosterTime	/	m_iTimeScale;
    int iPreviewDuration	= m_iPreviewDuration	/	m_iTimeScale;
    String strTotalDuration;
    String strPreviewStartTime;
    String strPreviewDuration;

    strTotalDuration 	= oracle.ord.media.annotator.utils.Utils.Time2String(m_iDuration/m_iTimeScale);
    strPreviewStartTime	= oracle.ord.media.annotator.utils.Utils.Time2String(m_iPreviewTime/m_iTimeScale);
    strPreviewDuration 	= oracle.ord.media.annotator.utils.Utils.Time2String(iPreviewDuration);

    super.Print();
    Print("\t Version: \t\t" + m_cVersion + "\n" +
          "\t Creation Time: \t" + m_dCreationTime + "\n" +
          "\t Modification Time: \t" + m_dModificationTime + "\n" +
          "\t Time Scale: \t\t" + m_iTimeScale + "\n" +
          "\t Duration: \t\t" +strTotalDuration  + "\n" +
          "\t Preferred Rate: \t" + m_fpPreferredRate + "\n" +
          "\t Preferred Volume: \t" + m_fpPreferredVolume + "\n" +
          "\t Preview Start Time: \t" + strPreviewStartTime + "\n" +
          "\t Preview Duration: \t" + strPreviewDuration + "\n" +
          "\t Poster Start Time: \t" + iPosterStartTime );
  }


}
