/*
 * Parses a media information container. Its constructor takes the media type from the hdlr that
 * the enclosing mdiaAtom has already read. Its dispatcher builds typed child atoms and keeps the
 * last one of each kind in a field. Each stbl child receives this minfAtom and reads the mdiaAtom
 * and media type back from it, so the hdlr must come before minf inside mdia.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

public class minfAtom extends Atom {

        private vmhdAtom m_vmhdAtom		= null;
	private smhdAtom m_smhdAtom		= null;
        private hdlrAtom m_hdlrAtom		= null;
	private dinfAtom m_dinfAtom		= null;
	stblAtom m_stblAtom		= null;
	private FourCC m_fccMediaType;

  private Vector m_vctStbls	 	= m_qtp.getStbls();
  private mdiaAtom m_mdia;

public mdiaAtom GetmdiaAtom ()
{
  return m_mdia;
}//end GetmdiaAtom()

public FourCC GetfccMediaType ()
{
  return m_fccMediaType;
}//end GetfccMediaType()


  public minfAtom( FourCC fccAtomID, int iSize, QtParser qtp, mdiaAtom mdia ) {
	super( fccAtomID, iSize, qtp );
        m_mdia = mdia;
        hdlrAtom hdlr = m_mdia.getHdlr ();
        // If no hdlr has been read yet, the error is only reported and m_fccMediaType stays null;
        // any stbl built later copies that null.
        if (hdlr == null)
        {
          m_sStatus.ReportError (Status.ERR_LEVEL_ERROR, new IOException("Reached minf before hdlr"));
        }else
        {
          m_fccMediaType = hdlr.GetCompSubtype();
        }//end if
  }

	protected Atom AtomDispatcher( FourCC fccAtomID, int iSize  ) {
		switch (fccAtomID.intValue()) {

			case 0x766d6864: // 'vmhd'
				m_vmhdAtom = new vmhdAtom( fccAtomID, iSize, m_qtp );
				return m_vmhdAtom;

            case 0x736d6864: // 'smhd'
				m_smhdAtom = new smhdAtom( fccAtomID, iSize, m_qtp );
				return m_smhdAtom;

			case 0x68646c72: // 'hdlr'
				m_hdlrAtom = new hdlrAtom( fccAtomID, iSize, m_qtp );
				return m_hdlrAtom;

            case 0x64696e66: // 'dinf'
                m_dinfAtom = new dinfAtom( fccAtomID, iSize, m_qtp);
                return m_dinfAtom;

			case 0x7374626c: // 'stbl'
                m_stblAtom = new stblAtom(fccAtomID, iSize, m_qtp, this);
                // Every stbl is added to the parser-wide list in encounter order; mdiaAtom reads
                // its own minf's stbl for the frame rate.
                m_vctStbls.addElement( m_stblAtom );
                return m_stblAtom;

            default:
				// Child codes not listed above become LeafAtom instances and are not kept in any
				// field.
				return new LeafAtom( fccAtomID, iSize, m_qtp );
		}
	}
}
