/*
 * Dispatches the children of a compressed-movie container. The compression-type child is kept so
 * the compressed-data child that follows can be built with its type. Any other child becomes a
 * leaf atom.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;
import java.util.Vector;

import oracle.ord.media.annotator.types.FourCC;

public class cmovAtom extends Atom
{
    private dcomAtom        m_dcomAtom;
    private cmvdAtom        m_cmvdAtom;

    private Vector          m_vctStbls;
    private int             m_iSizeRead;

    public cmovAtom(FourCC iFcc, int iSize, QtParser i_qtp)
    {
        super(iFcc, iSize, i_qtp);
        m_vctStbls = m_qtp.getStbls();
        m_iSizeRead = 8;
    }

    protected Atom AtomDispatcher(FourCC i_iFcc, int i_iSize) throws IOException
    {
        switch (i_iFcc.intValue())
         {
        case 0x64636f6d:    // dcom
            m_dcomAtom = new dcomAtom(i_iFcc, i_iSize, m_qtp);
            return m_dcomAtom;

        case 0x636d7664:    // cmvd
            // The data atom takes its compression type from an earlier dcom child, so a cmvd with
            // no dcom before it stops parsing with an IOException.
            if (m_dcomAtom == null)
                throw new IOException("Reached cmvd before dcom");
            m_cmvdAtom = new cmvdAtom(i_iFcc,
                                      i_iSize,
                                      m_dcomAtom.GetCompressionType(),
                                      m_qtp);
            return m_cmvdAtom;
        }
        return new LeafAtom(i_iFcc, i_iSize, m_qtp);
    }
}
