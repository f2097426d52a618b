/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.branenia.sdk;

public interface IAPSDKSetup {
}
