/*
 * Checks FSManager's file calls against the app's files directory, reading it directly to confirm
 * each write and delete. Each call gets a fresh recording promise, so the assertion after it sees
 * only that call's outcome: the resolved value, or "rejected: " followed by the message.
 */
package com.norrenix.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Takes FSManager from FSPackage as the React Native host does and calls it as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class FSPackageTest {
  private FSManager fs;
  private File files;
  /**
   * Last promise outcome; null means the call resolved with null, which differs from the "no
   * answer" set before each call.
   */
  private Object answer;

  @Before
  public void setUp() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // The list holds only FSManager, so index 0 is it; the cast fails if the package's list
    // changes.
    fs = (FSManager) new FSPackage().createNativeModules(context).get(0);
    files = context.getFilesDir();
    // This is the name JavaScript uses to find the module.
    assertEquals("RTCFSManager", fs.getName());
  }

  /** The host's Promise: keeps the value resolved, or the message rejected. */
  private Promise promise() {
    answer = "no answer";
    return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> {
          // resolve keeps its value; any other call, such as a reject overload, keeps its last
          // argument, which for a code and message is the message, e.g. "rejected: Failed to write
          // file".
          answer = method.getName().equals("resolve") ? args[0] : "rejected: " + args[args.length - 1];
          return null;
        });
  }

  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(files, name).toPath()));
  }

  @Test
  public void writesFiles() throws Exception {
    fs.writeFile("{\"a\":1}", "poses/a/x.json", promise());
    assertEquals(null, answer);
    assertEquals("{\"a\":1}", read("poses/a/x.json"));
    fs.writeFile("{}", "poses/a/x.json", promise());
    assertEquals("{}", read("poses/a/x.json"));

    fs.writeFileOld("old", "bare.txt", promise());
    assertEquals(null, answer);
    assertEquals("old", read("bare.txt"));
    // Unlike writeFile, the old call is expected to refuse a path under poses/, even though poses/
    // exists by now.
    fs.writeFileOld("old", "poses/y.json", promise());
    assertEquals("rejected: Failed to write file", answer);
  }

  @Test
  public void tellsWhetherFilesExist() {
    fs.writeFile("x", "poses/x.json", promise());
    fs.fileExists("poses/x.json", promise());
    assertEquals(true, answer);
    fs.fileExists("poses/none.json", promise());
    assertEquals(false, answer);
    fs.fileExistsOld("poses/x.json", promise());
    assertEquals(true, answer);
    fs.fileExistsOld("none.json", promise());
    assertEquals(false, answer);
  }

  @Test
  public void deletesFiles() {
    fs.writeFile("x", "poses/x.json", promise());
    fs.deleteFile("poses/x.json", promise());
    assertEquals(null, answer);
    assertFalse(new File(files, "poses/x.json").exists());
    fs.deleteFile("poses/x.json", promise());
    assertEquals("rejected: Failed to delete file", answer);
  }
}
