package com.branenia.sdk.query;

/**
 * Exception which indicates that a QueryField instance cannot be assigned a value
 * 
 * 
 */
public class UnassignableQueryFieldException extends Exception
{
   /**
    * A checked exception thrown by QueryField.setValue when the field is not assignable.
    */
   public UnassignableQueryFieldException(String message)
   {
      super(message);
   }
}
