/*
 * Groups string constants: five status values, a purchased key and a user data file name; the
 * private constructor blocks instantiation.
 */
package com.norrenix.iap;

final public class IapConstants {
  private IapConstants() { }

  public final static String ACTIVE = "active";
  public final static String IN_TRIAL = "in_trial";
  public final static String EXPIRED = "expired";
  public final static String NO_RECEIPT = "no_receipt";
  public final static String VALIDATION_ERROR = "validation_error";

  public final static String PURCHASED_KEY = "purchased";
  public final static String USER_DATA_FILE_NAME = "userDataFile";
}
