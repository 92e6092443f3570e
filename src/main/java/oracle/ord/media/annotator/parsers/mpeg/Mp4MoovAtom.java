/*
 * Handles the movie box. It keeps the movie header, object descriptor and track children and
 * reports parse progress through the parser's task manager. Constructing it marks the movie box as
 * found in the parser and starts a task sized to the whole box. Each child that atomDispatcher
 * hands out moves the progress mark to that child's end, and the task is closed once the mark
 * reaches the box size. checkMandatoryAtoms requires a track and a movie header.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnTaskManager;
import oracle.ord.media.annotator.types.FourCC;

public class Mp4MoovAtom extends Mp4Atom
{
    private Mp4MvhdAtom m_mvhdAtom = null;
    private Mp4TrakAtom m_trakAtom = null;
    private Mp4Atom m_iodsAtom = null;
    
    //---------------------------------------------------------------------------
    private AnnTaskManager m_annTaskMan;
    
    //---------------------------------------------------------------------------
    Mp4TrakAtom getTrakAtom() { return m_trakAtom; }
    
    //---------------------------------------------------------------------------
    public Mp4MoovAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
        m_annTaskMan = m_mp4p.getAnnTaskManager();

        // The task range runs from 0 to this box's total size, and the header bytes already read
        // count as done.
        m_annTaskMan.setTask(0,(int)m_lAtomSize);
        m_annTaskMan.setTaskCurrent(m_iHdrSize,"Parsing moov atom resources");
        
        m_mp4p.setBMoovFound();
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        Mp4Atom newleafatom = null;
        switch (fourcc.intValue())
        {
            case 1836476516: // 'mvhd'
                m_mvhdAtom = new Mp4MvhdAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                newleafatom = m_mvhdAtom;
                break;
            case 1768907891: // 'iods'
                m_iodsAtom = new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                newleafatom = m_iodsAtom;
                break;
            case 1953653099: // 'trak'
                // Each trak code overwrites this field, so when there are several tracks only the
                // last one is reachable through getTrakAtom.
                m_trakAtom = new Mp4TrakAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                newleafatom = m_trakAtom;
                break;
            default:
                newleafatom = new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                break;
        }
        // Bytes of this box already accounted for, plus the new child's full size, which puts the
        // mark at the end of that child. For example, a 1000-byte box with 900 left and a 200-byte
        // child gives 300.
        long annTaskCurrent = (m_lAtomSize - m_lSizeLeft) + AtomSize;
        m_annTaskMan.setTaskCurrent((int)annTaskCurrent);
        if(annTaskCurrent >= m_lAtomSize) {
            m_annTaskMan.done();
       }
        return newleafatom;
    }
    
    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        if (m_trakAtom == null)
        {
            throw new IOException("Missing trak atom in moov atom");
        }
        if (m_mvhdAtom == null)
        {
            throw new IOException("Missing mvhd atom in moov atom");
        }
    }
    
    //---------------------------------------------------------------------------
    public void saveIntoAnnotation(Annotation annotation)
    {
        annotation.setAttribute("MEDIA_SOURCE_FILE_FORMAT", "Mp4 File Format");
        annotation.setAttribute("MEDIA_SOURCE_FILE_FORMAT_CODE", "MP4");
        super.saveIntoAnnotation(annotation);
    }
}
