package com.branenia.sdk.query;

import com.branenia.sdk.config.Config;

import java.util.Map;
import java.util.Map.Entry;

/**
 * Defines a QueryField which is to be appeneded to a GET call
 * 
 * 
 */
public class QueryField
{
   /**
    * Internal flag that determines whether this QueryField is assignable
    */
   private Boolean isAssignable = false;

   /**
    * MVT model field to which this QueryField applies
    */
   private String fieldName;

   /**
    * The param name used for this QueryField
    */
   private String paramName;

   /**
    * The value of this QueryField
    */
   private String value;

   /**
    * Gets the value of the <i>isAssignable</i> field, which can be used to determine whether this QueryField's <i>value</i> field can be set
    * 
    * @return <i>true</i> if the field can be assigned to, or <i>false</i> if it cannot
    */
   public Boolean getIsAssignable()
   {
      return isAssignable;
   }

   /**
    * Sets the value of the <i>isAssignable</i> field, which determines whether this QueryField's <i>value</i> field can be set
    * 
    * @param iA
    *           Pass <i>true</i> to indicate this QueryField is assignable, or <i>false</i> to indicate it cannot be assigned
    */
   public void setIsAssignable(Boolean iA)
   {
      // A null here makes setValue and QueryScope.toQueryString throw NullPointerException when
      // they unbox the flag.
      isAssignable = iA;
   }

   /**
    * Gets the name of the MVT field to which this QueryField applies
    * 
    * @return Name of the MVT Model field
    */
   public String getFieldName()
   {
      return fieldName;
   }

   /**
    * Sets the name of the MVT field to which this QueryField applies
    * 
    * @param fN
    *           Name of the Model field e.g. Supplier
    */
   public void setFieldName(String fN)
   {
      fieldName = fN;
   }

   /**
    * Gets the param name for this QueryField
    * 
    * @return The param name
    */
   public String getParamName()
   {
      return paramName;
   }

   /**
    * Sets the param name for this QueryField
    * 
    * @param pN
    *           Param name e.g. filters[supplier_supplier_name_lookup_token]
    */
   public void setParamName(String pN)
   {
      paramName = pN;
   }

   /**
    * Gets the value of this QueryField
    * 
    * @return The value of this QueryField
    */
   public String getValue()
   {
      return value;
   }

   /**
    * Sets the value of this QueryField
    * 
    * @param val
    *           Value for this QueryField
    * @throws UnassignableQueryFieldException
    */
   public void setValue(String val) throws UnassignableQueryFieldException
   {
      // If this query field can be assigned, then set its value
      if (isAssignable)
      {
         // Reached only when isAssignable is true. A null flag fails the unboxing in the test
         // above with NullPointerException before this line.
         value = val;
      }
      else
      {
         // Else throw an exception
         throw new UnassignableQueryFieldException("Unable to assign value to field: " + getFieldName());
      }
   }

   /**
    * Static synchronized locks on the class, so concurrent calls take turns changing the shared
    * QueryField objects cached in each scope.
    */
   public synchronized static String processQueryFields(String safeParamString, String scope, Map<String, QueryScope> queries, Map<String, String> queryFields) {
		
        // If strict type checking is off, we can simply turn the users input into a query string
        if (!Config.getInstance().getStrictQueryFieldCheck())
        {

            // Return the generated query string
            return QueryScope.toQueryString(safeParamString, scope, queryFields);
        }
        
		// The QueryScope and its fields are shared between calls; the values set below stay on
		// them after this call returns.
		QueryScope qs = queries.get(scope);
		
		if(qs == null) {
			// An unknown scope in strict mode yields an empty string, with no "scope=" part
			// either.
			return "";
		}
		
		// Get the set of query fields defined for this scope
		Map<String, QueryField> cachedQF = qs.getQueryFields();

        // If fields are defined, we need to do some work on them to prepare the query string
        if (queryFields != null)
        {        
        	if(Config.getInstance().getStrictQueryFieldCheck()) {
        		// Set the initial state of the query fields to null values
   		        for (Entry<String, QueryField> queryField : cachedQF.entrySet())
   		        {
   		           QueryField qfA = queryField.getValue();
   		           if (qfA != null)
   		           {
   		              try
   		              {
   		                 // Clears values left by a previous call, so a field the caller omits is
   		                 // not sent with an old value. Non-assignable fields throw here and keep
   		                 // their value.
   		                 qfA.setValue(null);
   		              }
   		              catch (UnassignableQueryFieldException e1)
   		              {
   		                 // The failure is only printed; the loop continues with the next field.
   		                 e1.printStackTrace();
   		              }
   		           }
   		        }
        	} else {
        		cachedQF.clear();
        	}
	
	        // We'll now set the values for the query fields
	        for (Entry<String, String> queryField : queryFields.entrySet())
	        {

        		// Look for the field in our cached fields and set the value there
        		if(Config.getInstance().getStrictQueryFieldCheck()) {
	        		// In strict mode, keys not defined for this scope are ignored.
	        		QueryField queryFieldA = cachedQF.get(queryField.getKey());
	        		
			        if (queryFieldA != null)
			        {
			           // Set the value for this query field
			           try
			           {
			              // A non-assignable field keeps its existing value; the exception is
			              // printed and processing goes on.
			              queryFieldA.setValue(queryField.getValue());
			           }
			           catch (UnassignableQueryFieldException e)
			           {
			              e.printStackTrace();
			           }
			        }
        		} else {
        			// Add this key as a new field of the scope
        			if(!cachedQF.containsKey(queryField.getKey())) { // new field
        				QueryField tempQF = new QueryField();
        				tempQF.setParamName(queryField.getKey());
        				tempQF.setIsAssignable(true);
        				try {
							tempQF.setValue(queryField.getValue());
							cachedQF.put(tempQF.getParamName(), tempQF);
						} catch (UnassignableQueryFieldException e) {
							e.printStackTrace();
						}
        			} else {
        				QueryField tempQF = cachedQF.get(queryField.getKey());
        				if(tempQF != null) {
        					try {
								tempQF.setIsAssignable(true);
	        					tempQF.setValue(queryField.getValue());
							} catch (UnassignableQueryFieldException e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
	        }
        }
		// Return a query string formed from the given fields
        return queries.get(scope).toQueryString(safeParamString);     
	}
	
}
