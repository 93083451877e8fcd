/*
 * Gives the React Native host one FSManager native module, built on the context it passes in, and
 * no view managers.
 */
package com.norrenix.fs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands FSManager to the React Native host, which lists this package when it builds its bridge.
 */
public class FSPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new FSManager is made on every call, so each context the host passes gets its own
    // instance.
    return Collections.singletonList(new FSManager(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
