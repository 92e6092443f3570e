package oracle.ord.media.annotator.parsers;

import oracle.ord.media.annotator.annotations.Annotation;
import oracle.ord.media.annotator.handlers.AnnTaskManager;
import oracle.ord.media.annotator.handlers.annotation.AnnotationFactory;
import oracle.ord.media.annotator.utils.MADataInputStream;
import oracle.ord.media.annotator.utils.Status;

/**
 * Reads one media format into an annotation. The annotation handler loads a parser by its class
 * name, hands it the media with init(), and runs parse().
 */
public abstract class Parser
{
  protected MADataInputStream m_madisResource;
  protected Annotation m_annInst;
  protected AnnotationFactory m_annFactory;
  protected AnnTaskManager m_annTaskMan;
  protected Status m_sStatus;

  public void init(MADataInputStream madis, Annotation ann, AnnotationFactory annFactory,
                   AnnTaskManager annTaskMan)
  {
    m_madisResource = madis;
    m_annInst = ann;
    m_annFactory = annFactory;
    m_annTaskMan = annTaskMan;
    m_sStatus = Status.getStatus();
  }

  public Annotation getAnnotation()
  {
    return m_annInst;
  }

  public AnnTaskManager getAnnTaskManager()
  {
    return m_annTaskMan;
  }

  public abstract void parse() throws ParserException;

  public abstract void extractSamples() throws ParserException;

  public void saveToAnnotation()
  {
  }

  public void print()
  {
  }

  /** True when extractSamples() has samples to add to the annotation. */
  public boolean isExtractable(Annotation ann)
  {
    return false;
  }
}
