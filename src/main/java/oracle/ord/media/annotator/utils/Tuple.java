/*
 * Holds two objects fixed when it is made and compares each side with equals.
 */
package oracle.ord.media.annotator.utils;

/* A pair of objects, as TupleList holds them */
public class Tuple
{
   private Object m_oFirst;
   private Object m_oSecond;

   public Tuple(Object o1, Object o2)
   {
      m_oFirst = o1;
      m_oSecond = o2;
   }

   public boolean firstElemEquals(Object o)
   {
      // A null element matches only null; otherwise the element's own equals decides.
      return (m_oFirst == null) ? (o == null) : m_oFirst.equals(o);
   }

   public boolean secondItemEquals(Object o)
   {
      return (m_oSecond == null) ? (o == null) : m_oSecond.equals(o);
   }

   public Object getFirstElem()
   {
      return m_oFirst;
   }

   public Object getSecondElem()
   {
      return m_oSecond;
   }
}
