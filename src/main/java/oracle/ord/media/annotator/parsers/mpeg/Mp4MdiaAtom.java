/*
 * Holds the media box of a track and picks out its media header, handler and media information
 * children as they are met. atomDispatcher builds the object for each child code and keeps
 * references to the three it knows, so the getters can hand the handler and media information on
 * later. Every other code becomes a generic leaf that is not kept. checkMandatoryAtoms insists on
 * the header and the media information but does not require a handler.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;

public class Mp4MdiaAtom extends Mp4Atom
{
    private Mp4MdhdAtom m_mdhdAtom = null;
    private Mp4HdlrAtom m_hdlrAtom = null;
    private Mp4MinfAtom m_minfAtom = null;

    //---------------------------------------------------------------------------
    Mp4HdlrAtom getHdlrAtom() { return m_hdlrAtom; }
    Mp4MinfAtom getMinfAtom() { return m_minfAtom; }

    //---------------------------------------------------------------------------
    public Mp4MdiaAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        // A repeated code replaces the stored reference, so each getter returns the last such
        // child that was met.
        switch (fourcc.intValue())
        {
            case 1835296868: // 'mdhd'
                m_mdhdAtom = new Mp4MdhdAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_mdhdAtom;
            case 1751411826: // 'hdlr'
                m_hdlrAtom = new Mp4HdlrAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_hdlrAtom;
            case 1835626086: // 'minf'
                m_minfAtom = new Mp4MinfAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_minfAtom;
            
        default:
            return new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);                
        }
    }

    //---------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        super.saveIntoAnnotation(annotation);
    }
    
    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        // The handler is not checked here, so getHdlrAtom may return null even when this check
        // passes.
        if (m_mdhdAtom == null)
        {
            throw new IOException("Missing mdhd atom in mdia atom");
        }
        if (m_minfAtom == null)
        {
            throw new IOException("Missing minf atom in mdia atom");
        }
    }
}
