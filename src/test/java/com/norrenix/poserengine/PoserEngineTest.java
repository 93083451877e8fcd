/*
 * Drives PoserEngine's static native calls and checks their effects either through its getters or
 * by saving the pose to a temporary file and reading its lines. The calls are static and share one
 * scene, so setUp starts a new pose before every test. Tests rely on that reset; for example,
 * scale reads 1 after newPoseNative.
 */
package com.norrenix.poserengine;

import static com.norrenix.poserengine.PoserEngine.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Calls PoserEngine as the app does, against the stand-in engine built from stubs/poser.c. */
public class PoserEngineTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private String pose;

  @Before
  public void setUp() throws Exception {
    // Clears the shared scene so that scale, history or models from an earlier test cannot leak
    // in.
    newPoseNative();
    pose = new File(folder.getRoot(), "pose.txt").getPath();
  }

  /** Saves the pose and checks that it holds each given line. */
  private void assertHolds(String... lines) throws Exception {
    savePoseNative(pose);
    // containsAll ignores order and extra lines, so only the named key-value lines are checked.
    assertTrue(Files.readAllLines(new File(pose).toPath()).containsAll(Arrays.asList(lines)));
  }

  @Test
  public void startsAndRenders() throws Exception {
    init("bundle", "library", 640, 480, null);
    assertTrue(isInit());
    reshape(800, 600);
    render();
    assertHolds("width 800", "height 600");
  }

  @Test
  public void touchesReachTheEngineInOrder() throws Exception {
    handleTouch(10, 20, 1);
    assertHolds("x 10", "y 20", "dx 0", "dy 0", "mask 1", "state 1");
    // Deltas come first, then position: 3 and 4 land as dx and dy, while 30 and 40 land as x and
    // y.
    handleDrag(3, 4, 30, 40, 2, 2);
    assertHolds("x 30", "y 40", "dx 3", "dy 4", "mask 2", "state 2");
    handlePinch(1.5f);
    assertHolds("pinch 1.5");
  }

  @Test
  public void togglesTheDisplay() throws Exception {
    toggleHandModeNative(true);
    assertTrue(getHandMode());
    setBrightnessNative(0.25f);
    assertEquals(0.25f, getBrightnessNative(), 0);
    showGimbals(true);
    setGroundVisibilityNative(true);
    assertHolds("gimbals 1", "ground 1");
  }

  @Test
  public void editsModels() throws Exception {
    addModelNative("man.obj");
    changeModelNative("woman.obj");
    duplicateModel();
    addPropNative("chair.obj");
    removeModelNative();
    scaleModel(2);
    assertEquals(2, getModelScale(), 0);
    resetModelNative();
    assertEquals(1, getModelScale(), 0);
    lockModel(true);
    assertTrue(getLocked());
    savePoseNative(pose);
    // Two woman.obj entries mean change replaced man.obj, duplicate copied it and the remove took
    // out chair.obj.
    assertArrayEquals(new String[] {"woman.obj", "woman.obj"}, analyzeSceneFile(pose));
  }

  @Test
  public void setsTheCamera() throws Exception {
    setPerspectiveNative(35);
    assertEquals(35, getPerspectiveNative(), 0);
    setView(2);
    assertHolds("view 2");
  }

  @Test
  public void setsTheManipulatorMode() {
    setManipulatorMode(2);
    assertEquals(2, getManipulatorMode());
  }

  @Test
  public void undoesToTheHistory() {
    setBrightnessNative(0.25f);
    // Records 0.25 as a history point; undo returns to it and redo restores 0.75.
    setHistoryNative();
    setBrightnessNative(0.75f);
    undoNative();
    assertEquals(0.25f, getBrightnessNative(), 0);
    redoNative();
    assertEquals(0.75f, getBrightnessNative(), 0);
  }

  @Test
  public void savesAndLoadsPoses() {
    addModelNative("man.obj");
    addPropNative("chair.obj");
    scaleModel(3);
    savePoseNative(pose);
    newPoseNative();
    assertEquals(1, getModelScale(), 0);
    assertEquals(0, loadPoseNative(pose));
    assertEquals(3, getModelScale(), 0);
    assertArrayEquals(new String[] {"man.obj", "chair.obj"}, analyzeSceneFile(pose));
    assertEquals(2, isSceneComplexNative(pose, true));
    // A missing file makes loadPoseNative return -1 instead of the 0 seen above, and makes
    // analyzeSceneFile return an empty array.
    assertEquals(-1, loadPoseNative(pose + ".missing"));
    assertEquals(0, analyzeSceneFile(pose + ".missing").length);
  }
}
