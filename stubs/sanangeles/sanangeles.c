/*
 * Stand-in for the native GL lyric renderer "sanangeles" (the vendor's library can't be had here,
 * and a renderer is not rebuilt). It takes KaraokeLyricsNdk's calls and keeps what it was given:
 * the surface size, the texture bitmap of each slot and the last draw of each slot (position,
 * size and wipe progress 0..10000). Nothing is drawn.
 */
#include <jni.h>
#include <string.h>

#define FN(name) Java_com_Pelrotix_Pelrotix_components_KaraokeLyricsNdk_##name
#define SLOTS 5

static int surface_width, surface_height;
static jobject textures[SLOTS];
static struct {
	int x, y, width, height, progress, drawn;
} last_draw[SLOTS];

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jclass cls)
{
	memset(last_draw, 0, sizeof last_draw);
}

JNIEXPORT void JNICALL FN(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height)
{
	surface_width = width;
	surface_height = height;
}

JNIEXPORT void JNICALL FN(nativeglClear)(JNIEnv *env, jclass cls)
{
	for (int i = 0; i < SLOTS; i++)
		last_draw[i].drawn = 0;
}

JNIEXPORT void JNICALL FN(nativeDrawCompleteLyricNdkSetTexture)(JNIEnv *env, jclass cls, jobject bitmap, jint slot)
{
	if (slot < 0 || slot >= SLOTS)
		return;
	if (textures[slot] != NULL)
		(*env)->DeleteGlobalRef(env, textures[slot]);
	textures[slot] = bitmap != NULL ? (*env)->NewGlobalRef(env, bitmap) : NULL;
}

JNIEXPORT void JNICALL FN(nativeDrawCompleteLyricNdkSRender)(JNIEnv *env, jclass cls, jint x, jint y, jint width,
		jint height, jint progress, jint slot, jobject bitmap)
{
	if (slot < 0 || slot >= SLOTS)
		return;
	last_draw[slot].x = x;
	last_draw[slot].y = y;
	last_draw[slot].width = width;
	last_draw[slot].height = height;
	last_draw[slot].progress = progress < 0 ? 0 : progress > 10000 ? 10000 : progress;
	last_draw[slot].drawn = 1;
}
