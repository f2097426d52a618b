package com.branenia.sdk.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Defines a query scope, which contains a set of QueryFields and the logic by which they should be applied.
 * 
 * 
 */
public class QueryScope
{
   /**
    * Name of this QueryScope
    */
   private String name;

   /**
    * The set of QueryFields this QueryScope encompassses
    */
   private Map<String, QueryField> queryFields = new HashMap<String, QueryField>();

   /**
    * Gets the name of this QueryScope
    * 
    * @return Name of this QueryScope
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the name of this QueryScope
    * 
    * @param n
    *           Name of this QueryScope
    */
   public void setName(String n)
   {
      name = n;
   }

   /**
    * Gets the list of QueryFields this QueryScope encompasses
    * 
    * @return List of QueryFields which make up this QueryScope
    */
   public Map<String, QueryField> getQueryFields()
   {
      return queryFields;
   }

   /**
    * Sets the list of QueryFields this QueryScope encompasses
    * 
    * @param qF
    *           List of QueryFields which make up this QueryScope
    */
   public void setQueryFields(Map<String, QueryField> qF)
   {
      queryFields = qF;
   }

   /**
    * Returns a query string representative of all the QueryFields contained by this QueryScope including the scope string
    * 
    * @return A query string containing all QueryFields in this QueryScope
    */
   public String toQueryString(String safeParamString)
   {
      // Build a copy of the query fields sorted by param name
      String queryString = "";
      Map<String, QueryField> sortedQueryFields = new TreeMap<String, QueryField>(new ValueComparator(queryFields));
      sortedQueryFields.putAll(queryFields);

      // Iterate over each in this QueryScope and append the param name and the
      // value to the QueryString
      for (Entry<String, QueryField> entry : queryFields.entrySet())
      {
         QueryField queryField = entry.getValue();

         // A field the caller left out has no value and is not sent.
         if (queryField.getValue() == null)
         {
            continue;
         }

         // Don't add to the query string if this field doesn't have a param
         // name or its not assignable
         if (queryField.getParamName() != null && queryField.getIsAssignable())
         {
            try
            {
               // Add encoded query strings to the query string
               queryString += URLEncoder.encode(String.format(safeParamString, queryField.getParamName())) + "=" + URLEncoder.encode(queryField.getValue(), "UTF-8") + "&";
            }
            catch (UnsupportedEncodingException e)
            {
               // Returning "" drops the scope as well. "UTF-8" is a charset every Java platform
               // must support.
               System.err.println("Unable to encode params.");

               // We cant specify the query scope if we can't encode, so just
               // return nothing here
               return "";
            }
         }
      }

      // Append the scope string
      queryString += "scope=" + getName();
      // The name is appended without encoding; a null name produces the text scope=null.
      return queryString;
   }

	/**
	 * Keys are emitted in natural string order, so the same map always gives the same URL. For
	 * example, prefix "%s", scope "all" and {b="2", a="x y", c=""} give "a=x+y&b=2&scope=all". A
	 * null key throws NullPointerException when copied into the TreeMap.
	 */
	public static String toQueryString(String prefix, String scope, Map<String, String> queryFields)  {

        // Define a String to hold the query string
		String queryString = "";
        
        // If we've been given fields, then add them to the query string
        if (queryFields != null)
        {
	    		
            // Sort the query fields to ensure they are always presented as such
            // We do this so that you always see the same url for a generated query string
           Map<String, String> sortedQueryFields = new TreeMap<String, String>(queryFields);
	            
            // Iterate over the sorted query fields and generate the query string
            for (Entry<String, String> queryField : sortedQueryFields.entrySet()) {
	
	            // Make sure that the key and the value both contain length. Don't add fields which have no values.
	            // This is hit when you do a findByID and nil is sent as the ID
	            if (queryField.getKey().length() > 0 && queryField.getValue() != null && queryField.getValue().length() > 0) {
	                // The key is formatted into the prefix and encoded with the platform default
	                // charset; the value is encoded as UTF-8.
	                try {
	                    // Add encoded query strings to the query string
	                    queryString += URLEncoder.encode(String.format(prefix, queryField.getKey())) + "=" + URLEncoder.encode(queryField.getValue(), "UTF-8") + "&";
	                } catch (UnsupportedEncodingException e) {
	                    System.err.println("Unable to encode params.");

	                    // We cant specify the query scope if we can't encode, so just
	                    // return nothing here
	                    return "";
	                }
	            }
            } 
        }
	    // Append the scope string
		queryString += "scope=" + scope;
	    
	    // Return the formed query string from the encoded query fields	
	    return queryString;
	}
}
