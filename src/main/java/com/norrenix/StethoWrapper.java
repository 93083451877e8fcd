/*
 * Both methods are empty: initialize ignores its context, and addInterceptor does nothing.
 */
package com.norrenix;

import android.content.Context;

public class StethoWrapper {

  public static void initialize(Context context) {

  }

  public static void addInterceptor() {

  }
}
