/*
 * Stand-in for the native file-management library "kfmanage" (the vendor's library can't be had
 * here). Only the functions that KFManageClass calls, each doing its work from its inputs with
 * formats of the stand-in's own:
 *
 * - Shared buffer: JniKfmAllocateBuffer/JniKfmReleaseBuffer. Copy and crypt fail while it is missing.
 * - File copy, remove, encrypt and decrypt. The callers pass (destination, source[, key]).
 *   Encrypted file: the plain bytes with the first min(size, 10 MiB) XORed with a xorshift32
 *   stream seeded from the key, then a 16-byte trailer: "KFME", the key check (uint32 BE), the
 *   block length (int64 BE). Test data is made with KFManageClass.encryptFile(dst, src, 43605).
 * - Video first-block scheme: an encrypted video is an encrypted file as above. Its block is
 *   copied to the .ebf file (padded to 10 MiB), decrypted in place (trailer "KFMD") and restored
 *   from the .ebf to encrypt it again. IsMVideoFile: 1 encrypted, 2 decrypted, 0 plain, -1 no file.
 * - Big5 (ETEN) to Unicode (UTF-16BE) with glibc iconv; phonetic symbols: each Zhuyin letter
 *   becomes the key label of the phonetic search keypad.
 * - MIDI song table: midisong.tdb is a list of NUL-terminated fields, 16 per record; it becomes
 *   a header line and one tab-separated line per record.
 * - Song data package (.sdmpf): 512-byte header as KFManageClass reads it ("SDMPF" at 0,
 *   version name XOR 0x5f at 96, int32 LE directory count at 160, int32 LE file count at 164,
 *   int64 LE total file bytes at 168), then, big-endian as java.io.DataOutputStream writes them:
 *   four lists, each an int count and that many writeUTF strings (files to delete relative to
 *   the storage, song numbers to delete, new song numbers, the song database to merge: 0 or 1
 *   path relative to the storage); then per directory writeUTF(name relative to the storage),
 *   writeInt(file count), and per file writeUTF(name), writeLong(size) and the bytes.
 *   Installed versions are lines of <HD1>/data/sdmversion.lst.
 * - Storage checks: the licence binding of a disk to this machine is not rebuilt and is always
 *   refused. A volume with the karaoke layout (HD1: data/hd1list.db or data/khd1.db; HD2: lsf/
 *   and mtv/) gives -2 (invalid), any other 0 (not found); the USB check gives false.
 */
#include <jni.h>
#include <errno.h>
#include <iconv.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define FN(name) Java_com_Pelrotix_Pelrotix_player_KFManageClass_##name
#define BLOCK_SIZE (10L * 1024 * 1024)
#define TRAILER_SIZE 16

static unsigned char *shared_buffer;
static size_t shared_length;
static pthread_mutex_t buffer_lock = PTHREAD_MUTEX_INITIALIZER;

static char *dup_string(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	/* a C string ends at the first NUL character (encoded C0 80 by JNI) */
	char *nul = r != NULL ? strstr(r, "\xc0\x80") : NULL;
	if (nul != NULL)
		*nul = 0;
	return r;
}

static char *join_path(const char *a, const char *b)
{
	char *r = malloc(strlen(a) + strlen(b) + 2);
	if (r != NULL)
		sprintf(r, "%s/%s", a, b);
	return r;
}

static int is_file(const char *path)
{
	struct stat st;
	return stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static int is_dir(const char *path)
{
	struct stat st;
	return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

static int make_dirs(const char *path)
{
	char *p = strdup(path);
	if (p == NULL)
		return -1;
	for (char *s = p + 1; *s; s++) {
		if (*s == '/') {
			*s = 0;
			mkdir(p, 0777);
			*s = '/';
		}
	}
	mkdir(p, 0777);
	int ok = is_dir(p);
	free(p);
	return ok ? 0 : -1;
}

static jobjectArray to_string_array(JNIEnv *env, char **items, int count)
{
	if (count <= 0)
		return NULL;
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jobjectArray array = (*env)->NewObjectArray(env, count, cls, NULL);
	for (int i = 0; array != NULL && i < count; i++) {
		jstring s = (*env)->NewStringUTF(env, items[i]);
		(*env)->SetObjectArrayElement(env, array, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return array;
}

/* ---- shared buffer ---- */

JNIEXPORT void JNICALL FN(JniKfmInitiateFunction)(JNIEnv *env, jclass cls);

JNIEXPORT jboolean JNICALL FN(JniKfmAllocateBuffer)(JNIEnv *env, jclass cls, jint length)
{
	if (length <= 0)
		return JNI_FALSE;
	pthread_mutex_lock(&buffer_lock);
	unsigned char *b = realloc(shared_buffer, (size_t)length);
	if (b != NULL) {
		shared_buffer = b;
		shared_length = (size_t)length;
	}
	pthread_mutex_unlock(&buffer_lock);
	return b != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(JniKfmReleaseBuffer)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&buffer_lock);
	free(shared_buffer);
	shared_buffer = NULL;
	shared_length = 0;
	pthread_mutex_unlock(&buffer_lock);
}

/* ---- copy, remove, encrypt, decrypt ---- */

static uint32_t key_check(int key)
{
	uint32_t h = (uint32_t)key ^ 0x4b464d45u;
	h ^= h >> 16;
	h *= 0x85ebca6bu;
	h ^= h >> 13;
	h *= 0xc2b2ae35u;
	h ^= h >> 16;
	return h;
}

static uint32_t stream_seed(int key)
{
	uint32_t s = (uint32_t)key * 2654435761u ^ 0x9e3779b9u;
	return s != 0 ? s : 1;
}

/* XORs len bytes with the key stream; *state carries the stream across chunks. */
static void apply_stream(unsigned char *data, size_t len, uint32_t *state)
{
	uint32_t s = *state;
	for (size_t i = 0; i < len; i++) {
		s ^= s << 13;
		s ^= s >> 17;
		s ^= s << 5;
		data[i] ^= (unsigned char)(s >> 24);
	}
	*state = s;
}

static void put_be(unsigned char *p, uint64_t v, int n)
{
	for (int i = n - 1; i >= 0; i--, v >>= 8)
		p[i] = (unsigned char)v;
}

static uint64_t get_be(const unsigned char *p, int n)
{
	uint64_t v = 0;
	for (int i = 0; i < n; i++)
		v = (v << 8) | p[i];
	return v;
}

/* Reads the trailer of fp: returns 'E' (encrypted), 'D' (decrypted in place) or 0 (none). */
static int read_trailer(FILE *fp, long *data_len, uint32_t *check, long *block_len)
{
	unsigned char t[TRAILER_SIZE];
	if (fseek(fp, 0, SEEK_END) != 0)
		return 0;
	long size = ftell(fp);
	if (size < TRAILER_SIZE || fseek(fp, size - TRAILER_SIZE, SEEK_SET) != 0
			|| fread(t, 1, TRAILER_SIZE, fp) != TRAILER_SIZE || memcmp(t, "KFM", 3) != 0
			|| (t[3] != 'E' && t[3] != 'D'))
		return 0;
	*data_len = size - TRAILER_SIZE;
	*check = (uint32_t)get_be(t + 4, 4);
	*block_len = (long)get_be(t + 8, 8);
	if (*block_len < 0 || *block_len > *data_len)
		return 0;
	return t[3];
}

/* Copies len bytes (all when len < 0) from in to out, XORing the first xor_len with the stream. */
static int pump(FILE *in, FILE *out, long len, long xor_len, uint32_t *state)
{
	long done = 0;
	while (len < 0 || done < len) {
		size_t want = shared_length;
		if (len >= 0 && (long)want > len - done)
			want = (size_t)(len - done);
		size_t got = fread(shared_buffer, 1, want, in);
		if (got == 0)
			return len < 0 && !ferror(in) ? 0 : -1;
		if (done < xor_len)
			apply_stream(shared_buffer, (size_t)(xor_len - done) < got ? (size_t)(xor_len - done) : got, state);
		if (fwrite(shared_buffer, 1, got, out) != got)
			return -1;
		done += (long)got;
	}
	return 0;
}

JNIEXPORT jboolean JNICALL FN(JniKfmFileCopy)(JNIEnv *env, jclass cls, jstring dstPath, jstring srcPath, jboolean overwrite)
{
	char *dst = dup_string(env, dstPath), *src = dup_string(env, srcPath);
	int ok = 0;
	pthread_mutex_lock(&buffer_lock);
	if (shared_buffer != NULL && dst != NULL && src != NULL && (overwrite || access(dst, F_OK) != 0)) {
		FILE *in = fopen(src, "rb");
		FILE *out = in != NULL ? fopen(dst, "wb") : NULL;
		ok = out != NULL && pump(in, out, -1, 0, NULL) == 0;
		if (out != NULL && fclose(out) != 0)
			ok = 0;
		if (in != NULL)
			fclose(in);
	}
	pthread_mutex_unlock(&buffer_lock);
	free(dst);
	free(src);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(JniKfmFileRemove)(JNIEnv *env, jclass cls, jstring filePath)
{
	char *path = dup_string(env, filePath);
	int ok = path != NULL && remove(path) == 0;
	free(path);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(JniKfmEncryptFile)(JNIEnv *env, jclass cls, jstring dstPath, jstring srcPath, jint key)
{
	char *dst = dup_string(env, dstPath), *src = dup_string(env, srcPath);
	int ok = 0;
	pthread_mutex_lock(&buffer_lock);
	FILE *in = shared_buffer != NULL && src != NULL && dst != NULL ? fopen(src, "rb") : NULL;
	if (in != NULL && fseek(in, 0, SEEK_END) == 0) {
		long size = ftell(in);
		long block = size < BLOCK_SIZE ? size : BLOCK_SIZE;
		uint32_t state = stream_seed(key);
		unsigned char t[TRAILER_SIZE] = {'K', 'F', 'M', 'E'};
		put_be(t + 4, key_check(key), 4);
		put_be(t + 8, (uint64_t)block, 8);
		FILE *out = size >= 0 && fseek(in, 0, SEEK_SET) == 0 ? fopen(dst, "wb") : NULL;
		if (out != NULL) {
			ok = pump(in, out, size, block, &state) == 0 && fwrite(t, 1, TRAILER_SIZE, out) == TRAILER_SIZE;
			if (fclose(out) != 0)
				ok = 0;
		}
	}
	if (in != NULL)
		fclose(in);
	pthread_mutex_unlock(&buffer_lock);
	free(dst);
	free(src);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(JniKfmDecryptFile)(JNIEnv *env, jclass cls, jstring dstPath, jstring srcPath, jint key)
{
	char *dst = dup_string(env, dstPath), *src = dup_string(env, srcPath);
	int ok = 0;
	pthread_mutex_lock(&buffer_lock);
	FILE *in = shared_buffer != NULL && src != NULL && dst != NULL ? fopen(src, "rb") : NULL;
	long data_len, block;
	uint32_t check;
	int kind = in != NULL ? read_trailer(in, &data_len, &check, &block) : 0;
	if (kind != 0 && check == key_check(key) && fseek(in, 0, SEEK_SET) == 0) {
		uint32_t state = stream_seed(key);
		FILE *out = fopen(dst, "wb");
		if (out != NULL) {
			ok = pump(in, out, data_len, kind == 'E' ? block : 0, &state) == 0;
			if (fclose(out) != 0)
				ok = 0;
		}
	}
	if (in != NULL)
		fclose(in);
	pthread_mutex_unlock(&buffer_lock);
	free(dst);
	free(src);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- video first block ---- */

JNIEXPORT jint JNICALL FN(JniKfmIsMVideoFile)(JNIEnv *env, jclass cls, jstring filePath)
{
	char *path = dup_string(env, filePath);
	FILE *fp = path != NULL ? fopen(path, "rb") : NULL;
	free(path);
	if (fp == NULL)
		return -1;
	long data_len, block;
	uint32_t check;
	int kind = read_trailer(fp, &data_len, &check, &block);
	fclose(fp);
	return kind == 'E' ? 1 : kind == 'D' ? 2 : 0;
}

JNIEXPORT jboolean JNICALL FN(JniKfmCopyEncryptBlockOfVideoFile)(JNIEnv *env, jclass cls, jstring filePath, jstring encryptPath)
{
	char *video = dup_string(env, filePath), *ebf = dup_string(env, encryptPath);
	int ok = 0;
	pthread_mutex_lock(&buffer_lock);
	FILE *in = shared_buffer != NULL && video != NULL && ebf != NULL ? fopen(video, "rb") : NULL;
	long data_len, block;
	uint32_t check;
	if (in != NULL && read_trailer(in, &data_len, &check, &block) == 'E' && fseek(in, 0, SEEK_SET) == 0) {
		FILE *out = fopen(ebf, "wb");
		if (out != NULL) {
			ok = pump(in, out, block, 0, NULL) == 0 && fflush(out) == 0 && ftruncate(fileno(out), BLOCK_SIZE) == 0;
			if (fclose(out) != 0)
				ok = 0;
		}
	}
	if (in != NULL)
		fclose(in);
	pthread_mutex_unlock(&buffer_lock);
	free(video);
	free(ebf);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* Decrypts (ebf == NULL) or restores from the ebf file the first block of an open video. */
static int rewrite_block(FILE *fp, long block, FILE *ebf, int key, char mark)
{
	uint32_t state = stream_seed(key);
	for (long done = 0; done < block;) {
		size_t want = (size_t)(block - done) < shared_length ? (size_t)(block - done) : shared_length;
		FILE *from = ebf != NULL ? ebf : fp;
		if (fseek(fp, done, SEEK_SET) != 0 || fread(shared_buffer, 1, want, from) != want)
			return -3;
		if (ebf == NULL)
			apply_stream(shared_buffer, want, &state);
		if (fseek(fp, done, SEEK_SET) != 0 || fwrite(shared_buffer, 1, want, fp) != want)
			return -1;
		done += (long)want;
	}
	if (fseek(fp, -TRAILER_SIZE + 3, SEEK_END) != 0 || fputc(mark, fp) == EOF)
		return -1;
	return 0;
}

JNIEXPORT jint JNICALL FN(JniKfmDecryptVideoFileByEBF)(JNIEnv *env, jclass cls, jstring filePath, jstring encryptPath, jint key)
{
	char *video = dup_string(env, filePath), *ebf = dup_string(env, encryptPath);
	int code = -1;
	pthread_mutex_lock(&buffer_lock);
	FILE *fp = shared_buffer != NULL && video != NULL && ebf != NULL ? fopen(video, "r+b") : NULL;
	long data_len, block;
	uint32_t check;
	if (fp != NULL && read_trailer(fp, &data_len, &check, &block) == 'E') {
		struct stat st;
		if (check != key_check(key))
			code = -2;
		else if (stat(ebf, &st) != 0 || st.st_size < block)
			code = -3;
		else
			code = rewrite_block(fp, block, NULL, key, 'D');
	}
	if (fp != NULL && fclose(fp) != 0)
		code = -1;
	pthread_mutex_unlock(&buffer_lock);
	free(video);
	free(ebf);
	return code;
}

JNIEXPORT jint JNICALL FN(JniKfmEncryptVideoFileByEBF)(JNIEnv *env, jclass cls, jstring filePath, jstring encryptPath)
{
	char *video = dup_string(env, filePath), *ebf = dup_string(env, encryptPath);
	int code = -1;
	pthread_mutex_lock(&buffer_lock);
	FILE *fp = shared_buffer != NULL && video != NULL && ebf != NULL ? fopen(video, "r+b") : NULL;
	long data_len, block;
	uint32_t check;
	if (fp != NULL && read_trailer(fp, &data_len, &check, &block) == 'D') {
		FILE *in = fopen(ebf, "rb");
		code = in != NULL ? rewrite_block(fp, block, in, 0, 'E') : -3;
		if (in != NULL)
			fclose(in);
	}
	if (fp != NULL && fclose(fp) != 0)
		code = -1;
	if (code == 0)
		remove(ebf);
	pthread_mutex_unlock(&buffer_lock);
	free(video);
	free(ebf);
	return code;
}

/* ---- text conversions ---- */

JNIEXPORT jbyteArray JNICALL FN(JniKfmBig5EtenToUnicodeByteArray)(JNIEnv *env, jclass cls, jbyteArray b)
{
	if (b == NULL)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, b);
	char *in = malloc((size_t)n + 1), *out = malloc((size_t)n * 2 + 2);
	iconv_t cd = iconv_open("UTF-16BE", "BIG5");
	jbyteArray result = NULL;
	if (in != NULL && out != NULL && cd != (iconv_t)-1) {
		(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)in);
		char *ip = in, *op = out;
		size_t il = (size_t)n, ol = (size_t)n * 2 + 2;
		while (il > 0 && iconv(cd, &ip, &il, &op, &ol) == (size_t)-1) {
			if (errno == E2BIG)
				break;
			/* a byte that starts no Big5 character becomes U+FFFD */
			*op++ = (char)0xff;
			*op++ = (char)0xfd;
			ol -= 2;
			ip += ((unsigned char)*ip >= 0x81 && il >= 2) ? 2 : 1;
			il = (size_t)(in + n - ip);
			iconv(cd, NULL, NULL, NULL, NULL);
		}
		result = (*env)->NewByteArray(env, (jsize)(op - out));
		if (result != NULL)
			(*env)->SetByteArrayRegion(env, result, 0, (jsize)(op - out), (jbyte *)out);
	}
	if (cd != (iconv_t)-1)
		iconv_close(cd);
	free(in);
	free(out);
	return result;
}

/* Key labels of the phonetic keypad, in Unicode order from U+3105 (ㄅ) to U+3129 (ㄩ). */
static const char phonetic_labels[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ+-*/=$!#?@&";

JNIEXPORT jstring JNICALL FN(JniKfmKaraokePhoneticSymbol)(JNIEnv *env, jclass cls, jbyteArray bytes, jint type)
{
	static const char *charsets[] = {"UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE", "BIG5"};
	if (bytes == NULL || type < 0 || type > 4)
		return (*env)->NewStringUTF(env, "");
	jsize n = (*env)->GetArrayLength(env, bytes);
	char *in = malloc((size_t)n + 1), *out = malloc((size_t)n * 4 + 4), *symbols = malloc((size_t)n + 1);
	size_t count = 0;
	iconv_t cd = iconv_open("UTF-32BE", charsets[type]);
	if (in != NULL && out != NULL && symbols != NULL && cd != (iconv_t)-1) {
		(*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)in);
		char *ip = in, *op = out;
		size_t il = (size_t)n, ol = (size_t)n * 4 + 4;
		iconv(cd, &ip, &il, &op, &ol);
		for (char *p = out; p + 4 <= op; p += 4) {
			uint32_t c = (uint32_t)get_be((unsigned char *)p, 4);
			if (c >= 0x3105 && c <= 0x3129)
				symbols[count++] = phonetic_labels[c - 0x3105];
		}
	}
	if (cd != (iconv_t)-1)
		iconv_close(cd);
	if (symbols != NULL)
		symbols[count] = 0;
	jstring result = (*env)->NewStringUTF(env, symbols != NULL ? symbols : "");
	free(in);
	free(out);
	free(symbols);
	return result;
}

JNIEXPORT jint JNICALL FN(JniKfmMidiSongTDBtoTextFile)(JNIEnv *env, jclass cls, jstring tdbFilePath, jstring txtFilePath)
{
	char *tdb = dup_string(env, tdbFilePath), *txt = dup_string(env, txtFilePath);
	FILE *in = tdb != NULL ? fopen(tdb, "rb") : NULL;
	FILE *out = in != NULL && txt != NULL ? fopen(txt, "wb") : NULL;
	int code = in == NULL ? -1 : out == NULL ? -2 : 0;
	if (code == 0) {
		fputs("No\tLanguage\tSingerType\tSoundTrack\tSongName\tSinger\tComposer\tLyricist\tGenre"
				"\tField9\tField10\tMood\tSpeed\tScale\tVoiceType\tMidiSymbol\n", out);
		int c, field = 0, records = 0;
		while ((c = fgetc(in)) != EOF) {
			if (c != 0) {
				fputc(c, out);
			} else if (++field == 16) {
				fputc('\n', out);
				field = 0;
				records++;
			} else {
				fputc('\t', out);
			}
		}
		if (field != 0 || records == 0)
			code = -3;
	}
	if (out != NULL && fclose(out) != 0 && code == 0)
		code = -2;
	if (in != NULL)
		fclose(in);
	free(tdb);
	free(txt);
	return code;
}

/* ---- song data package ---- */

static struct {
	char *root;
	FILE *fp;
	char **lists[4];
	int counts[4];
	int dirs_left;
	char *dir;
	int files;
	int files_left;
} pkg;

enum { DELETE_FILES, DELETE_SONGS, NEW_SONGS, INSTALL_DB };

static char *read_utf(FILE *fp)
{
	unsigned char l[2];
	if (fread(l, 1, 2, fp) != 2)
		return NULL;
	size_t n = (size_t)get_be(l, 2);
	char *s = malloc(n + 1);
	if (s != NULL && fread(s, 1, n, fp) != n) {
		free(s);
		return NULL;
	}
	if (s != NULL)
		s[n] = 0;
	return s;
}

static int read_be(FILE *fp, int n, int64_t *v)
{
	unsigned char b[8];
	if (fread(b, 1, (size_t)n, fp) != (size_t)n)
		return -1;
	*v = (int64_t)get_be(b, n);
	if (n == 4)
		*v = (int32_t)*v;
	return 0;
}

static void close_package(void)
{
	if (pkg.fp != NULL)
		fclose(pkg.fp);
	pkg.fp = NULL;
	for (int i = 0; i < 4; i++) {
		for (int j = 0; j < pkg.counts[i]; j++)
			free(pkg.lists[i][j]);
		free(pkg.lists[i]);
		pkg.lists[i] = NULL;
		pkg.counts[i] = 0;
	}
	free(pkg.dir);
	pkg.dir = NULL;
	pkg.dirs_left = pkg.files = pkg.files_left = 0;
}

JNIEXPORT void JNICALL FN(JniKfmInitiateFunction)(JNIEnv *env, jclass cls)
{
	close_package();
	free(pkg.root);
	pkg.root = NULL;
}

JNIEXPORT jboolean JNICALL FN(JniKfmSetInstallSongDataManagePackageStoragePath)(JNIEnv *env, jclass cls, jstring installPath)
{
	char *root = dup_string(env, installPath);
	if (root == NULL || !is_dir(root)) {
		free(root);
		return JNI_FALSE;
	}
	free(pkg.root);
	pkg.root = root;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(JniKfmOpenSongDataManagePackageFile)(JNIEnv *env, jclass cls, jstring filePath)
{
	char *path = dup_string(env, filePath);
	unsigned char header[512];
	close_package();
	pkg.fp = path != NULL ? fopen(path, "rb") : NULL;
	free(path);
	if (pkg.fp == NULL)
		return -1;
	if (fread(header, 1, sizeof header, pkg.fp) != sizeof header || memcmp(header, "SDMPF", 5) != 0) {
		close_package();
		return -2;
	}
	pkg.dirs_left = header[160] | header[161] << 8 | header[162] << 16 | header[163] << 24;
	for (int i = 0; i < 4; i++) {
		int64_t n;
		if (read_be(pkg.fp, 4, &n) != 0 || n < 0 || n > 1000000) {
			close_package();
			return -2;
		}
		pkg.lists[i] = calloc((size_t)n + 1, sizeof(char *));
		if (pkg.lists[i] == NULL) {
			close_package();
			return -1000;
		}
		for (; pkg.counts[i] < n; pkg.counts[i]++) {
			if ((pkg.lists[i][pkg.counts[i]] = read_utf(pkg.fp)) == NULL) {
				close_package();
				return -2;
			}
		}
	}
	return 0;
}

JNIEXPORT jboolean JNICALL FN(JniKfmReadSongDataManagePackageFileDirectoryHeader)(JNIEnv *env, jclass cls)
{
	int64_t n;
	if (pkg.fp == NULL || pkg.root == NULL || pkg.dirs_left <= 0 || pkg.files_left > 0)
		return JNI_FALSE;
	free(pkg.dir);
	pkg.dir = read_utf(pkg.fp);
	if (pkg.dir == NULL || read_be(pkg.fp, 4, &n) != 0 || n < 0)
		return JNI_FALSE;
	char *full = join_path(pkg.root, pkg.dir);
	int ok = full != NULL && make_dirs(full) == 0;
	free(full);
	if (!ok)
		return JNI_FALSE;
	pkg.dirs_left--;
	pkg.files = pkg.files_left = (int)n;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(JniKfmGetSongDataManagePackageFileDirectoryFileNum)(JNIEnv *env, jclass cls)
{
	return pkg.fp != NULL ? pkg.files : 0;
}

JNIEXPORT jboolean JNICALL FN(JniKfmUnPackSongDataManagePackageFileToStorage)(JNIEnv *env, jclass cls)
{
	int64_t size;
	if (pkg.fp == NULL || pkg.dir == NULL || pkg.files_left <= 0)
		return JNI_FALSE;
	char *name = read_utf(pkg.fp);
	char *dir = name != NULL ? join_path(pkg.root, pkg.dir) : NULL;
	char *path = dir != NULL ? join_path(dir, name) : NULL;
	FILE *out = path != NULL && read_be(pkg.fp, 8, &size) == 0 && size >= 0 ? fopen(path, "wb") : NULL;
	int ok = out != NULL;
	unsigned char chunk[65536];
	for (int64_t done = 0; ok && done < size;) {
		size_t want = size - done < (int64_t)sizeof chunk ? (size_t)(size - done) : sizeof chunk;
		ok = fread(chunk, 1, want, pkg.fp) == want && fwrite(chunk, 1, want, out) == want;
		done += (int64_t)want;
	}
	if (out != NULL && fclose(out) != 0)
		ok = 0;
	free(name);
	free(dir);
	free(path);
	if (ok)
		pkg.files_left--;
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(JniKfmCloseSongDataManagePackageFile)(JNIEnv *env, jclass cls)
{
	close_package();
}

JNIEXPORT jstring JNICALL FN(JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath)(JNIEnv *env, jclass cls)
{
	if (pkg.counts[INSTALL_DB] == 0 || pkg.root == NULL)
		return (*env)->NewStringUTF(env, "");
	char *path = join_path(pkg.root, pkg.lists[INSTALL_DB][0]);
	jstring result = (*env)->NewStringUTF(env, path != NULL ? path : "");
	free(path);
	return result;
}

JNIEXPORT jobjectArray JNICALL FN(JniKfmGetNewSongNoFromNewSongList)(JNIEnv *env, jclass cls)
{
	return to_string_array(env, pkg.lists[NEW_SONGS], pkg.counts[NEW_SONGS]);
}

JNIEXPORT jobjectArray JNICALL FN(JniKfmGetDeleteSongNoFromDeleteList)(JNIEnv *env, jclass cls)
{
	return to_string_array(env, pkg.lists[DELETE_SONGS], pkg.counts[DELETE_SONGS]);
}

JNIEXPORT jobjectArray JNICALL FN(JniKfmGetDeleteFileFromDeleteList)(JNIEnv *env, jclass cls)
{
	return to_string_array(env, pkg.lists[DELETE_FILES], pkg.counts[DELETE_FILES]);
}

/* ---- installed package versions ---- */

/* Reads the version list of a storage; returns the number of lines, *lines owned by the caller. */
static int read_versions(const char *storage, char ***lines)
{
	char *path = join_path(storage, "data/sdmversion.lst");
	FILE *fp = path != NULL ? fopen(path, "r") : NULL;
	char line[512];
	int count = 0;
	*lines = NULL;
	while (fp != NULL && fgets(line, sizeof line, fp) != NULL) {
		line[strcspn(line, "\r\n")] = 0;
		char **grown = line[0] != 0 ? realloc(*lines, sizeof(char *) * (size_t)(count + 1)) : NULL;
		if (grown != NULL) {
			*lines = grown;
			grown[count++] = strdup(line);
		}
	}
	if (fp != NULL)
		fclose(fp);
	free(path);
	return count;
}

static void free_lines(char **lines, int count)
{
	for (int i = 0; i < count; i++)
		free(lines[i]);
	free(lines);
}

static int has_version(const char *storage, const char *tag)
{
	char **lines;
	int count = read_versions(storage, &lines), found = 0;
	for (int i = 0; i < count && !found; i++)
		found = lines[i] != NULL && strcasecmp(lines[i], tag) == 0;
	free_lines(lines, count);
	return found;
}

JNIEXPORT jint JNICALL FN(JniKfmSaveSongManagerDataVersion)(JNIEnv *env, jclass cls, jstring hd1Path, jstring tagString)
{
	char *storage = dup_string(env, hd1Path), *tag = dup_string(env, tagString);
	int code = -1;
	if (storage != NULL && tag != NULL && tag[0] != 0) {
		if (has_version(storage, tag)) {
			code = 0;
		} else {
			char *dir = join_path(storage, "data");
			char *path = join_path(storage, "data/sdmversion.lst");
			FILE *fp = dir != NULL && path != NULL && make_dirs(dir) == 0 ? fopen(path, "a") : NULL;
			if (fp != NULL && fprintf(fp, "%s\n", tag) > 0)
				code = 0;
			if (fp != NULL && fclose(fp) != 0)
				code = -1;
			free(dir);
			free(path);
		}
	}
	free(storage);
	free(tag);
	return code;
}

JNIEXPORT jboolean JNICALL FN(JniKfmIsSongDataManageVersionExist)(JNIEnv *env, jclass cls, jstring storagePath, jstring tagString)
{
	char *storage = dup_string(env, storagePath), *tag = dup_string(env, tagString);
	int found = storage != NULL && tag != NULL && has_version(storage, tag);
	free(storage);
	free(tag);
	return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL FN(JniKfmGetAllInstallSongDataManageVersion)(JNIEnv *env, jclass cls, jstring hd1Path)
{
	char *storage = dup_string(env, hd1Path);
	char **lines = NULL;
	int count = storage != NULL ? read_versions(storage, &lines) : 0;
	jobjectArray result = to_string_array(env, lines, count);
	free_lines(lines, count);
	free(storage);
	return result;
}

/* ---- storage checks: the disk licence binding is always refused ---- */

static int has_layout(JNIEnv *env, jstring storagePath, const char *a, const char *b, int dirs)
{
	char *storage = dup_string(env, storagePath);
	char *pa = storage != NULL ? join_path(storage, a) : NULL;
	char *pb = storage != NULL ? join_path(storage, b) : NULL;
	int found = pa != NULL && pb != NULL
			&& (dirs ? is_dir(pa) && is_dir(pb) : is_file(pa) || is_file(pb));
	free(storage);
	free(pa);
	free(pb);
	return found;
}

JNIEXPORT jint JNICALL FN(JniKfmIsKaraokeExternalStorageHD1)(JNIEnv *env, jclass cls, jstring storagePath,
		jstring codeA, jstring codeB, jstring codeC, jint typeCode)
{
	return has_layout(env, storagePath, "data/hd1list.db", "data/khd1.db", 0) ? -2 : 0;
}

JNIEXPORT jint JNICALL FN(JniKfmIsKaraokeExternalStorageHD2)(JNIEnv *env, jclass cls, jstring storagePath,
		jstring codeA, jstring codeB, jstring codeC, jint typeCode)
{
	return has_layout(env, storagePath, "lsf", "mtv", 1) ? -2 : 0;
}

JNIEXPORT jboolean JNICALL FN(JniKfmIsKaraokeExternalStorageUsbDisk)(JNIEnv *env, jclass cls, jstring storagePath,
		jstring codeA, jstring codeB, jstring codeC, jint typeCode)
{
	return JNI_FALSE;
}
