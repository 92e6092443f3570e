/*
 * Produces a PL/SQL template fragment that fills an ORDSYS.ORDImage variable from image annotation
 * attributes, assigning its fields directly rather than calling setter methods. generateOrdSQL
 * combines plain field assignments built by generateOrdSQLHelper with three hand-written IF
 * chains. These chains translate annotation codes into the image type's own values for file
 * format, compression and content format. Every block sits between MANN_BEGIN_IFDEF/MANN_END_IFDEF
 * markers naming the attribute it needs, and values appear as ${NAME} placeholders left as literal
 * text. OrdSQLGenerator reads getOrdType, doComments and this fragment when it builds its block.
 */
package oracle.ord.media.annotator.handlers.db;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * OrdImageAnnMap will map image related annotations to ORDImage
 * FIXME: there are more attribute from the OrdSource object,
 * what do we do with them ?
 */
public class OrdImageAnnMap extends OrdAnnMap {

    public OrdImageAnnMap(Annotation ann) {
        super(ann);
    }

    public String getOrdType() {
        return "ORDSYS.ORDImage";
    }

    /**
     * Returning false makes OrdSQLGenerator leave out the step that appends the XML annotation to
     * source.comments.
     */
    public boolean doComments() {
        return false;
    }

    /**
     * Reports the attributes this mapping consumes. IMAGE_BITS_PER_PIXEL is read by the
     * content-format block below but does not appear here. MEDIA_SOURCE_FILENAME is used by
     * OrdSQLGenerator's setSource call rather than by this fragment.
     */
    public boolean isUsedBy(String xmlAttrName) {
        return (
            xmlAttrName.equals("MEDIA_SOURCE_FILENAME") ||
            xmlAttrName.equals("MEDIA_SOURCE_FILE_FORMAT_CODE") ||
            xmlAttrName.equals("MEDIA_SOURCE_MIME_TYPE") ||
            xmlAttrName.equals("MEDIA_FORMAT_ENCODING_CODE") ||
            xmlAttrName.equals("MEDIA_SIZE") ||
            xmlAttrName.equals("IMAGE_HEIGHT") ||
            xmlAttrName.equals("IMAGE_WIDTH") ||
            xmlAttrName.equals("IMAGE_PIXEL_FORMAT"));
    }

    /**
     * Generate PL/SQL that sets the attributes of an ORDImage object
     *
     * @param varName  the name of the variable used to build the object
     * @return the PL/SQL statements
     *
     * formatCode is handled ad-hoc
     */
    public String generateOrdSQL(String varName) {
        StringBuffer btmp = new StringBuffer();
        btmp.append("-- Set OrdImage attributes \n");
        btmp.append("-- source related attributes are not set. \n\n");

        btmp.append(
            "${MANN_BEGIN_IFDEF} MEDIA_SOURCE_FILE_FORMAT_CODE\n");
        // Matching is by prefix with LIKE, so any code starting with the family name is accepted;
        // a value such as 'GIF89a' maps to 'GIFF'. Branches are tried in order, and anything
        // unmatched becomes 'UNKNOWN'.
        btmp.append("  IF '${MEDIA_SOURCE_FILE_FORMAT_CODE}' LIKE 'BMP%' THEN\n");
        btmp.append("    "+varName+".fileFormat := 'BMPF';\n");
        btmp.append("  ELSIF '${MEDIA_SOURCE_FILE_FORMAT_CODE}' LIKE 'JFIF%' THEN\n");
        btmp.append("    "+varName+".fileFormat := 'JFIF';\n");
        btmp.append("  ELSIF '${MEDIA_SOURCE_FILE_FORMAT_CODE}' LIKE 'GIF%' THEN\n");
        btmp.append("    "+varName+".fileFormat := 'GIFF';\n");
        btmp.append("  ELSIF '${MEDIA_SOURCE_FILE_FORMAT_CODE}' LIKE 'TIFF%' THEN\n");
        btmp.append("    "+varName+".fileFormat := 'TIFF';\n");
        btmp.append("  ELSE \n");
        btmp.append("    "+varName+".fileFormat := 'UNKNOWN';\n");
        btmp.append("  END IF;\n");
        btmp.append("${MANN_END_IFDEF} \n\n");

        // The quote argument turns the MIME type into a string literal; height, width and size
        // follow unquoted as numbers.
        btmp.append(
            generateOrdSQLHelper(
                varName,
                "mimeType",
                "MEDIA_SOURCE_MIME_TYPE",
                "'"));

        btmp.append(
            generateOrdSQLHelper(varName, "height", "IMAGE_HEIGHT", ""));

        btmp.append(
            generateOrdSQLHelper(varName, "width", "IMAGE_WIDTH", ""));

        btmp.append(
            generateOrdSQLHelper(
                varName,
                "contentLength",
                "MEDIA_SIZE",
                ""));

        btmp.append(
            "${MANN_BEGIN_IFDEF} MEDIA_FORMAT_ENCODING_CODE\n");
        // Unlike the file-format chain, these tests use exact equality, so the encoding code must
        // match character for character. For example, 'BCA_RLE8' yields 'BMPRLE', 'LZW' yields
        // 'GIFLZW', and both 'BCA_UNCOMP' and 'NONE' map to 'NONE'.
        btmp.append("  if '${MEDIA_FORMAT_ENCODING_CODE}' = 'BCA_UNCOMP'  then\n");
        btmp.append("     "+varName+".compressionFormat := 'NONE';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'BCA_RLE8' then\n");
        btmp.append("     "+varName+".compressionFormat := 'BMPRLE';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'JPEG' then\n");
        btmp.append("     "+varName+".compressionFormat := 'JPEG';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'LZW' then\n");
        btmp.append("     "+varName+".compressionFormat := 'GIFLZW';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'NONE' then\n");
        btmp.append("     "+varName+".compressionFormat := 'NONE';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'PACKBITS' then\n");
        btmp.append("     "+varName+".compressionFormat := 'PACKBITS';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'FAX3' then\n");
        btmp.append("     "+varName+".compressionFormat := 'FAX3';\n");
        btmp.append("  elsif  '${MEDIA_FORMAT_ENCODING_CODE}' = 'FAX4' then\n");
        btmp.append("     "+varName+".compressionFormat := 'FAX4';\n");
        btmp.append("  else \n");
        btmp.append("     "+varName+".compressionFormat := 'UNKNOWN';\n");
        btmp.append("  end if;\n");
        btmp.append("${MANN_END_IFDEF} \n\n");

        // The content format needs both the pixel format and the bits per pixel, hence the nested
        // guards; if either is absent, no assignment is emitted at all.
        btmp.append(
            "${MANN_BEGIN_IFDEF} IMAGE_PIXEL_FORMAT\n");
        btmp.append(
            "  ${MANN_BEGIN_IFDEF} IMAGE_BITS_PER_PIXEL \n");
        // Branches are evaluated top to bottom and the first true one wins, so their order decides
        // the result. A count of 1 always gives 'MONOCHROME', and any count below 10 takes the LUT
        // branch before the pixel format is looked at.
        btmp.append("    if ${IMAGE_BITS_PER_PIXEL} = 1  then\n");
        btmp.append("       "+varName+".contentFormat := 'MONOCHROME';\n");
        btmp.append("    elsif  ${IMAGE_BITS_PER_PIXEL} < 10 then\n");
        // The bit count is spliced in unquoted, so for 8 the generated line is
        // source.contentFormat := 8 || 'BITLUT', which PL/SQL concatenates to '8BITLUT'.
        btmp.append(
            "       "+varName+
            ".contentFormat := ${IMAGE_BITS_PER_PIXEL} || 'BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 16) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '16BITRGB';\n");
        // With 24 bits, the pixel format picks the value: 'RGB' gives '24BITRGB' and 'GRAYSCALE'
        // gives '24BITGRAYSCALE'.
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 24) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '24BITRGB';\n");
        btmp.append("       \n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 32) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '32BITRGB';\n");
        btmp.append("  \n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 24) and \n");
        btmp.append(
            "           ('${IMAGE_PIXEL_FORMAT}' = 'YCbCr/YIQ') then\n");
          //FIXME: this is not ok ...
        btmp.append("       "+varName+".contentFormat := '24BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 24) and \n");
        btmp.append(
            "           ('${IMAGE_PIXEL_FORMAT}' = 'GRAYSCALE') then\n");
        btmp.append("       "+varName+".contentFormat := '24BITGRAYSCALE';\n");
        // Reached only for a 'MONOCHROME' pixel format whose bit count is 10 or more and that
        // matched none of the tests above.
        btmp.append("    elsif  '${IMAGE_PIXEL_FORMAT}' = 'MONOCHROME' then\n");
        btmp.append("       "+varName+".contentFormat := 'MONOCHROME';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 4) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '4BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 4) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'YCbCr') then\n");
        btmp.append("       "+varName+".contentFormat := '4BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 8) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '8BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 8) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'YCbCr') then\n");
        btmp.append("       "+varName+".contentFormat := '8BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 24) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'RGB') then\n");
        btmp.append("       "+varName+".contentFormat := '24BITLUT';\n");
        btmp.append("    elsif  (${IMAGE_BITS_PER_PIXEL} = 24) and \n");
        btmp.append("           ('${IMAGE_PIXEL_FORMAT}' = 'YCbCr') then\n");
        btmp.append("       "+varName+".contentFormat := '24BITLUT';\n");
        // Any combination not covered above, such as 16 bits with 'GRAYSCALE', falls through to
        // 'UNKNOWN'.
        btmp.append("    else \n");
        btmp.append("       "+varName+".contentFormat := 'UNKNOWN';\n");
        btmp.append("    end if;\n");
        btmp.append("  ${MANN_END_IFDEF} \n");
        btmp.append("${MANN_END_IFDEF} \n\n");

        btmp.append("-- End of Set OrdImage attributes \n");
        return btmp.toString();
    }

    /**
     * Helper method for generateOrdSQL
     */
    private String generateOrdSQLHelper(
        String varName,
        String methodName,
        String xmlAttrName,
        String quote) {
        // Emits an assignment instead of a method call. For example, ("source", "width",
        // "IMAGE_WIDTH", "") gives "  source.width := ${IMAGE_WIDTH}; " between the guard lines.
        return "${MANN_BEGIN_IFDEF} "
            + xmlAttrName
            + "\n"
            + "  "
            + varName
            + "."
            + methodName
            + " := "
            + quote
            + "${"
            + xmlAttrName
            + "}"
            + quote
            + "; \n"
            + "${MANN_END_IFDEF} \n\n";
    }
}
