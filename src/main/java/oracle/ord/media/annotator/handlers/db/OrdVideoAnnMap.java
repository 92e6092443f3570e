package oracle.ord.media.annotator.handlers.db;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * OrdVideoAnnMap.java
 *
 * Provides the mapping between the OrdVideo attributes to annotation attributes.
 * The source of information is the VideoAnn annotation.
 *
 */
public class OrdVideoAnnMap extends OrdAnnMap {

  /**
   * Holds the annotation whose attribute values fill the ${...} placeholders written by
   * generateOrdSQL.
   */
  public OrdVideoAnnMap(Annotation ann) {
    super(ann);
  }

  /**
   * Has to be ORDSYS.ORDVideo
   */
  public String getOrdType() {
    return "ORDSYS.ORDVideo";
  }

  /*
   * Is the specified attribute used by this object.
   * Associated with the annotation attributes.
   */
  public boolean isUsedBy(String attrName) {
    // Only these exact, case-sensitive names count as used. Passing null throws
    // NullPointerException.
    return
        attrName.equals("MEDIA_SOURCE_FILENAME")
        || attrName.equals("MEDIA_SOURCE_FILE_FORMAT")
        || attrName.equals("MEDIA_SOURCE_MIME_TYPE")
        || attrName.equals("MEDIA_FORMAT_ENCODING")
        || attrName.equals("MEDIA_DURATION")
        || attrName.equals("MEDIA_BITRATE")
        || attrName.equals("VIDEO_SRC_WIDTH")
        || attrName.equals("VIDEO_SRC_HEIGHT")
        || attrName.equals("VIDEO_VERTICAL_RES")
        || attrName.equals("VIDEO_DEPTH")
        ;
  }


  /*
   * Returns the SQL setter calls for the OrdVideo attributes of the object named by the prefix.
   */
  public String generateOrdSQL(String SQLPrefix) {
    // Returns a template, not executable SQL: ${MANN_...} directives and ${ATTR} placeholders are
    // resolved later against the annotation.
    StringBuffer buff = new StringBuffer();
    /*
     * Note - many features not implemented in OrdVideo are not flagged in any way.
     * Source related methods are not implemented (this is in fact acknowledged in
     * the header)
     */
    /*RESOURCE*/String p = "-- Set OrdVideo attributes \n"+
                           "-- source related attributes are not set. \n\n";

    /* no parameters needed for these. */
    /*RESOURCE*/p += generateOrdSQLHelper("", SQLPrefix, "setMimeType",   "MEDIA_SOURCE_MIME_TYPE","'");
    /*RESOURCE*/p += generateOrdSQLHelper("", SQLPrefix, "setFormat",     "MEDIA_SOURCE_FILE_FORMAT_CODE","'");
    /*RESOURCE*/String tmpPrefix = "";
    /*
     * Depending on which annotation descriptor was actually used, VideoAnn or one of the
     * derived classes, select the VideoAnn track and indent the statements accordingly.
     */
    boolean selectVideoTrack = (!m_annInst.getDescriptor().getProperty("Name").equals("VideoAnn"));
    // True only when the descriptor is not named VideoAnn. The track begin line goes out before
    // tmpPrefix becomes "  ", so it stays unindented while everything inside it is indented.
    if (selectVideoTrack) {
      /*RESOURCE*/p += tmpPrefix + "${MANN_BEGIN_TRACK} VideoAnn \n";
      tmpPrefix = "  ";
    }
    /*RESOURCE*/p += tmpPrefix + "${MANN_BEGIN_IFDEF} VIDEO_SRC_HEIGHT \n"
                   +  tmpPrefix + "  ${MANN_BEGIN_IFDEF} VIDEO_SRC_WIDTH \n"
                   +  tmpPrefix + "    "+SQLPrefix+".setFrameSize(${VIDEO_SRC_WIDTH},${VIDEO_SRC_HEIGHT}); \n"
                   +  tmpPrefix + "  ${MANN_END_IFDEF} \n"
                   +  tmpPrefix + "${MANN_END_IFDEF} \n"
                   ;
    /*RESOURCE*/p+="\n";
    /*RESOURCE*/p += generateOrdSQLHelper(tmpPrefix, SQLPrefix, "setFrameRate",     "VIDEO_FRAME_RATE", "");
    /*RESOURCE*/p += "-- The conversion from TimeCodeString to seconds \n";
    /*RESOURCE*/p += "-- requires  MEDIA_TIMESCALE. The result is a float \n";
    /*RESOURCE*/p += "-- while videoDuration is an INTEGER \n";
    /*RESOURCE*/p += tmpPrefix + "${MANN_BEGIN_IFDEF} MEDIA_DURATION \n"
                   +  tmpPrefix + "  ${MANN_BEGIN_IFDEF} MEDIA_TIMESCALE \n"
                   +  tmpPrefix + "    "+SQLPrefix+".setVideoDuration(ROUND(${(seconds)MEDIA_DURATION})); \n"
                   +  tmpPrefix + "  ${MANN_END_IFDEF} \n"
                   +  tmpPrefix + "${MANN_END_IFDEF} \n"
                   ;
    /*RESOURCE*/p+="\n";
    /*RESOURCE*/p += tmpPrefix + "-- an ESTIMATE of the number of frames only \n";
    /*RESOURCE*/p += tmpPrefix + "${MANN_BEGIN_IFDEF} VIDEO_FRAME_RATE \n"
                   +  tmpPrefix + "  ${MANN_BEGIN_IFDEF} MEDIA_DURATION \n"
                   +  tmpPrefix + "    ${MANN_BEGIN_IFDEF} MEDIA_TIMESCALE \n"
                   +  tmpPrefix + "      "+SQLPrefix+".setNumberOfFrames(ROUND(${VIDEO_FRAME_RATE} * ${(seconds)MEDIA_DURATION})); \n"
                   +  tmpPrefix + "    ${MANN_END_IFDEF} \n"
                   +  tmpPrefix + "  ${MANN_END_IFDEF} \n"
                   +  tmpPrefix + "${MANN_END_IFDEF} \n"                   
                   ;
    /*RESOURCE*/p+="\n";
    /*RESOURCE*/p += generateOrdSQLHelper(tmpPrefix, SQLPrefix, "setCompressionType", "MEDIA_FORMAT_ENCODING_CODE","'");
    /*RESOURCE*/p += generateOrdSQLHelper(tmpPrefix, SQLPrefix, "setNumberOfColors",  "VIDEO_DEPTH","");
    /*RESOURCE*/p += generateOrdSQLHelper(tmpPrefix, SQLPrefix, "setBitRate",         "MEDIA_BITRATE","");
    /*RESOURCE*/p += tmpPrefix + "-- frameResoultion is not set because the mapping is ambigious. \n";
    // Closes the track opened above. This must use the same condition, or the track markers would
    // not pair up.
    if (selectVideoTrack) {
      /*RESOURCE*/p += "${MANN_END_TRACK} \n";
      /*RESOURCE*/p += "-- end of selecting VideoAnn sub annotation. \n";
    }
    /*RESOURCE*/p += "-- End of Set OrdVideo attributes \n";

    /*CLEAN*/buff.append(p);

    return buff.toString();
  }

  /*
   * This is a helper method for the generation of annotation value expressions.
   * Wraps a single setter call in an IFDEF block on the annotation attribute.
   */
  private String generateOrdSQLHelper(String tmpPrefix, String SQLPrefix,
    String setterName,
    String setterAttr,
    String quote)
  {
    // The quote is "'" for string attributes and "" for numeric ones. For example, ("  ", "obj",
    // "setBitRate", "MEDIA_BITRATE", "") gives "  ${MANN_BEGIN_IFDEF} MEDIA_BITRATE", then "
    // obj.setBitRate(${MEDIA_BITRATE});", then "  ${MANN_END_IFDEF}" and a blank line.
    StringBuffer buff = new StringBuffer();

    /*RESOURCE*/String prefix = tmpPrefix+"${MANN_BEGIN_IFDEF} ";
    /*RESOURCE*/String postfix = "\n";


    /*RESOURCE*/String sql = SQLPrefix+"."+setterName+"("+quote+"${" + setterAttr+ "}"+quote+"); \n";

    /*CLEAN*/buff.append(prefix);
    /*CLEAN*/buff.append(setterAttr);
    /*CLEAN*/buff.append(postfix);
    /*CLEAN*/buff.append(tmpPrefix);
    /*CLEAN*/buff.append("  ");
    /*CLEAN*/buff.append(sql);
    /*CLEAN*/buff.append(tmpPrefix);
    /*CLEAN*/buff.append("${MANN_END_IFDEF} \n");
    /*CLEAN*/buff.append("\n");
    return buff.toString();
  }
}
