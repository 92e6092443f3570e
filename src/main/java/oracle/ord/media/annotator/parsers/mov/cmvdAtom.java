/*
 * Inflates a compressed movie resource and parses the result as a nested movie atom. ParseAtom
 * checks the type taken from the sibling dcom atom and reads the declared uncompressed size. It
 * inflates exactly that many bytes with zlib, then parses them from memory into a moovAtom stored
 * among this atom's children. Print uses that nested atom, so it assumes ParseAtom succeeded.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class cmvdAtom extends Atom
{
    private int         m_iUncompressedSize;

    private moovAtom    m_moovAtom;

    private FourCC      m_fccCompressionType;

    public cmvdAtom(FourCC iFcc, int iSize, FourCC i_fccCompressionType, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);

        m_fccCompressionType = i_fccCompressionType;
    }

    public long ParseAtom(MADataInputStream i_iStream) throws IOException
    {
        // Only zlib compression is supported
        if (!(m_fccCompressionType.equals(0x7a6c6962)))
            throw new IOException("Unsupported compression for movie resources.");

        m_iUncompressedSize = i_iStream.readInt();
        // Keeps the remaining-size count in step, so the rest of the atom is exactly the
        // compressed payload.
        m_iSizeLeft -= 4;

        if (m_iUncompressedSize < 0)
            throw new IOException("Invalid uncompressed size for movie resources.");

        // All remaining bytes are buffered before inflation starts.
        byte compBuffer[] = i_iStream.readByteArray(m_iSizeLeft);

        ByteArrayInputStream bais = new ByteArrayInputStream(compBuffer);

        InflaterInputStream iiStream = new InflaterInputStream(bais);

        MADataInputStream miStream = new MADataInputStream(iiStream, m_qtp.getCharEncoding());

        byte ucompArray[] = null;
        try {
            // The wrapping stream is closed on both success and failure, before the buffer is used
            // or the error is rethrown.
            ucompArray = readInflated(iiStream, m_iUncompressedSize);
            miStream.close();
        } catch (IOException e) {
            miStream.close();
            throw e;
        }

        ByteArrayInputStream bais2 = new ByteArrayInputStream(ucompArray);

        MADataInputStream miStream2 = new MADataInputStream(bais2, m_qtp.getCharEncoding());

        try
         {
            // Any failure here becomes an IOException with no message. This includes a first atom
            // that is not a movie atom and so fails the cast.
            m_moovAtom = (moovAtom) Atom.CreateOuterAtom(miStream2, m_qtp);
        }

        catch (Exception e)
         {
            throw new IOException();
        }

        m_moovAtom.ParseAtom(miStream2);
        // The nested movie atom is stored as a child of this atom.
        m_vctAtoms.addElement(m_moovAtom);

        miStream2.close();
        iiStream.close();
        bais2.close();

        return (m_iAtomSize);
    }

    /**
     * Reads exactly i_iSize inflated bytes, asking for at most 8192 per read, so 20000 bytes take
     * at least three reads. If the data ends first it throws EOFException, and a size of 0 returns
     * an empty array. Inflated data beyond the size is left unread.
     */
    private static byte[] readInflated(InflaterInputStream i_iStream, int i_iSize) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte chunk[] = new byte[8192];
        int iRemaining = i_iSize;
        while (iRemaining > 0)
         {
            int iRead = i_iStream.read(chunk, 0, Math.min(chunk.length, iRemaining));
            if (iRead < 0)
                throw new EOFException();
            baos.write(chunk, 0, iRead);
            iRemaining -= iRead;
        }
        return baos.toByteArray();
    }

    public void Print()
    {
        super.Print();

        Print("\t Uncompressed Size: \t\t" + m_iUncompressedSize + "\n");

        m_moovAtom.Print();
    }
}
