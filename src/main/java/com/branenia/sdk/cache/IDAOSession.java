package com.branenia.sdk.cache;

/**
 * Represents a session for an underlying object, such as a GreenDAO session object.
 * 
 */
public interface IDAOSession {
  public Object getRaw();
  /**
   * Runs the given work inside one transaction of the underlying session.
   */
  public void runInTx(Runnable runable);
}
