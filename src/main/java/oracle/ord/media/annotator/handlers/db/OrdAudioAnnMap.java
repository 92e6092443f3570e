/*
 * Produces a PL/SQL template fragment that fills an ORDSYS.ORDAudio variable from audio annotation
 * attributes. generateOrdSQL emits one guarded block per attribute through generateOrdSQLHelper.
 * Each call is wrapped in MANN_BEGIN_IFDEF/MANN_END_IFDEF markers, and values are referred to by
 * ${NAME} placeholders that stay as literal text in the returned string. OrdSQLGenerator declares
 * its variable with getOrdType and splices the fragment into its block body.
 */
package oracle.ord.media.annotator.handlers.db;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * OrdAudioAnnMap will map audio related annotations to ORDAudio
 * FIXME: there are more attribute from the OrdSource object,
 * what do we do with them ?
 */
public class OrdAudioAnnMap extends OrdAnnMap {

    /**
     * Class Constructor
     *
     * @param ann  the annotation
     */
    public OrdAudioAnnMap(Annotation ann) {
        super(ann);
    }

    /**
     * Used as the declared type of the PL/SQL variable that generateOrdSQL receives by name.
     */
    public String getOrdType() {
        return "ORDSYS.ORDAudio";
    }

    /**
     * return true if the attribute is used to build an ORDAudio type
     *
     * @param xmlAttrName      the attribute
     */
    public boolean isUsedBy(String xmlAttrName) {
        // Covers every attribute the fragment below refers to, plus MEDIA_SOURCE_FILENAME, which
        // OrdSQLGenerator uses in its setSource call instead.
        return (
            xmlAttrName.equals("MEDIA_SOURCE_FILENAME") ||
            xmlAttrName.equals("MEDIA_SOURCE_FILE_FORMAT_CODE") ||
            xmlAttrName.equals("MEDIA_SOURCE_MIME_TYPE") ||
            xmlAttrName.equals("MEDIA_FORMAT_ENCODING_CODE") ||
            xmlAttrName.equals("MEDIA_DURATION") ||
            xmlAttrName.equals("MEDIA_TIMESCALE") ||
            xmlAttrName.equals("AUDIO_NUM_CHANNELS") ||
            xmlAttrName.equals("AUDIO_SAMPLE_RATE") ||
            xmlAttrName.equals("AUDIO_BITS_PER_SAMPLE"));
    }

    /**
     * Generate PL/SQL that sets attributes for an ORDAudio object
     *
     * @param varName  the name of the variable used to build the object
     * @return the PL/SQL statements
     */
    public String generateOrdSQL(String varName) {
        StringBuffer btmp = new StringBuffer();

        btmp.append("-- Set OrdAudio attributes \n");
        btmp.append("-- source related attributes are not set. \n\n");
        // String values get a single-quote wrapper so they become PL/SQL literals; the numeric
        // ones further down pass an empty quote.
        btmp.append(
            generateOrdSQLHelper(varName, "setMimeType", "MEDIA_SOURCE_MIME_TYPE", "'"));

        btmp.append(
            generateOrdSQLHelper(
                varName,
                "setFormat",
                "MEDIA_SOURCE_FILE_FORMAT_CODE",
                "'"));

        btmp.append(
            generateOrdSQLHelper(
                varName,
                "setEncoding",
                "MEDIA_FORMAT_ENCODING_CODE",
                "'"));

        btmp.append(
            "-- both compressionType and Encoding are mapped to \n");
        btmp.append("-- MEDIA_FORMAT_ENCODING_CODE \n");
        // Same attribute as setEncoding above, so both calls share one guard and one value.
        btmp.append(
            generateOrdSQLHelper(
                varName,
                "setCompressionType",
                "MEDIA_FORMAT_ENCODING_CODE",
                "'"));

        btmp.append(
            generateOrdSQLHelper(
                varName,
                "setNumberOfChannels",
                "AUDIO_NUM_CHANNELS",
                ""));

        btmp.append(
            generateOrdSQLHelper(
                varName,
                "setSamplingRate",
                "AUDIO_SAMPLE_RATE",
                ""));

        btmp.append(
            generateOrdSQLHelper(varName, "setSampleSize", "AUDIO_BITS_PER_SAMPLE", ""));

        btmp.append(
            "-- The conversion from TimeCodeString to seconds \n");
        btmp.append(
            "-- requires  MEDIA_TIMESCALE. The result is a float \n");
        btmp.append(
            "-- while audioDuration is an INTEGER \n");
        // Nested guards mean the duration call appears only when both MEDIA_DURATION and
        // MEDIA_TIMESCALE are marked present; ROUND turns the seconds value into a whole number
        // for setAudioDuration.
        btmp.append(
            "${MANN_BEGIN_IFDEF} MEDIA_DURATION \n"+
            "  ${MANN_BEGIN_IFDEF} MEDIA_TIMESCALE \n"+
            "    "+varName+
            ".setAudioDuration(ROUND(${(seconds)MEDIA_DURATION})); \n"+
            "  ${MANN_END_IFDEF} \n"+
            "${MANN_END_IFDEF} \n");
        btmp.append("\n");
        btmp.append("-- End of Set OrdAudio attributes \n");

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

        // Example: ("source", "setSampleSize", "AUDIO_BITS_PER_SAMPLE", "") gives the guard line,
        // then "  source.setSampleSize(${AUDIO_BITS_PER_SAMPLE}); ", then the end marker and a
        // blank line.
        return "${MANN_BEGIN_IFDEF} "
            + xmlAttrName
            + "\n"
            + "  "
            + varName
            + "."
            + methodName
            + "("
            + quote
            + "${"
            + xmlAttrName
            + "}"
            + quote
            + "); \n"
            + "${MANN_END_IFDEF} \n\n";
    }

}
