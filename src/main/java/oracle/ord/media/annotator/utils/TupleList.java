/*
 * Keeps pairs in a Vector in insertion order and looks them up by either element with a linear
 * scan, returning each matching partner in a new Vector.
 */
package oracle.ord.media.annotator.utils;

import java.util.Vector;

/* Class to hold paired object */
public class TupleList{
   Vector item_list_;  
   int cur_item_n_;

   public TupleList()
   {
      item_list_ = new Vector(30);
   }

   public TupleList(int n)
   {
      item_list_ = new Vector(n);
   }

   public void add(Tuple o)
   {
      item_list_.add(o);
   }

   public void add(Object o1, Object o2)
   {
      add(new Tuple(o1, o2));
   }

   public Vector searchByItem1(Object o1)
   {
      Vector tv = new Vector();
      // No match gives an empty Vector, and duplicate pairs each add their partner again.
      for(int i=0; i<item_list_.size(); i++) {
         Tuple T = (Tuple)(item_list_.get(i));
         if(T.firstElemEquals(o1))
            tv.add(T.getSecondElem());
      }
      return tv;
   }

   public Vector searchByItem2(Object o2)
   {
      Vector tv = new Vector();
      for(int i=0; i<item_list_.size(); i++) {
         Tuple T = (Tuple)(item_list_.get(i));
         if(T.secondItemEquals(o2))
            tv.add(T.getFirstElem());
      }
      return tv;
   }
}
