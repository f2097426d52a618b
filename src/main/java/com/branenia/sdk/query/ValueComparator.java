/*
 * Orders keys by the param names of the QueryFields they map to in the given map. A key that is
 * absent or has no param name compares equal to every other key.
 */
package com.branenia.sdk.query;

import java.util.Comparator;
import java.util.Map;

class ValueComparator implements Comparator<String>
{

   Map<String, QueryField> base;

   public ValueComparator(Map<String, QueryField> base)
   {
      this.base = base;
   }

   // Note: this comparator imposes orderings that are inconsistent with equals.
   public int compare(String a, String b)
   {
      if (base.get(a) == null || base.get(b) == null || base.get(a).getParamName() == null || base.get(b).getParamName() == null)
      {
         return 0;
      }

      return base.get(a).getParamName().compareTo(base.get(b).getParamName());
   }
}
