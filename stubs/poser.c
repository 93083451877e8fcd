/*
 * Stand-in for the native "poser" 3D engine that PoserEngine loads. It is not the engine: it renders
 * nothing. It prints each call with its arguments to stderr, holds what the calls pass, returns it
 * from the matching getters, and saves and loads that state as a plain text pose file.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_norrenix_poserengine_PoserEngine_##name
#define ARGS JNIEnv *env, jclass cls
#define MAX_PATHS 32
#define LEN 512

#define INTS X(width) X(height) X(framebuffer) X(view) X(hand) X(gimbals) X(transparent) X(skeleton) \
  X(lightsVisible) X(ground) X(lights) X(locked) X(manipulator) X(part) X(selection) X(options) \
  X(mask) X(state)
#define FLOATS X(brightness) X(scale) X(perspective) X(x) X(y) X(dx) X(dy) X(pinch) X(joint) X(finger) \
  X(segment) X(pitch) X(yaw) X(curl)

typedef struct {
#define X(n) int n;
  INTS
#undef X
#define X(n) float n;
  FLOATS
#undef X
  int count;
  char kind[MAX_PATHS][8];
  char path[MAX_PATHS][LEN];
} Scene;

static Scene scene = {.scale = 1}, history = {.scale = 1}, future;
static int inited, canRedo;

static void say(const char *format, ...) {
  va_list args;
  va_start(args, format);
  fputs("poser: ", stderr);
  vfprintf(stderr, format, args);
  fputc('\n', stderr);
  va_end(args);
}

static char *text(JNIEnv *env, jstring value, char *out) {
  const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
  snprintf(out, LEN, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return out;
}

/* A new, loaded or undone scene keeps the viewport, which belongs to the view, not the pose. */
static void setScene(Scene next) {
  next.width = scene.width;
  next.height = scene.height;
  next.framebuffer = scene.framebuffer;
  scene = next;
}

static int readScene(const char *path, Scene *out) {
  FILE *file = fopen(path, "r");
  if (!file) return -1;
  Scene read = {0};
#define X(n) if (fscanf(file, #n " %d ", &read.n) != 1) goto done;
  INTS
#undef X
#define X(n) if (fscanf(file, #n " %f ", &read.n) != 1) goto done;
  FLOATS
#undef X
  while (read.count < MAX_PATHS
         && fscanf(file, "%7s %511[^\n] ", read.kind[read.count], read.path[read.count]) == 2) read.count++;
done:
  fclose(file);
  *out = read;
  return 0;
}

static void addPath(const char *kind, const char *path) {
  if (scene.count == MAX_PATHS) return;
  strcpy(scene.kind[scene.count], kind);
  strcpy(scene.path[scene.count++], path);
}

#define SET(name, field, type, format) \
  FN(void, name)(ARGS, type value) { say(#name " " format, value); scene.field = value; }
#define GET(name, field, type) FN(type, name)(ARGS) { say(#name); return scene.field; }

SET(showGimbalsNative, gimbals, jboolean, "%d")
SET(toggleHandModeNative, hand, jboolean, "%d")
SET(setTransparentBackgroundNative, transparent, jboolean, "%d")
SET(setSkeletonVisibleNative, skeleton, jboolean, "%d")
SET(setLightVisibilityNative, lightsVisible, jboolean, "%d")
SET(setGroundVisibilityNative, ground, jboolean, "%d")
SET(setBrightnessNative, brightness, jfloat, "%g")
SET(scaleModel, scale, jfloat, "%g")
SET(lockModel, locked, jboolean, "%d")
SET(setView, view, jint, "%d")
SET(setPerspectiveNative, perspective, jfloat, "%g")
SET(setMainFramebufferNative, framebuffer, jint, "%d")
SET(setManipulatorMode, manipulator, jint, "%d")
SET(handlePinchNative, pinch, jfloat, "%g")
GET(getBrightnessNative, brightness, jfloat)
GET(getHandMode, hand, jboolean)
GET(getModelScale, scale, jfloat)
GET(getLocked, locked, jboolean)
GET(getPerspectiveNative, perspective, jfloat)
GET(getSelectedPartNative, part, jint)
GET(getSelectionModeNative, selection, jint)
GET(getManipulatorMode, manipulator, jint)
GET(getFingerAmountPitchNative, pitch, jfloat)
GET(getFingerAmountYawNative, yaw, jfloat)
GET(getFingerAmountCurlNative, curl, jfloat)
GET(getControlOptionsNative, options, jint)

FN(jboolean, isInit)(ARGS) { say("isInit"); return inited; }
FN(void, renderNative)(ARGS) { say("render"); }
FN(void, recreateGLResources)(ARGS) { say("recreateGLResources"); }
FN(void, frameSelectedNative)(ARGS) { say("frameSelected"); }

FN(void, initNative)(ARGS, jstring bundle, jstring library, jint width, jint height, jobject assets) {
  char b[LEN], l[LEN];
  say("init %s %s %d %d", text(env, bundle, b), text(env, library, l), width, height);
  scene.width = width;
  scene.height = height;
  inited = 1;
}

FN(void, initDirectories)(ARGS, jstring bundle, jobject assets) {
  char b[LEN];
  say("initDirectories %s", text(env, bundle, b));
}

FN(void, reshapeNative)(ARGS, jint width, jint height) {
  say("reshape %d %d", width, height);
  scene.width = width;
  scene.height = height;
}

FN(void, handleTouchNative)(ARGS, jfloat x, jfloat y, jfloat dx, jfloat dy, jint mask, jint state) {
  say("handleTouch %g %g %g %g %d %d", x, y, dx, dy, mask, state);
  scene.x = x, scene.y = y, scene.dx = dx, scene.dy = dy, scene.mask = mask, scene.state = state;
}

FN(void, moveFingerNative)(ARGS, jfloat joint, jfloat finger, jfloat segment) {
  say("moveFinger %g %g %g", joint, finger, segment);
  scene.joint = joint, scene.finger = finger, scene.segment = segment;
}

FN(void, addLightNative)(ARGS) { say("addLight"); scene.lights++; }

FN(void, removeLightNative)(ARGS) {
  say("removeLight");
  if (scene.lights > 0) scene.lights--;
}

FN(void, addModelNative)(ARGS, jstring path) {
  char p[LEN];
  say("addModel %s", text(env, path, p));
  addPath("model", p);
}

FN(void, addPropNative)(ARGS, jstring path) {
  char p[LEN];
  say("addProp %s", text(env, path, p));
  addPath("prop", p);
}

FN(void, changeModelNative)(ARGS, jstring path) {
  char p[LEN];
  say("changeModel %s", text(env, path, p));
  if (scene.count == 0) return;
  strcpy(scene.kind[scene.count - 1], "model");
  strcpy(scene.path[scene.count - 1], p);
}

FN(void, duplicateModel)(ARGS) {
  say("duplicateModel");
  if (scene.count > 0) addPath(scene.kind[scene.count - 1], scene.path[scene.count - 1]);
}

FN(void, removeModelNative)(ARGS) {
  say("removeModel");
  if (scene.count > 0) scene.count--;
}

FN(void, resetModelNative)(ARGS) { say("resetModel"); scene.scale = 1; }

FN(void, setHistoryNative)(ARGS) { say("setHistory"); history = scene; }

FN(void, undoNative)(ARGS) {
  say("undo");
  future = scene;
  canRedo = 1;
  setScene(history);
}

FN(void, redoNative)(ARGS) {
  say("redo");
  if (canRedo) setScene(future);
  canRedo = 0;
}

FN(void, newPoseNative)(ARGS) {
  say("newPose");
  setScene((Scene) {.scale = 1});
}

FN(void, savePoseNative)(ARGS, jstring path) {
  char p[LEN];
  say("savePose %s", text(env, path, p));
  FILE *file = fopen(p, "w");
  if (!file) return;
#define X(n) fprintf(file, #n " %d\n", scene.n);
  INTS
#undef X
#define X(n) fprintf(file, #n " %.9g\n", scene.n);
  FLOATS
#undef X
  for (int i = 0; i < scene.count; i++) fprintf(file, "%s %s\n", scene.kind[i], scene.path[i]);
  fclose(file);
}

FN(jint, loadPoseNative)(ARGS, jstring path) {
  char p[LEN];
  Scene read;
  say("loadPose %s", text(env, path, p));
  if (readScene(p, &read) != 0) return -1;
  setScene(read);
  return 0;
}

FN(jobjectArray, analyzeSceneFile)(ARGS, jstring path) {
  char p[LEN];
  Scene read = {0};
  say("analyzeSceneFile %s", text(env, path, p));
  readScene(p, &read);
  jobjectArray paths = (*env)->NewObjectArray(env, read.count, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < read.count; i++) (*env)->SetObjectArrayElement(env, paths, i, (*env)->NewStringUTF(env, read.path[i]));
  return paths;
}

FN(jint, isSceneComplexNative)(ARGS, jstring path, jboolean hardSearch) {
  char p[LEN];
  Scene read = {0};
  say("isSceneComplex %s %d", text(env, path, p), hardSearch);
  readScene(p, &read);
  return read.count;
}
