/*
 * Static helpers that format a second count as a clock string, take an integer base-2 logarithm,
 * instantiate a class by name, and strip package prefixes from class names.
 */
package oracle.ord.media.annotator.utils;

import java.text.NumberFormat;

/* Utility functions */
public class Utils {
   
   // Translates seconds count to hh:mm:ss form
   public static String Time2String(int n) {
      // For 3725: hour 1, min 62 becomes 2, sec 5, giving 01:02:05; hours are not capped.
      int min = n/60, sec = n%60, hour = min/60;
      min = min % 60;
      NumberFormat f = NumberFormat.getInstance();
      f.setMinimumIntegerDigits(2);
      return (f.format(hour)+":"+f.format(min)+":"+f.format(sec));
   }

   public static int Log2(long n) {
      int i=0;
      if(n < 0) return -1;
      // Shifts until n is zero, so 8 gives 3 and 0 gives -1.
      for(i=0; n!= 0; i++) n >>= 1;
      return i-1;
   }

   // Loading dynamic module. Returns instance or null on error
   public static Object loadModule(String m) {
      try {
         Status.Trace("Creating "+m);
         return Class.forName(m).newInstance();
      } catch (Exception e) {
         Status.getStatus().ReportError(Status.ERR_LEVEL_WARNING, new Exception("The <"+m+">"+
                               " Annotator Component "+
                               "is not found. "+e+
                               ": "+e.getMessage()));
         return null;
      }
   }
   // Returns Short name for class name
   public static String GetShortName(String n) {
      if (n == null) return null;
      int i = n.lastIndexOf(".");
      if (i == -1) return n;
      return n.substring(i+1);
   }
   public static String GetShortName(Object o) {
      try {
        // toString adds a "class " prefix, which the last-dot cut removes.
        return GetShortName(o.getClass().toString());
      } catch (Exception e) {
        return new String("");
      }
   }
}
