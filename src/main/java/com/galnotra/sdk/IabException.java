/*
 * Checked exception carrying a BillingResult built from a response code and message. The
 * exception's own message is the result's message, and a cause is optional.
 */
package com.galnotra.sdk;

public final class IabException extends Exception {

  BillingResult result;

  public IabException(int responseCode, String message) {
    this(new BillingResult(responseCode, message));
  }

  public IabException(int responseCode, String message, Exception cause) {
    this(new BillingResult(responseCode, message), cause);
  }

  private IabException(BillingResult result) {
    this(result, null);
  }

  private IabException(BillingResult result, Exception cause) {
    super(result.message, cause);
    this.result = result;
  }

  public final BillingResult getResult() {
    return result;
  }
}
