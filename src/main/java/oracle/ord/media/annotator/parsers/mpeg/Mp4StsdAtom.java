package oracle.ord.media.annotator.parsers.mpeg;

import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class Mp4StsdAtom extends Mp4Atom
{
	// These constants represent how many bytes we expect to be in this sample block
	// for the fields that we care about.
    private static final int const_VersionLength = 1;
    private static final int const_FlagsLength = 3;
    private static final int const_Mp4aReservedLength = 20;
    private static final int const_Mp4vReservedLength = 70;
    private static final int const_Mp4sReservedLength = 0;
    private int m_iNumEntries;

    public Vector getSampleEntries() { return m_vctAtoms; }

    //---------------------------------------------------------------------------
    public Mp4StsdAtom(FourCC fourcc, long AtomSize, int IHdrSize, Mp4Parser mp4p)
    {
        super(fourcc, AtomSize, IHdrSize, mp4p);
    }
    
    //---------------------------------------------------------------------------
    protected Mp4Atom atomDispatcher(FourCC fourcc, long AtomSize, int IHdrSize)
    {
    	Mp4Atom newLeafAtom = null;
        switch (fourcc.intValue())
        {
            case 1836069985: // 'mp4a'
                newLeafAtom = new Mp4SampleEntry(fourcc, AtomSize, IHdrSize, const_Mp4aReservedLength, m_mp4p);
                break;
            case 1836070003: // 'mp4s'
                newLeafAtom = new Mp4SampleEntry(fourcc, AtomSize, IHdrSize, const_Mp4sReservedLength, m_mp4p);
                break;
            case 1836070006: // 'mp4v'
                newLeafAtom = new Mp4SampleEntry(fourcc, AtomSize, IHdrSize, const_Mp4vReservedLength, m_mp4p);
                break;
            default:
                //Unknown sample entries are only accepted as generic leaf atoms in hint tracks;
                //otherwise no atom is returned.
                Mp4HdlrAtom hdlrA = m_mp4p.getRootAtom().getMoovAtom().getTrakAtom().getMdiaAtom().getHdlrAtom();
                if (hdlrA != null && hdlrA.getHandlerType().intValue() == 1751740020) // 'hint'
                {
                   newLeafAtom = new Mp4LeafAtom(fourcc, AtomSize, IHdrSize, m_mp4p);                
                }
        }
        return newLeafAtom;
    }

    //---------------------------------------------------------------------------
    public long parseAtom(MADataInputStream madis) throws IOException
    {
       //Version and flags
        madis.skipBytes(const_VersionLength + const_FlagsLength);
        m_iNumEntries = madis.readInt();

        long lAtomSize;
        //Now we can start reading in the Sample Entries
        for(int i = 0; i < m_iNumEntries; i++)
        {
            int iExtraHeaderSize = 8;
            lAtomSize = madis.readInt();
            FourCC fourcc = madis.readFourCC();
            if ((lAtomSize == 1))
            {
                //This means that we've got a long in store for us, not a 4-byte size
                lAtomSize = madis.readLong();
                iExtraHeaderSize += 8;
            }
            if ((fourcc.intValue()) == 1970628964) // 'uuid'
            {
                //Skip the next 16 bytes, they're not interesting to us.
                madis.skip(16);
                iExtraHeaderSize += 16;
            }
            Mp4Atom sampleEntryAtom = atomDispatcher(fourcc, lAtomSize, iExtraHeaderSize);
            if (sampleEntryAtom == null)
            {
                throw new IOException("Invalid sample entry in stsd atom");
            }
            sampleEntryAtom.parseAtom(madis);
            m_vctAtoms.addElement(sampleEntryAtom);
        }
        return m_lAtomSize;
    }
}
