/*
 * Exposes a native rendering and scene-editing library to Java as static methods, with all engine
 * state held on the native side. A static block loads the library when the class is first
 * initialized, before any method can run. The early private natives are reached only through thin
 * public wrappers. The later natives are public and are called directly. handleTouch and
 * handleDrag both feed the same native touch entry point.
 */
package com.norrenix.poserengine;

import android.content.res.AssetManager;

public class PoserEngine {
  static {
    // loadLibrary maps "poser" to libposer.so on Android; if loading fails, class initialization
    // fails and no method here can be used.
    System.loadLibrary("poser");
  }

  public static native boolean isInit();

  private static native void renderNative();

  private static native void initNative(String pathToBundle, String pathToLibrary, int width, int height,
                                        AssetManager assetmanager);

  public static native void initDirectories(String pathToBundle, AssetManager assetmanager);

  private static native void reshapeNative(int x, int y);

  private static native void handlePinchNative(float scale);

  private static native void handleTouchNative(
          float touchX, float touchY,
          float dx, float dy,
          int maskTotal,
          int state);

  private static native void showGimbalsNative(boolean visible);

  public static void init(String pathToBundle, String pathToLibrary, int width, int height, AssetManager assetmanager) {
    initNative(pathToBundle, pathToLibrary, width, height, assetmanager);
  }

  public static void reshape(int x, int y) {
    reshapeNative(x, y);
  }

  public static void handlePinch(float scale) {
    handlePinchNative(scale);
  }

  /**
   * The argument order differs between the two signatures: this method takes the deltas first, but
   * the native call takes the touch position first.
   */
  public static void handleDrag(float dx, float dy, float touchX, float touchY, int maskTotal, int state) {
    handleTouchNative(touchX, touchY, dx, dy, maskTotal, state);
  }

  /**
   * A plain touch is sent as a drag with zero deltas and a mask of 1; for example, handleTouch(10,
   * 20, s) calls handleTouchNative(10, 20, 0, 0, 1, s).
   */
  public static void handleTouch(float x, float y, int state) {
    int maskTotal = 1;
    float dx = 0;
    float dy = 0;
    handleTouchNative(x, y, dx, dy, maskTotal, state);
  }

  public static void showGimbals(boolean visible) {
    showGimbalsNative(visible);
  }

  public static void render() {
    renderNative();
  }

  /**
   * From here on the natives are public and have no Java wrapper, even when the name ends in
   * Native.
   */
  public static native void toggleHandModeNative(boolean on);

  public static native void setTransparentBackgroundNative(boolean on);

  public static native void setSkeletonVisibleNative(boolean on);

  public static native void setLightVisibilityNative(boolean on);

  public static native void setGroundVisibilityNative(boolean on);

  public static native void setBrightnessNative(float brightness);

  public static native float getBrightnessNative();

  public static native void recreateGLResources();

  public static native boolean getHandMode();

  public static native void addModelNative(String path);

  public static native void addLightNative();

  public static native void removeLightNative();

  public static native void addPropNative(String path);

  public static native void changeModelNative(String path);

  public static native void duplicateModel();

  public static native void removeModelNative();

  public static native String[] analyzeSceneFile(String path);

  public static native void resetModelNative();

  public static native void scaleModel(float value);

  public static native void lockModel(boolean lock);

  public static native float getModelScale();

  public static native void frameSelectedNative();

  public static native void setView(int view);

  public static native float getPerspectiveNative();

  public static native void setPerspectiveNative(float value);

  public static native int getSelectedPartNative();

  public static native int getSelectionModeNative();

  public static native void undoNative();

  public static native void redoNative();

  public static native void setHistoryNative();

  public static native void moveFingerNative(float joint, float finger, float segment);

  public static native int isSceneComplexNative(String path, boolean hardSearch);

  public static native boolean getLocked();

  public static native void setMainFramebufferNative(int fbo);

  public static native void savePoseNative(String path);

  public static native void newPoseNative();

  public static native int loadPoseNative(String path);

  /**
   * Java does not check the mode value; it is passed unchanged to native code and is read back by
   * getManipulatorMode.
   */
  public static native void setManipulatorMode(int mode);

  public static native int getManipulatorMode();

  /**
   * The three finger-amount getters only return values held natively; Java keeps no copy.
   */
  public static native float getFingerAmountPitchNative();

  public static native float getFingerAmountYawNative();

  public static native float getFingerAmountCurlNative();

  public static native int getControlOptionsNative();
}
