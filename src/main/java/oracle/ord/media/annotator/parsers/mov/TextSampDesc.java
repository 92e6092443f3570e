/*
 * Reads the text-track sample description that follows the common sample-description header. It
 * turns the display flags, justification, font-face bits, colors and default text box into
 * annotation attributes or printed lines. The constructor hands the stream to the superclass.
 * Parse must run before SaveIntoAnnotation or Print, since those only format the fields Parse
 * fills. The three private formatters decode the bit fields and the justification code, and both
 * output methods call them after their superclass versions.
 */
package oracle.ord.media.annotator.parsers.mov;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.types.FourCC;
import oracle.ord.media.annotator.types.Rectangle;
import oracle.ord.media.annotator.utils.MADataInputStream;

public class TextSampDesc extends SampDesc
{
    /**
     * Raw display-flag bits and justification code, decoded by DisplayFlags2String and
     * TextJust2String.
     */
    int                  m_iDisplayFlags,
                         m_iTextJust;
    
    /**
     * Colors read as 48-bit values into longs; both output methods write them as unpadded hex.
     */
    long                 m_lBGColor,
                         m_lFGColor;

    short                m_sFontFace;

    Rectangle            m_rcDefTextBox;

    String               m_sTextName;

    /**
     * Display-flag masks, one bit each; any bit not named here is ignored when the flags are
     * described.
     */
    private static final int DISP_FLAG_DONT_AUTOSCALE     = 1 << 1;

    private static final int DISP_FLAG_USE_MOVIE_BG       = 1 << 3;

    private static final int DISP_FLAG_SCROLL_IN          = 1 << 5;

    private static final int DISP_FLAG_SCROLL_OUT         = 1 << 6;

    private static final int DISP_FLAG_HORIZ_SCROLL       = 1 << 7;

    private static final int DISP_FLAG_REVERSE_SCROLL     = 1 << 8;

    private static final int DISP_FLAG_CONT_SCROLL        = 1 << 9;

    private static final int DISP_FLAG_DROP_SHADOW        = 1 << 12;

    private static final int DISP_FLAG_ANTI_ALIAS         = 1 << 13;

    private static final int DISP_FLAG_KEY_TEXT           = 1 << 14;

    /**
     * Style masks covering bits 0 to 6 of the font-face byte.
     */
    private static final int FONTFACE_FLAG_BOLD      = 1;

    private static final int FONTFACE_FLAG_ITALIC    = 1 << 1;

    private static final int FONTFACE_FLAG_UNDERLINE = 1 << 2;

    private static final int FONTFACE_FLAG_OUTLINE   = 1 << 3;

    private static final int FONTFACE_FLAG_SHADOW    = 1 << 4;

    private static final int FONTFACE_FLAG_CONDENSE  = 1 << 5;

    private static final int FONTFACE_FLAG_EXTEND    = 1 << 6;

    public TextSampDesc(MADataInputStream i_iStream) throws IOException
    {
        super(i_iStream);
    }

    /**
     * Fields are read strictly in stream order, so each skip keeps the following reads aligned.
     * The block is opened with the bytes left in this description and closed against the text type
     * code.
     */
    public void Parse(MADataInputStream i_iStream) throws IOException
    {
        i_iStream.startBlock(m_iSizeLeft);
        // The four flag bytes are read as a four-character code and then taken back as an int bit
        // field.
        m_iDisplayFlags = i_iStream.readFourCC().intValue();
        m_iTextJust     = i_iStream.readInt();
        m_lBGColor      = i_iStream.readColor48();

        m_rcDefTextBox  = i_iStream.readRectangle();

        // Font info [Name (TypVal), Size (TypVal)]
        i_iStream.skipBytes(8);

        i_iStream.skipBytes(2);     // Skip font ID
        // Only the style byte is kept; the pad byte and size field after it are skipped.
        m_sFontFace = i_iStream.readByte();
        i_iStream.skipBytes(1);
        i_iStream.skipBytes(2);     // Skip unused font TypVal size

        m_lFGColor      = i_iStream.readColor48();
        m_sTextName     = i_iStream.readPascalString();
        i_iStream.endBlock(new FourCC(0x74657874)); // 'text'
    }

    /**
     * Returns Normal Text for zero. Otherwise it appends one starred label per set bit, from bold
     * through extended; e.g. 3 gives "* Bold Face * Italic Face ". A nonzero value with none of
     * these seven bits set gives an empty string.
     */
    private String FontFace2String()
    {
        String sFontFace = new String("");
    
        if (m_sFontFace == 0)
            return sFontFace + "Normal Text";
        if ((m_sFontFace & FONTFACE_FLAG_BOLD) != 0)
            sFontFace += "* Bold Face ";
        if ((m_sFontFace & FONTFACE_FLAG_ITALIC) != 0)
            sFontFace += "* Italic Face ";
        if ((m_sFontFace & FONTFACE_FLAG_UNDERLINE) != 0)
            sFontFace += "* Underline ";
        if ((m_sFontFace & FONTFACE_FLAG_OUTLINE) != 0)
            sFontFace += "* Outline ";
        if ((m_sFontFace & FONTFACE_FLAG_SHADOW) != 0)
            sFontFace += "* Shadow ";
        if ((m_sFontFace & FONTFACE_FLAG_CONDENSE) != 0)
            sFontFace += "* Condensed ";
        if ((m_sFontFace & FONTFACE_FLAG_EXTEND) != 0)
            sFontFace += "* Extended ";
        return sFontFace;
    }

    /**
     * Called only by Print. Returns null rather than an empty string when no flag is set, so Print
     * then shows null. E.g. 0x2008 sets bits 3 and 13 and gives "* Use movie background * Use
     * anti-aliasing ".
     */
    private String DisplayFlags2String()
    {
        String sDispFlags = new String("");
    
        if (m_iDisplayFlags == 0)
            return null;
        if ((m_iDisplayFlags & DISP_FLAG_DONT_AUTOSCALE) != 0)
            sDispFlags += "* Don't auto scale ";
        if ((m_iDisplayFlags & DISP_FLAG_USE_MOVIE_BG) != 0)
            sDispFlags += "* Use movie background ";
        if ((m_iDisplayFlags & DISP_FLAG_SCROLL_IN) != 0)
            sDispFlags += "* Scroll In ";
        if ((m_iDisplayFlags & DISP_FLAG_SCROLL_OUT) != 0)
            sDispFlags += "* Scroll Out ";
        if ((m_iDisplayFlags & DISP_FLAG_HORIZ_SCROLL) != 0)
            sDispFlags += "* Horizontal Scroll ";
        if ((m_iDisplayFlags & DISP_FLAG_REVERSE_SCROLL) != 0)
            sDispFlags += "* Reverse Scroll ";
        if ((m_iDisplayFlags & DISP_FLAG_CONT_SCROLL) != 0)
            sDispFlags += "* Continuous scroll ";
        if ((m_iDisplayFlags & DISP_FLAG_DROP_SHADOW) != 0)
            sDispFlags += "* Use drop shadow ";
        if ((m_iDisplayFlags & DISP_FLAG_ANTI_ALIAS) != 0)
            sDispFlags += "* Use anti-aliasing ";
        if ((m_iDisplayFlags & DISP_FLAG_KEY_TEXT) != 0)
            sDispFlags += "* Text overlay background tracks ";
        return sDispFlags;
    }

    /**
     * Maps -1 to Right and 1 to Centered; every other code, including 0, yields Left.
     */
    private String TextJust2String()
    {
        switch (m_iTextJust)
         {
        case -1:
            return new String("Right");

        case 1:
            return new String("Centered");

        default:
            return new String("Left");
        }

    }

    /**
     * A null annotation is reported through Print and ignored. Otherwise the inherited attributes
     * are written first, then the text ones.
     */
    public void SaveIntoAnnotation(Annotation i_iAnno)
    {
        if (i_iAnno == null)
         {
            Print("Annotation is null");
            return;
        }
        super.SaveIntoAnnotation(i_iAnno);

        String sFontFace = FontFace2String(),
               sTextJust    = TextJust2String();

        // The encoding comes from the inherited data-format code, upper-cased.
        i_iAnno.setAttribute("MEDIA_FORMAT_ENCODING", m_fccDataFormat.toString().toUpperCase());
        i_iAnno.setAttribute("TEXT_ALIGN", sTextJust);
        i_iAnno.setAttribute("TEXT_FONTFACE", sFontFace);
        i_iAnno.setAttribute("TEXT_DEF_BOX", m_rcDefTextBox);
        // Hex output has no zero padding, so a color of 0 is stored as 0x0.
        i_iAnno.setAttribute("TEXT_BG_COLOR", "0x" + Long.toHexString(m_lBGColor));
        i_iAnno.setAttribute("TEXT_FG_COLOR", "0x" + Long.toHexString(m_lFGColor));
        // The font name is set only when it has at least one non-whitespace character; the stored
        // value keeps its original spacing.
        if (m_sTextName != null && m_sTextName.trim().length() != 0)
            i_iAnno.setAttribute("TEXT_FONTNAME", m_sTextName);
    }

    public void Print()
    {
        super.Print();
        Print("\t Display Flags: \t" + DisplayFlags2String());
        Print("\t Text Justification: \t" + TextJust2String());
        Print("\t Font Face: \t\t" + FontFace2String());
        Print("\t Background Color: \t0x" + Long.toHexString(m_lBGColor));
        Print("\t Foreground Color: \t0x" + Long.toHexString(m_lFGColor));
        Print("\t Text Name: \t\t" + m_sTextName);
    }
}
