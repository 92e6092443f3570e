/*
 * Handles a track atom. While its children are parsed, atomDispatcher keeps the mdia child and
 * skips the others as leaf atoms, and checkMandatoryAtoms rejects a track without one. When
 * saving, the stream type of the first sample entry in the sample description, reached through
 * mdia, picks a video or audio sub-annotation. That new sub-annotation is added to the given
 * annotation and then filled by the inherited saving.
 */
package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactoryException;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.Status;

public class Mp4TrakAtom extends Mp4Atom
{
    /**
     * Set by atomDispatcher; if a track holds more than one mdia atom, the last one read is kept.
     */
    private Mp4MdiaAtom m_mdiaAtom = null;

    //Stream types of the decoder configuration
    private static final int const_iVisualStream = 4;
    private static final int const_iAudioStream  = 5;

    //---------------------------------------------------------------------------
    Mp4MdiaAtom getMdiaAtom() { return m_mdiaAtom; }

    //---------------------------------------------------------------------------
    public Mp4TrakAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }

    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
        switch (fourcc.intValue())
        {
            case 1835297121: // 'mdia'
                m_mdiaAtom = new Mp4MdiaAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
                return m_mdiaAtom;

            default:
                return new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);
        }
    }

    //---------------------------------------------------------------------------
    protected void checkMandatoryAtoms() throws IOException
    {
        if (m_mdiaAtom == null)
        {
            throw new IOException("Missing mdia atom in trak atom");
        }
    }

    //---------------------------------------------------------------------------
    // The stream type of the first sample entry chooses the sub-annotation;
    // other streams are not annotated.
    public void saveIntoAnnotation(Annotation annotation)
    {
        String sAnnName;
        switch (getMediaType())
        {
            case const_iVisualStream:
                sAnnName = "VideoAnn";
                break;
            case const_iAudioStream:
                sAnnName = "AudioAnn";
                break;
            default:
                // Tracks of any other stream type, including -1 for no usable sample entry, add
                // nothing.
                return;
        }

        Annotation subAnn;
        try
        {
            subAnn = m_annFactory.createAnnotationByName(sAnnName);
        }
        catch (AnnotationFactoryException e)
        {
            // A name the factory cannot create costs only this track, reported as a warning.
            m_sStatus.ReportError(Status.ERR_LEVEL_WARNING, e);
            return;
        }
        annotation.addSubAnnotation(subAnn);
        super.saveIntoAnnotation(subAnn);
    }

    //---------------------------------------------------------------------------
    private int getMediaType()
    {
        Vector vSampleEntries = m_mdiaAtom.getMinfAtom().getStblAtom().getStsdAtom().getSampleEntries();
        // An empty description, or a first entry of another class, gives -1.
        if (vSampleEntries.isEmpty() || !(vSampleEntries.elementAt(0) instanceof Mp4SampleEntry))
        {
            return -1;
        }
        return ((Mp4SampleEntry) vSampleEntries.elementAt(0)).getMediaType();
    }
}
