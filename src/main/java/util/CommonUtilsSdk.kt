/*
 * Static helpers on a companion object, each working only on its arguments: precondition checks
 * that throw, a permission and app-op check, byte-array concatenation, xor and comparison,
 * coroutine continuation plumbing, a seek-point table reader, an app-open ad adapter factory, a
 * hash map sizing rule and a retrying compare-and-set. The file-level suppressions let the
 * coroutine helpers reach Kotlin's internal members (BaseContinuationImpl.create,
 * ContinuationImpl.intercepted, Result.Failure), which ordinary code cannot name. The only shared
 * state is the companion's fields, built once when the class is first loaded. The instance side
 * only implements Releasable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package util

import access.KeyAccess
import adclient.FlagRegistry
import adclient.Handle
import adcore.AdRuntime
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import compat.AppOpsHelper
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Date
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.logging.Level
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import seek.SeekPointTable
import shared.AdExecutors
import shared.AdFormat
import shared.AdLoader
import shared.AdLoaderFactory
import shared.AdRequestConfig
import shared.AdStateHolder
import shared.AdStub
import shared.AdWrapper
import shared.AppOpenAdWrapper
import shared.AppOpenAdapter
import shared.DefaultConfig
import shared.FipsConfig
import shared.Flags
import shared.KeyCollection
import shared.KeyInput
import shared.NoopAppOpenAdapter
import shared.Releasable
import shared.SeekTableReader
import shared.TaggedHandler

/**
 * The members of the app's CommonUtils class that nothing in the program calls (ad, crypto, media and
 * coroutine library leftovers); it stays out of the build, the called member stays in CommonUtils.kt.
 */
open class CommonUtilsSdk : Releasable {

    /**
     * Releasing means disposing: the cast is to a non-null Handle, so both null and any other type
     * make it throw instead of disposing.
     */
    override fun release(target: Any?) {
        (target as Handle).dispose()
    }

    companion object {
        /**
         * Starts null, and no method in this class assigns it; readers must handle the null.
         */
        @JvmField
        var sInstance: CommonUtilsSdk? = null

        @JvmField
        val sDefaultConfig = DefaultConfig(1)

        /**
         * A single instance, created when the companion initialises and shared by every reader of
         * this field.
         */
        @JvmField
        val sSharedInstance = CommonUtilsSdk()

        @JvmField
        val sCipherHelper = com.google.gson.internal.b_2()

        @JvmField
        val sSecureRandom = com.google.gson.internal.i_2()

        /**
         * The message comes before the condition, unlike the usual argument order; it throws
         * IllegalStateException only when expression is false.
         */
        @JvmStatic
        fun checkStateWithMessage(message: String, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(message)
            }
        }

        /**
         * Returns 0 if [permission] is granted, -1 if it is denied and -2 if its app op is not allowed.
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String): Int {
            // The permission is checked for this process's own pid and uid, not for a calling
            // process.
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            val checkPermission = context.checkPermission(permission, myPid, myUid)
            // -1 is PackageManager.PERMISSION_DENIED, so a plain denial skips the app-op check and
            // falls through to the final return -1.
            if (checkPermission != -1) {
                val sdkInt = Build.VERSION.SDK_INT
                // Below API 23 op stays null, so there a granted permission returns 0 without any
                // app-op check.
                val op: String? = if (sdkInt >= 23) {
                    AppOpsManager.permissionToOp(permission)
                } else {
                    null
                }
                if (op == null) {
                    return 0
                }
                // Without a package name the uid's first package stands in; a uid with no packages
                // counts as denied.
                if (packageName == null) {
                    val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                    if (packagesForUid == null || packagesForUid.isEmpty()) {
                        return -1
                    }
                    packageName = packagesForUid[0]
                }
                val currentUid = android.os.Process.myUid()
                val ownPackageName = context.packageName
                // The mode starts at 1 (AppOpsManager.MODE_IGNORED), so if no branch below changes
                // it the result is -2.
                var mode = 1
                if (currentUid == myUid && ownPackageName == packageName) {
                    // On API 29 and up the op is checked first for the calling uid; only if that
                    // is allowed (0) is it checked again for this uid with the op package name, so
                    // both checks must allow it.
                    if (sdkInt >= 29) {
                        val manager = AppOpsHelper.getManager(context)
                        mode = AppOpsHelper.checkOp(manager, op, Binder.getCallingUid(), packageName)
                        if (mode == 0) {
                            mode = AppOpsHelper.checkOp(manager, op, myUid, AppOpsHelper.getOpPackageName(context))
                        }
                    } else if (sdkInt >= 23) {
                        mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
                    }
                } else if (sdkInt >= 23) {
                    mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
                }
                // Example: a granted permission whose op is allowed gives 0; granted but with the
                // op ignored or erroring gives -2.
                if (mode == 0) {
                    return 0
                }
                return -2
            }
            return -1
        }

        /** Concatenates byte arrays.
         * @throws GeneralSecurityException if the length of concatenation of all the input is larger
         * than `max_integer`
         */
        @JvmStatic
        fun concatBytes(vararg chunks: ByteArray): ByteArray {
            var totalLen = 0
            for (chunk in chunks) {
                // Testing against Int.MAX_VALUE minus the chunk size before adding keeps the
                // running total from wrapping negative.
                totalLen = if (totalLen > Int.MAX_VALUE - chunk.size) {
                    throw GeneralSecurityException("exceeded size limit")
                } else {
                    totalLen + chunk.size
                }
            }
            val res = ByteArray(totalLen)
            var k = 0
            // Chunks are laid end to end in argument order: chunks of 3 and 5 bytes give an 8-byte
            // array with the second starting at index 3.
            for (chunk in chunks) {
                System.arraycopy(chunk, 0, res, k, chunk.size)
                k += chunk.size
            }
            return res
        }

        @JvmStatic
        fun createCoroutineUnintercepted(
            receiver: Any?,
            completion: Continuation<*>,
            block: Function2<*, *, *>
        ): Continuation<*> {
            // Only a suspend lambda compiled to a BaseContinuationImpl passes this cast; the block
            // is created against receiver and completion but not started or intercepted.
            return (block as BaseContinuationImpl).create(receiver, completion)
        }

        /**
         * The returned value is meant to be stored as a Result's raw value; throwOnFailure below
         * rethrows its exception.
         */
        @JvmStatic
        fun resultFailure(exception: Throwable): Result.Failure =
            Result.Failure(exception)

        /** Returns true if contents of two arrays are equal. */
        @JvmStatic
        fun constantTimeEquals(x: ByteArray?, y: ByteArray?): Boolean {
            if (x == null || y == null) {
                return false
            }
            // If the arrays have different length the contents of the arrays are not equal.
            if (x.size != y.size) {
                return false
            }
            // Differences are ORed over the whole length instead of returning at the first
            // mismatch, so the time depends only on the length; x = {1, 2}, y = {1, 3} gives res =
            // 2 xor 3 = 1, hence false.
            var res = 0
            for (i in x.indices) {
                res = res or (x[i].toInt() xor y[i].toInt())
            }
            return res == 0
        }

        @JvmStatic
        fun Context.getApplication(): Application? {
            // Gives null when the application context is not an Application.
            return if (applicationContext is Application) {
                applicationContext as Application
            } else null
        }

        @JvmStatic
        fun findTextViewByText(toolbar: Toolbar, text: CharSequence?): TextView? {
            // Only direct children of the toolbar are searched, and the first TextView whose text
            // equals text (null matches null) wins.
            for (i in 0 until toolbar.childCount) {
                val childAt = toolbar.getChildAt(i)
                if (childAt is TextView && TextUtils.equals(childAt.text, text)) {
                    return childAt
                }
            }
            return null
        }

        /**
         * Returns the continuation wrapped by the context's interceptor, caching it on the
         * continuation itself.
         */
        @JvmStatic
        fun <T> Continuation<T>.intercepted(): Continuation<T> {
            val impl = this as? ContinuationImpl
            var result: Continuation<*> = this
            if (impl != null) {
                // The intercepted continuation is computed once and stored on the continuation, so
                // later calls return the same object.
                var cached = impl.intercepted
                if (cached == null) {
                    // With no interceptor in the context the continuation itself is cached and
                    // returned.
                    cached = impl.context[ContinuationInterceptor]?.interceptContinuation(impl) ?: impl
                    impl.intercepted = cached
                }
                // Continuations that are not ContinuationImpl come back unchanged.
                result = cached
            }
            @Suppress("UNCHECKED_CAST")
            return result as Continuation<T>
        }

        /**
         * Whether the URI is a media content URI.
         */
        @JvmStatic
        fun isMediaContentUri (uri: Uri?): Boolean = uri != null &&
                "content" == uri.scheme &&
                "media" == uri.authority

        @JvmStatic
        fun throwOnFailure(value: Any?) {
            // Any other value, including null, passes without effect.
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        /** Writes `len` bytes of x xor y into [output]. */
        @JvmStatic
        fun xorInto(output: ByteBuffer, x: ByteBuffer, y: ByteBuffer, len: Int) {
            // All three buffers are checked before any byte moves, so a failing call leaves their
            // positions unchanged.
            if (len < 0 || x.remaining() < len || y.remaining() < len || output.remaining() < len) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            // Relative get and put advance the positions of x, y and output by len each; 0x0F xor
            // 0xFF writes 0xF0.
            for (i in 0 until len) {
                output.put((x.get().toInt() xor y.get().toInt()).toByte())
            }
        }

        /**
         * Returns the result of xor-ing xSlice = x[xOff:xOff+len] and ySlice = y[yOff:yOff+len].
         *
         * [x] and [y] are not modified.
         *
         * @throws IllegalArgumentException if xSlice or ySlice are not valid slices for [x] and [y]
         * respectivelly, or if [len] is negative.
         */
        @JvmStatic
        fun xorBytesAt(x: ByteArray, xOffset: Int, y: ByteArray, yOffset: Int, len: Int): ByteArray {
            // Bounds are checked against the room after each offset: a 4-byte x with xOffset 1
            // allows len up to 3.
            require(
                len >= 0 &&
                        len <= x.size - xOffset &&
                        len <= y.size - yOffset
            ) {
                "That combination of buffers, offsets and length to xor result in out-of-bond accesses."
            }
            val result = ByteArray(len)
            for (i in 0 until len) {
                result[i] = (x[xOffset + i].toInt() xor y[yOffset + i].toInt()).toByte()
            }
            return result
        }

        /**
         * Returns the result of xor-ing x by y.
         *
         * `xor` is defined as the result of xor-ing corresponding bits, bit by bit.
         *
         * @throws IllegalArgumentException if x and y have different lengths.
         */
        @JvmStatic
        fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
            // Equal lengths are required here, unlike xorBytesAt, which may take a prefix.
            require(x.size == y.size) { "The lengths of x and y should match." }
            return xorBytesAt(x, 0, y, 0, x.size)
        }

        /**
         * Reads a key collection from [input]; when [validate] is set no key access is passed.
         * Returns null when nothing or an empty collection was read.
         */
        @JvmStatic
        fun readKeyset(input: KeyInput, validate: Boolean): KeyCollection? {
            // Validation means reading without KeyAccess.INSTANCE; otherwise that access object is
            // passed to the reader.
            val access = if (validate) {
                null
            } else {
                KeyAccess.INSTANCE
            }
            val keyset = TaggedHandler(9).read(input, access)
            // A null read and a collection without keys both come back as null, so callers check
            // only one case.
            if (keyset != null && keyset.keys.size != 0) {
                return keyset
            }
            return null
        }

        /**
         * Converts seconds counted from 1904-01-01 to java.util.Date.
         */
        @JvmStatic
        fun ntpTimeToDate(ntpTime: Long): Date {
            // The offset moves the count to seconds since 1970 before scaling to milliseconds:
            // ntpTime 2082844800 gives Date(0).
            return Date((ntpTime + -2082844800L) * 1000L)
        }

        @JvmStatic
        fun isFipsModuleAvailable(fipsStatus: Int): Boolean {
            // The branch is taken for any status other than 1.
            if (fipsStatus - 1 != 0) {
                if (FipsConfig.isFipsOnly()) {
                    // Conscrypt is asked by reflection whether it is a FIPS BoringSSL build; a
                    // missing class or method is logged and counts as false.
                    val useFipsBuild: Boolean? = try {
                        Class.forName("org.conscrypt.Conscrypt")
                            .getMethod("isBoringSslFIPSBuild")
                            .invoke(null) as Boolean?
                    } catch (e: Exception) {
                        FipsConfig.logger.logp(
                            Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil",
                            "checkConscryptIsAvailableAndUsesFipsBoringSsl",
                            "Conscrypt is not available or does not support checking for FIPS build.")
                        false
                    }
                    if (!useFipsBuild!!) {
                        return false
                    }
                }
                // With FIPS-only mode off, any status other than 1 reports true.
                return true
            }
            // Status 1 reports true only when FIPS-only mode is off.
            return !FipsConfig.isFipsOnly()
        }

        @JvmStatic
        fun checkProvided(value: Any?) {
            // A null value throws NullPointerException; any non-null value passes.
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /** Reads a table of 18-byte seek points; a point of -1 ends the table early. */
        @JvmStatic
        fun readSeekTable(reader: SeekTableReader): SeekPointTable {
            // The leading byte is skipped before the length is read; the table ends at the current
            // position plus that length.
            reader.skip(1)
            val infoDataSize: Int = reader.readLength()
            val infoDataEndPosition: Long = reader.position.toLong() + infoDataSize
            // Each entry is 18 bytes: an 8-byte point, an 8-byte offset and 2 skipped bytes;
            // infoDataSize 40 gives 2 entries and 4 spare bytes.
            val dataOffNum = infoDataSize / 18
            var dataPoints = LongArray(dataOffNum)
            var dataOffsets = LongArray(dataOffNum)
            for (i in 0 until dataOffNum) {
                val pointNum: Long = reader.readLong()
                // A point of -1 trims both arrays to the i entries read so far; only that point's
                // 8 bytes were consumed, the final skip covers the rest.
                if (pointNum == -1L) {
                    dataPoints = dataPoints.copyOf(i)
                    dataOffsets = dataOffsets.copyOf(i)
                    break
                }
                dataPoints[i] = pointNum
                dataOffsets[i] = reader.readLong()
                reader.skip(Short.SIZE_BYTES)
            }
            // Skipping to the recorded end leaves the reader just past the table, whether it
            // stopped early or had spare bytes.
            reader.skip((infoDataEndPosition - reader.position).toInt())
            return SeekPointTable(dataPoints, dataOffsets)
        }

        /**
         * Builds an app-open adapter when the flags allow it, otherwise a [NoopAppOpenAdapter].
         */
        @JvmStatic
        fun createAppOpenAdapter(
            context: Context,
            adRequestConfig: AdRequestConfig,
            ads: AdLoaderFactory
        ): AppOpenAdapter {
            val flags = FlagRegistry.INSTANCE
            // The flag chooses between reading the app state through its getter and reading the
            // field under the settings lock.
            val appState = if (flags.values.get(Flags.appStateDirect) as Boolean) {
                AdRuntime.INSTANCE.settingsProvider.getSettings().getAppState()
            } else {
                val settings = AdRuntime.INSTANCE.settingsProvider.getSettings()
                synchronized(settings.lock) {
                    settings.appState
                }
            }
            val isActive = appState != null && appState.enabled
            // An adapter is built only when the limit is positive and, if requireActiveState is
            // set, the app state exists and is enabled; every other case falls through to the
            // no-op adapter.
            if ((flags.values.get(Flags.appOpenLimit) as Int) > 0) {
                if (!(flags.values.get(Flags.requireActiveState) as Boolean) || isActive) {
                    val stateHolder = AdStateHolder()
                    val adHolder = ads.create(AdFormat.AppOpen, context, adRequestConfig, TaggedHandler(4, stateHolder))
                    // The same default executor runs the loader wrapper and the app-open wrapper.
                    val executor = AdExecutors.DEFAULT
                    return AppOpenAdWrapper(
                        AdStub(NoopAppOpenAdapter()),
                        AdWrapper(adHolder.loader, executor),
                        adHolder.listener,
                        (adHolder.loader as AdLoader).config.adUnitId,
                        executor
                    )
                }
            }
            return NoopAppOpenAdapter()
        }

        /**
         * Throws a message-less IllegalArgumentException when expression is false; checkState
         * below does the same with IllegalStateException.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgumentWithMessage(message: String, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        /** Capacity for a hash map holding [expectedSize] entries at a load factor of 0.75. */
        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int {
            // Negative sizes come back unchanged.
            var capacity = expectedSize
            if (capacity >= 0) {
                // Sizes 0 to 2 get one extra slot: 2 gives 3.
                if (capacity < 3) {
                    capacity++
                } else if (capacity < 1073741824) {
                    // Dividing by 0.75 and adding one keeps the map under its resize threshold: 12
                    // gives 17.
                    capacity = (capacity / 0.75f + 1.0f).toInt()
                } else {
                    // From 2^30 up the largest int is used, since the division would go past it.
                    capacity = Int.MAX_VALUE
                }
            }
            return capacity
        }

        /** Compare-and-set that retries while the field still holds [expect]. */
        @JvmStatic
        fun casValue(
            updater: AtomicReferenceFieldUpdater<Any?, Any?>,
            obj: Any?,
            expect: Any?,
            update: Any?
        ): Boolean {
            // A failed compare-and-set is tried again as long as the field still equals expect; it
            // returns false once another value is seen there.
            while (true) {
                if (updater.compareAndSet(obj, expect, update)) {
                    return true
                }
                if (updater.get(obj) != expect) {
                    return false
                }
            }
        }
    }
}
