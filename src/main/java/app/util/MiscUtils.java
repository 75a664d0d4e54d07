/*
 * Collects unrelated static helpers: coroutine scope builders, argument checks, a cached
 * instant-app check, animator grouping, three int lookup tables, a SHA256 digest over a list of
 * files, and modular hashing for word shingles with a bounded priority queue. The class also
 * serves as a pass-through Glide transcoder and an rs0 whose method does nothing. The instant-app
 * answer is cached in two static fields that only the class-synchronized isInstantApp2 writes.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Base64;

import d9.p_2;

import app.core.ao0;
import app.core.bj0;
import app.core.dz;
import app.core.fq;
import app.core.gl;
import app.core.ic2;
import app.core.jc2;
import app.core.jl;
import app.core.kk1;
import app.core.l80;
import app.core.rg0;
import app.core.rs0;
import app.core.u80;
import app.core.v80;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Neither interface method uses instance state, so sharedInstance and fallbackInstance behave
 * identically.
 */
public final class MiscUtils implements rs0, ResourceTranscoder {

    /**
     * The returned scope's context always holds a Job, so cancelling the scope cancels its
     * children.
     */
    public static final CoroutineScope createScopeFrom(CoroutineContext context) {
        // A Job is added only when the context has none, so an existing one is kept.
        if (context.get(Job.Key) == null) {
            context = context.plus(JobKt.Job(null));
        }

        return CoroutineScopeKt.CoroutineScope(context);
    }

    /**
     * The SupervisorJob keeps one failing child from cancelling its siblings; children run on the
     * main dispatcher unless they choose another.
     */
    public static final CoroutineScope createScope() {
        return CoroutineScopeKt.CoroutineScope(
                SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    }

    /**
     * The message comes before the condition, the reverse of the usual order; it is used only when
     * expression is false.
     */
    public static void checkArgument(
            String message,
            boolean expression) {

        if (!expression) throw new IllegalArgumentException(message);
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }

    /**
     * Cache for isInstantApp2: the last answer and the application context it was computed for.
     */
    public static Boolean instantApp;
    public static Context appContext;

    /**
     * Returns the cached answer only when the same application context asks again; any other
     * context recomputes the answer and replaces both cache fields. Because the method is static
     * synchronized, the two fields are always read and written together under the class lock.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();

        if (appContext != null && instantApp != null && appContext == applicationContext) {
            return instantApp;
        }
        instantApp = null;
        // From API 26 the package manager answers. Otherwise the presence of the
        // instant-apps runtime class on this class loader decides.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            instantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                context
                        .getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantApp = true;
            } catch (ClassNotFoundException e) {
                instantApp = false;
            }
        }
        appContext = applicationContext;
        return instantApp;
    }

    /**
     * Prepends an animator whose duration equals the longest duration plus start delay among the
     * list's animators, then plays everything together. Example: animators of 300 ms with a 100 ms
     * delay and of 350 ms with none give a 400 ms filler. The caller's list is changed, and an
     * empty list gets a 0 ms filler.
     */
    public static void playTogether(AnimatorSet set, ArrayList list) {
        int size = list.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) list.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // Empty animator that stretches the set to its longest child
        Animator filler = ValueAnimator.ofInt(0, 0);
        filler.setDuration(totalDuration);
        list.add(0, filler);
        set.playTogether(list);
    }

    public static final kk1 kkHelper = new kk1(0);

    public static final rg0 rgHelper = new rg0(4);

    public static final ic2 icHelper = new ic2();

    public static final jc2 jcHelper = new jc2();

    public static final bj0 bjHelper = new bj0();

    public static final MiscUtils sharedInstance = new MiscUtils();

    public static final MiscUtils fallbackInstance = new MiscUtils();

    /**
     * Sixteen entries, indexed 0 to F as the side comments show.
     */
    public static final int[] channelTable = {
            /* 0 */  1,        /* 0 */
            /* 1 */  2,        /* 1 */
            /* 2 */  2,        /* 2 */
            /* 3 */  2,        /* 3 */
            /* 4 */  2,        /* 4 */
            /* 5 */  3,        /* 5 */
            /* 6 */  3,        /* 6 */
            /* 7 */  4,        /* 7 */
            /* 8 */  4,        /* 8 */
            /* 9 */  5,        /* 9 */
            /* 10 */ 6,        /* A */
            /* 11 */ 6,        /* B */
            /* 12 */ 6,        /* C */
            /* 13 */ 7,        /* D */
            /* 14 */ 8,        /* E */
            /* 15 */ 8,        /* F */
    };

    /**
     * Sixteen entries; indexes 0, 4, 5, 9, 10, 14 and 15 hold -1 instead of a positive value.
     */
    public static final int[] sampleRateTable = {
            -1,
            8000,
            16000,
            32000,
            -1,
            -1,
            11025,
            22050,
            44100,
            -1,
            -1,
            12000,
            24000,
            48000,
            -1,
            -1,
    };

    /**
     * Twenty-nine entries, indexes 0 to 0x1C; any larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] bitrateTable = {
            /* 0 */  64,         /* 0 */
            /* 1 */ 112,         /* 1 */
            /* 2 */ 128,         /* 2 */
            /* 3 */ 192,         /* 3 */
            /* 4 */ 224,         /* 4 */
            /* 5 */ 256,         /* 5 */
            /* 6 */ 384,         /* 6 */
            /* 7 */ 448,         /* 7 */
            /* 8 */ 512,         /* 8 */
            /* 9 */ 640,         /* 9 */
            /* A */ 768,         /* A */
            /* B */ 896,         /* B */
            /* C */ 1024,        /* C */
            /* D */ 1152,        /* D */
            /* E */ 1280,        /* E */
            /* F */ 1536,        /* F */
            /* 10 */ 1920,    /* 10 */
            /* 11 */ 2048,    /* 11 */
            /* 12 */ 2304,    /* 12 */
            /* 13 */ 2560,    /* 13 */
            /* 14 */ 2688,    /* 14 */
            /* 15 */ 2816,    /* 15 */
            /* 16 */ 2823,    /* 16 */
            /* 17 */ 2944,    /* 17 */
            /* 18 */ 3072,    /* 18 */
            /* 19 */ 3840,    /* 19 */
            /* 1A */ 4096,    /* 1A */
            /* 1B */ 6144,    /* 1B */
            /* 1C */ 7680     /* 1C */
    };

    /**
     * Empty implementation; calls through rs0 have no effect.
     */
    @Override
    public void b(boolean z, Context context, ao0 ao0) {
    }

    /**
     * Identity transcode: Glide gets back the same resource object, and the options are ignored.
     */
    @Override
    public Resource transcode(Resource resource, Options config) {
        return resource;
    }

    /**
     * Two flags are read through p_2.d.c: fq.i4 wins over fq.h4, and v80.e is returned when
     * neither is true. A null flag value would throw NullPointerException at booleanValue().
     */
    public static u80 getSizeMode() {
        if (((Boolean) p_2.d.c.a(fq.i4)).booleanValue()) {
            return v80.c;
        } else if (((Boolean) p_2.d.c.a(fq.h4)).booleanValue()) {
            return v80.a;
        } else {
            return v80.e;
        }
    }

    /**
     * Feeds every file, in list order, into one digest in 8 KB chunks, so both contents and order
     * affect the result; an empty list gives the digest of no input. Base64 flags 11 are URL_SAFE,
     * NO_WRAP and NO_PADDING, so a 32-byte digest becomes 43 characters with no line breaks.
     */
    public static String computeSha256(List patchFiles)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");

        final byte[] buffer = new byte[8192];
        for (File file : (List<File>) patchFiles) {
            final InputStream is = new FileInputStream(file);
            try {
                // Reads until read returns -1 at end of stream; only positive counts are added to
                // the digest.
                while (true) {
                    final int read = is.read(buffer);
                    if (read > 0) {
                        digest.update(buffer, 0, read);
                    }
                    if (read == -1) {
                        break;
                    }
                }
            } catch (Throwable e) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
                throw e;
            }
            is.close();
        }
        return Base64.encodeToString(digest.digest(), 11);
    }

    /**
     * Joins shingleSize tokens starting at startIndex with single spaces. Example: tokens [a, b,
     * c, d], start 1, size 2 give endIndexExclusive 3 and end 2; the loop appends "b " and the
     * last append adds "c", giving "b c". A range running past the array logs and returns an empty
     * string. shingleSize must be at least 1, because with 0 the token before startIndex is read
     * instead.
     */
    public static String buildShingle(String[] tokenizedQuery,
                                      int startIndex,
                                      int shingleSize) {

        int endIndexExclusive = shingleSize + startIndex;
        if (tokenizedQuery.length < endIndexExclusive) {
            l80.d("Unable to construct shingle");
            return "";
        }
        int end = endIndexExclusive - 1;
        StringBuilder shingle = new StringBuilder();

        for (int i = startIndex; i < end; i++) {
            shingle.append(tokenizedQuery[i]).append(' ');
        }
        shingle.append(tokenizedQuery[end]);
        return shingle.toString();
    }

    /**
     * Unlike checkArgument, failure throws the result of dz.a(errorMessage, null).
     */
    public static void requireCondition(
            String errorMessage, boolean condition) throws dz {
        if (!condition) {
            throw dz.a(errorMessage, null);
        }
    }

    /**
     * Keeps at most k items in the queue. Because && binds tighter than ||, an item is considered
     * when the queue isn't exactly full, or when the head's c is at most count and its a is at
     * most hash. An item that contains() already finds is skipped. After an add that pushes the
     * size past k, the head is polled, so the size returns to k.
     */
    public static void offerTopK(
            int k, long hash, String token, int count,
            PriorityQueue queue
    ) {
        jl item = new jl(count, hash, token);
        if (queue.size() != k || ((jl) queue.peek()).c <= count && ((jl) queue.peek()).a <= hash) {
            if (!queue.contains(item)) {
                queue.add(item);
                if (queue.size() > k) {
                    queue.poll();
                }
            }
        }
    }

    public static long hashShingles(
            String[] shingles, int shingleCount) {
        // Each term is gl.a of a shingle, offset by 2147483647 and reduced modulo 1073807359.
        long prev = (2147483647L + gl.a(shingles[0])) % 1073807359;
        for (int i = 1; i < shingleCount; i++) {
            long curr = (2147483647L + gl.a(shingles[i])) % 1073807359L;
            // Horner step in base 16785407: for two shingles the result is (t0 * 16785407 + t1)
            // mod 1073807359. prev is below the modulus (about 2^30), so prev * 16785407 (about
            // 2^24) stays under 2^54 and can't overflow a long.
            prev = ((prev * 16785407) % 1073807359L + curr) % 1073807359L;
        }
        return prev;
    }

    /**
     * Computes h to the power exp modulo 1073807359 by squaring h and halving exp on each call.
     * Example: exp 5 is odd, so it returns modPow(2, h²)·h; modPow(2, h²) returns modPow(1, h⁴) =
     * h⁴, which gives h⁵. exp must be at least 1, because 0 never reaches the exp == 1 case. h
     * should be below the modulus so that h * h fits in a long.
     */
    public static long modPow(int exp, long h) {
        if (exp == 1) {
            return h;
        }
        if ((exp & 1) != 0) {
            return (modPow(exp >> 1, h * h % 1073807359L) % 1073807359L * h) % 1073807359L;
        }
        return modPow(exp >> 1, h * h % 1073807359) % 1073807359L;
    }
}
