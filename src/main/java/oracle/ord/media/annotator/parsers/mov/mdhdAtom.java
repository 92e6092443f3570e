package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.QTLanguage;
import oracle.ord.media.annotator.types.TimeCodeString;
import oracle.ord.media.annotator.utils.MADataInputStream;

/**
* Media header atom.
* After the atom header come 8 bits of version data and 24 bits of flags data,
* then the creation time and modification time of this media, the time scale
* (the number of time units that pass in one second), the duration of this media
* in time units, the language code and a quality value.
*/
public class mdhdAtom extends Atom  {

	public byte          m_cVersion;
	public java.util.Date          m_dCreationTime;
	public java.util.Date          m_dModificationTime;
	public int           m_iTimeScale;
	public int           m_iDuration;
	public QTLanguage    m_qtLanguage;
	public short         m_sQuality;

  public mdhdAtom( FourCC fccAtomID, int iSize, QtParser qtp ) {
	super( fccAtomID, iSize, qtp );
  }

	/**
	 * Fields are read in their fixed on-disk order; each read advances the stream, so reordering
	 * shifts every later field.
	 */
	public long ParseAtom(MADataInputStream dis) throws IOException {
		dis.startBlock( m_iSizeLeft );
		m_cVersion	= dis.readByte();
		dis.skipBytes(3);					// 24bits of Flags
		m_dCreationTime			= dis.readDate();
		m_dModificationTime		= dis.readDate();
		m_iTimeScale 	= dis.readInt();
		m_iDuration 	= dis.readInt();
		m_qtLanguage	= dis.readQTLanguage();
		m_sQuality	 	= dis.readShort();

		dis.endBlock( m_fccAtom );
		return m_iAtomSize;
	}

	/**
	 * Call only after ParseAtom: m_qtLanguage is null until then and toString() would throw. The
	 * dates are optional and skipped when null.
	 */
	public void SaveIntoAnnotation (Annotation annotation)
  {
    if (annotation == null)
    {
      Print ("Annotation is null");
    }
    else
    {
      if (m_dCreationTime != null)
      {
        annotation.setAttribute("MEDIA_CREATION_TIME", m_dCreationTime);
      }
      if (m_dModificationTime != null)
      {
        annotation.setAttribute("MEDIA_MODIFICATION_TIME", m_dModificationTime);
      }
      annotation.setAttribute("MEDIA_TIMESCALE", new Float (m_iTimeScale));
      annotation.setAttribute("MEDIA_DURATION",
                              new TimeCodeString (m_iDuration, m_iTimeScale));
      annotation.setAttribute("MEDIA_LANGUAGE", m_qtLanguage.toString());
    }
  }

  public void Print() {
    super.Print();
    String strDuration;
    // Integer division truncates to whole seconds, e.g. 1500 units at scale 600 gives 2; a time
    // scale of 0 throws ArithmeticException.
    strDuration = oracle.ord.media.annotator.utils.Utils.Time2String(m_iDuration/m_iTimeScale);
    Print("\t Version: \t\t" + m_cVersion + "\n" +
          "\t Creation Time: \t" + m_dCreationTime + "\n" +
          "\t Modification Time: \t" + m_dModificationTime + "\n" +
          "\t Time Scale: \t\t" + m_iTimeScale + "\n" +
          "\t Duration: \t\t" +strDuration  + "\n" +
          "\t Language: \t\t" + m_qtLanguage + "\n" +
          "\t Quality: \t\t" + m_sQuality );
  }

}
