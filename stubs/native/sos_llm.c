/*
 * Stand-in for libsos_llm, the app's native LLM runtime (JNI for au.quateno.sos_mobile.LlmBridge).
 *
 * The "model" file is plain text. Generation continues the last message with the word pairs
 * (bigrams) of that text: from the message's last word it goes on to a word that follows that
 * word in the text (taking the followers in turn when a word recurs), one piece (" word") per
 * step, until maxTokens pieces, a word with no follower, or nativeStop. A message whose last word
 * the text lacks is continued from the text's first word. An embedding is a hashed bag of the
 * text's lowercased words, L2-normalised (DIM floats); the hash is seeded with the embedding model
 * file's bytes, so each model file gives its own vectors.
 *
 * Each piece costs SOS_LLM_PIECE_MS milliseconds (environment; default 10) like a real model's
 * per-token time, so a generation under way can be stopped.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux sos_llm.c -o libsos_llm.so
 */
#include <jni.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DIM 256

typedef struct {
    char *text;      /* the model file, words NUL-terminated in place */
    char **words;    /* original words, in order */
    char **keys;     /* lowercased words without surrounding punctuation */
    int nwords;
    int *next;       /* next position with the same key, -1 at the end */
    int *first;      /* open-addressed hash table: the first position of each distinct key */
    int nbuckets;
    int *uses;       /* per key head: followers taken so far in this generation */
    int threads, batch, ctx;
    volatile int stop;
} Model;

typedef struct {
    int threads;
    char *path;
    uint32_t seed;   /* FNV-1a of the model file */
} Embedder;

static uint32_t fnv1a_from(uint32_t h, const char *s, size_t n) {
    for (size_t i = 0; i < n; i++) {
        h ^= (unsigned char) s[i];
        h *= 16777619u;
    }
    return h;
}

static uint32_t fnv1a(const char *s, size_t n) {
    return fnv1a_from(2166136261u, s, n);
}

static int is_word_byte(unsigned char c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c >= 0x80;
}

/* Lowercased copy of a word without leading/trailing punctuation (ASCII folding only). */
static char *make_key(const char *w, size_t n) {
    size_t a = 0, b = n;
    while (a < b && !is_word_byte((unsigned char) w[a])) a++;
    while (b > a && !is_word_byte((unsigned char) w[b - 1])) b--;
    char *k = malloc(b - a + 1);
    for (size_t i = a; i < b; i++) {
        char c = w[i];
        k[i - a] = (c >= 'A' && c <= 'Z') ? (char) (c - 'A' + 'a') : c;
    }
    k[b - a] = 0;
    return k;
}

static void throw_java(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* The UTF-8 bytes of a Java String (String.getBytes("UTF-8")), malloc'd and NUL-terminated. */
static char *utf8(JNIEnv *env, jstring s, size_t *len) {
    if (s == NULL) {
        if (len) *len = 0;
        char *e = malloc(1);
        e[0] = 0;
        return e;
    }
    jclass sc = (*env)->GetObjectClass(env, s);
    jmethodID gb = (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, s, gb, cs);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize n = (*env)->GetArrayLength(env, arr);
    char *buf = malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) buf);
    buf[n] = 0;
    if (len) *len = (size_t) n;
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, sc);
    return buf;
}

/* new String(bytes, "UTF-8") */
static jstring jstring_utf8(JNIEnv *env, const char *s, size_t n) {
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize) n, (const jbyte *) s);
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jstring out = (jstring) (*env)->NewObject(env, sc, ctor, arr, cs);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cs);
    return out;
}

static char *read_file(const char *path, size_t *len, char *err, size_t errlen) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        snprintf(err, errlen, "cannot open model %s: %s", path, strerror(errno));
        return NULL;
    }
    size_t cap = 1 << 16, n = 0;
    char *buf = malloc(cap);
    size_t r;
    while ((r = fread(buf + n, 1, cap - n - 1, f)) > 0) {
        n += r;
        if (n + 1 >= cap) {
            cap *= 2;
            buf = realloc(buf, cap);
        }
    }
    int bad = ferror(f);
    fclose(f);
    if (bad) {
        free(buf);
        snprintf(err, errlen, "cannot read model %s", path);
        return NULL;
    }
    buf[n] = 0;
    *len = n;
    return buf;
}

static void free_model(Model *m) {
    if (m == NULL) return;
    for (int i = 0; i < m->nwords; i++) free(m->keys[i]);
    free(m->keys);
    free(m->words);
    free(m->next);
    free(m->first);
    free(m->uses);
    free(m->text);
    free(m);
}

/*
 * Key index: for every distinct key, a chain of its positions (next[]), its head found through an
 * open-addressed table first[] (a slot holds the first position of one key; collisions probe on).
 */
static int head_of(Model *m, const char *key, int build_pos) {
    uint32_t b = fnv1a(key, strlen(key)) % (uint32_t) m->nbuckets;
    for (int probe = 0; probe < m->nbuckets; probe++, b = (b + 1) % (uint32_t) m->nbuckets) {
        int h = m->first[b];
        if (h < 0) {
            if (build_pos >= 0) m->first[b] = build_pos;
            return build_pos >= 0 ? build_pos : -1;
        }
        if (strcmp(m->keys[h], key) == 0) return h;
    }
    return -1;
}

static void index_model(Model *m) {
    int *tail = malloc(sizeof(int) * m->nwords);
    for (int i = 0; i < m->nwords; i++) tail[i] = -1;
    for (int i = 0; i < m->nwords; i++) {
        if (m->keys[i][0] == 0) continue;
        int h = head_of(m, m->keys[i], i);
        if (h != i) {
            m->next[tail[h] >= 0 ? tail[h] : h] = i;
            tail[h] = i;
        }
    }
    free(tail);
}

JNIEXPORT jlong JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeLoad(
        JNIEnv *env, jobject self, jstring jpath, jint threads, jint batch, jint ctx) {
    (void) self;
    char err[512];
    char *path = utf8(env, jpath, NULL);
    if (path == NULL) return 0;
    if (threads < 1 || batch < 1 || ctx < 1) {
        free(path);
        throw_java(env, "java/lang/IllegalArgumentException", "threads, batch and ctx must be positive");
        return 0;
    }
    size_t len;
    char *text = read_file(path, &len, err, sizeof err);
    free(path);
    if (text == NULL) {
        throw_java(env, "java/lang/IllegalStateException", err);
        return 0;
    }
    Model *m = calloc(1, sizeof(Model));
    m->text = text;
    int cap = 1024;
    m->words = malloc(sizeof(char *) * cap);
    char *p = text;
    while (*p) {
        while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r' || *p == '\f' || *p == '\v') p++;
        if (!*p) break;
        char *w = p;
        while (*p && !(*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r' || *p == '\f' || *p == '\v')) p++;
        if (*p) *p++ = 0;
        if (m->nwords == cap) {
            cap *= 2;
            m->words = realloc(m->words, sizeof(char *) * cap);
        }
        m->words[m->nwords++] = w;
    }
    if (m->nwords == 0) {
        free_model(m);
        throw_java(env, "java/lang/IllegalStateException", "the model file has no words");
        return 0;
    }
    m->keys = malloc(sizeof(char *) * m->nwords);
    m->next = malloc(sizeof(int) * m->nwords);
    m->uses = calloc((size_t) m->nwords, sizeof(int));
    m->nbuckets = m->nwords * 2 + 1;
    m->first = malloc(sizeof(int) * m->nbuckets);
    for (int i = 0; i < m->nbuckets; i++) m->first[i] = -1;
    for (int i = 0; i < m->nwords; i++) {
        m->keys[i] = make_key(m->words[i], strlen(m->words[i]));
        m->next[i] = -1;
    }
    index_model(m);
    m->threads = threads;
    m->batch = batch;
    m->ctx = ctx;
    return (jlong) (intptr_t) m;
}

JNIEXPORT jstring JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeGenerate(
        JNIEnv *env, jobject self, jlong h, jobjectArray roles, jobjectArray contents, jint maxTokens,
        jobject sink) {
    (void) self;
    (void) roles;
    Model *m = (Model *) (intptr_t) h;
    if (m == NULL) {
        throw_java(env, "java/lang/IllegalStateException", "No model is loaded.");
        return NULL;
    }
    __atomic_store_n(&m->stop, 0, __ATOMIC_SEQ_CST);
    for (int i = 0; i < m->nwords; i++) m->uses[i] = 0;

    /* the last word of the last message */
    int pos = -1;
    jsize n = contents == NULL ? 0 : (*env)->GetArrayLength(env, contents);
    if (n > 0) {
        jstring last = (jstring) (*env)->GetObjectArrayElement(env, contents, n - 1);
        size_t len;
        char *msg = utf8(env, last, &len);
        if (msg == NULL) return NULL;
        size_t e = len;
        while (e > 0 && (msg[e - 1] == ' ' || msg[e - 1] == '\n' || msg[e - 1] == '\t' || msg[e - 1] == '\r')) e--;
        size_t s = e;
        while (s > 0 && !(msg[s - 1] == ' ' || msg[s - 1] == '\n' || msg[s - 1] == '\t' || msg[s - 1] == '\r')) s--;
        char *key = make_key(msg + s, e - s);
        if (key[0]) pos = head_of(m, key, -1);
        free(key);
        free(msg);
    }

    jmethodID piece = NULL;
    if (sink != NULL) {
        jclass sc = (*env)->GetObjectClass(env, sink);
        piece = (*env)->GetMethodID(env, sc, "piece", "([B)V");
        if (piece == NULL) return NULL;
    }
    long delay_ms = 10;
    const char *d = getenv("SOS_LLM_PIECE_MS");
    if (d != NULL) delay_ms = atol(d);

    size_t cap = 256, len = 0;
    char *out = malloc(cap);
    for (int t = 0; t < maxTokens; t++) {
        if (__atomic_load_n(&m->stop, __ATOMIC_SEQ_CST)) break;
        int nextpos;
        if (pos < 0) {
            nextpos = 0;                      /* unknown context: start from the text */
        } else {
            /* followers of the key at pos: every occurrence's next word, taken in turn */
            int head = head_of(m, m->keys[pos], -1);
            int count = 0;
            for (int q = head; q >= 0; q = m->next[q]) if (q + 1 < m->nwords) count++;
            if (count == 0) break;            /* the text's last word: end of generation */
            int k = m->uses[head]++ % count;
            nextpos = -1;
            for (int q = head; q >= 0; q = m->next[q]) {
                if (q + 1 < m->nwords && k-- == 0) {
                    nextpos = q + 1;
                    break;
                }
            }
        }
        const char *w = m->words[nextpos];
        size_t wl = strlen(w);
        if (len + wl + 2 > cap) {
            while (len + wl + 2 > cap) cap *= 2;
            out = realloc(out, cap);
        }
        char *pc = out + len;
        size_t pl = 0;
        pc[pl++] = ' ';
        memcpy(pc + pl, w, wl);
        pl += wl;
        len += pl;
        if (delay_ms > 0) {
            struct timespec ts = {delay_ms / 1000, (delay_ms % 1000) * 1000000L};
            nanosleep(&ts, NULL);
        }
        if (piece != NULL) {
            jbyteArray arr = (*env)->NewByteArray(env, (jsize) pl);
            (*env)->SetByteArrayRegion(env, arr, 0, (jsize) pl, (const jbyte *) pc);
            (*env)->CallVoidMethod(env, sink, piece, arr);
            (*env)->DeleteLocalRef(env, arr);
            if ((*env)->ExceptionCheck(env)) {
                free(out);
                return NULL;
            }
        }
        pos = m->keys[nextpos][0] ? head_of(m, m->keys[nextpos], -1) : -1;
        if (pos < 0) break;                   /* a punctuation-only word has no key: end */
    }
    jstring result = jstring_utf8(env, out, len);
    free(out);
    return result;
}

JNIEXPORT void JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeStop(JNIEnv *env, jobject self, jlong h) {
    (void) env;
    (void) self;
    Model *m = (Model *) (intptr_t) h;
    if (m != NULL) __atomic_store_n(&m->stop, 1, __ATOMIC_SEQ_CST);
}

JNIEXPORT void JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeFree(JNIEnv *env, jobject self, jlong h) {
    (void) env;
    (void) self;
    free_model((Model *) (intptr_t) h);
}

JNIEXPORT jlong JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeEmbedLoad(
        JNIEnv *env, jobject self, jstring jpath, jint threads) {
    (void) self;
    char *path = utf8(env, jpath, NULL);
    if (path == NULL) return 0;
    char err[512];
    size_t len;
    char *text = read_file(path, &len, err, sizeof err);
    if (text == NULL) {
        free(path);
        throw_java(env, "java/lang/IllegalStateException", err);
        return 0;
    }
    Embedder *e = calloc(1, sizeof(Embedder));
    e->threads = threads < 1 ? 1 : threads;
    e->path = path;
    e->seed = fnv1a(text, len);
    free(text);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jfloatArray JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeEmbed(
        JNIEnv *env, jobject self, jlong h, jstring jtext) {
    (void) self;
    if (h == 0) {
        throw_java(env, "java/lang/IllegalStateException", "No embedding model is loaded.");
        return NULL;
    }
    size_t len;
    char *text = utf8(env, jtext, &len);
    if (text == NULL) return NULL;
    float v[DIM];
    memset(v, 0, sizeof v);
    size_t i = 0;
    while (i < len) {
        while (i < len && !is_word_byte((unsigned char) text[i])) i++;
        size_t s = i;
        while (i < len && is_word_byte((unsigned char) text[i])) {
            char c = text[i];
            if (c >= 'A' && c <= 'Z') text[i] = (char) (c - 'A' + 'a');
            i++;
        }
        if (i > s) v[fnv1a_from(((Embedder *) (intptr_t) h)->seed, text + s, i - s) % DIM] += 1.0f;
    }
    free(text);
    double norm = 0;
    for (int k = 0; k < DIM; k++) norm += (double) v[k] * v[k];
    if (norm > 0) {
        float inv = (float) (1.0 / __builtin_sqrt(norm));
        for (int k = 0; k < DIM; k++) v[k] *= inv;
    }
    jfloatArray out = (*env)->NewFloatArray(env, DIM);
    (*env)->SetFloatArrayRegion(env, out, 0, DIM, v);
    return out;
}

JNIEXPORT void JNICALL Java_au_quateno_sos_1mobile_LlmBridge_nativeEmbedFree(JNIEnv *env, jobject self, jlong h) {
    (void) env;
    (void) self;
    Embedder *e = (Embedder *) (intptr_t) h;
    if (e != NULL) {
        free(e->path);
        free(e);
    }
}
