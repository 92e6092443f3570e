package oracle.ord.media.annotator.handlers.db;

import java.io.IOException;

import oracle.ord.media.annotator.annotations.Annotation;

/**
 * OrdMapping -- interface between an annotation and generated SQL.
 *
 * Basically, OrdMapping works like a template: a user
 * will get an instance of OrdMapping and then will ask for the
 * SQL it describes.
 *
 */
public abstract class OrdMapping {

    /**
     * build a statement for an annotation.
     *
     * @param ann       the annotation
     */
    public abstract String generateStatement(Annotation ann)
        throws IOException;

    /**
     * Get an instance of an OrdAnnMap from an Annotation
     *
     * @param ann       the annotation
     *
     */
    public static OrdAnnMap getOrdAnnMap(Annotation ann)
    throws OrdMappingException {
        // For the moment look at the annotation type
        // in order to find which OrdAnnMap subclass it is.
        // FIXME: deal with subclasses

        // First check the root node.
        if (ann.getParent() == null) { // only do this for the root node.
            if (ann.isDescendentOf("AudioAnn")) {
                return new OrdAudioAnnMap(ann);
            } else if (ann.isDescendentOf("VideoAnn")) {
                return new OrdVideoAnnMap(ann);
            } else if (ann.isDescendentOf("ImageAnn")) {
                return new OrdImageAnnMap(ann);
            }
        }

        // While we're here, check everything else.
        if (ann.isDescendentOf("MovieAnn")) {
            return new OrdVideoAnnMap(ann);
        } else if (ann.isDescendentOf("AudioCDTrackAnn")) {
            return new OrdAudioAnnMap(ann);
        } else { // unrecognized annotation
            throw new OrdMappingException(
                "No ORD mapping defined for Annotation " + ann.getName());
        }
    }

    public static class OrdMappingException extends Exception {
        public OrdMappingException(String msg) {
            super(msg);
        }
    }

} // class OrdMapping
