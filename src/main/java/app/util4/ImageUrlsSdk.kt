/*
 * Static helpers and interface callbacks gathered on one class. Its companion holds shared
 * ImageUrls instances, styleable attribute arrays and MP4 brand codes. It also holds helpers that
 * launch or switch coroutine contexts, sniff an MP4 stream's boxes, test a colour's luminance, tag
 * objects for logs and turn on ad debug logging. The coroutine launchers share one rule: a
 * combined context that has no ContinuationInterceptor gets DefaultDispatcher.instance added
 * before the coroutine starts. The instance methods answer the interfaces the class declares:
 * binding the asset-module service, failing a result sink, building interceptors, wrapping JSON
 * and creating default holders.
 */
package app.util4

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.View
import ads.AdConstants
import ads.AdDebugState
import ads.AdHolder
import ads.AdLogger
import ads.BindingKey
import ads.BindingTarget
import ads.ByteReader
import ads.CacheInterceptor
import ads.DebugFlags
import ads.DefaultHolder
import ads.DefaultInstanceSource
import ads.ErrorFactory
import ads.Interceptor
import ads.InterceptorSource
import ads.JsonParser
import ads.NetworkInterceptor
import ads.OptionFactory
import ads.ParsedJson
import ads.ResultNotifier
import ads.ResultSink
import ads.SizedLazy
import ads.StreamReader
import androidx.fragment.app.t0_2
import androidx.lifecycle.m_2
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import arrays.ArrayCollection
import assetpacks.AssetModuleBinderFactory
import assetpacks.AssetModuleConstants
import assetpacks.AssetModuleService
import assetpacks.AssetModuleServiceProxy
import belbenor.cutout.backgroundchanger.R
import colors.ColorTools
import coroutineinternals.ContextState
import coroutineinternals.DetachedCoroutine
import coroutineinternals.IntrinsicProvider
import coroutines.BaseCoroutine
import coroutines.ChildCoroutine
import coroutines.ContextFold
import coroutines.ContextUtils
import coroutines.Coroutine
import coroutines.DefaultDispatcher
import coroutines.FailureResult
import coroutines.IndependentCoroutine
import coroutines.ResultWrapper
import coroutines.SingleDownloadCallback
import coroutines.SuspendCallback
import coroutines.UndispatchedCoroutine
import dispatch.ContinuationDispatch
import flowcontrol.AbortCollectException
import flows.CollectorWrapper
import flows.ValueStream
import fragments.StickerDetailFragment
import functions.BinaryFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject
import refs.ValueHolder
import services.AppServices
import app.gallery.media.MediaUtils
import services.ServicesHolder
import services.VideoPreviewHost
import tasks.FutureLogger
import themes.ThemeAttrs
import util.CommonUtils
import java.util.ArrayList
import java.util.NoSuchElementException

// Members of the app's ImageUrls class that the app never calls (ad, media and asset-pack
// library leftovers); they need classes that are not part of this program, so this file is not
// built. ImageUrls.kt holds the members that are called.
class ImageUrlsSdk : InterceptorSource, ResultNotifier, JsonParser, BindingTarget, DefaultInstanceSource, AssetModuleBinderFactory {
	companion object {
		// Box types whose presence marks a supported MP4 brand
		@JvmField
		val knownBoxTypes = intArrayOf(
				1769172845,
				1769172786,
				1769172787,
				1769172788,
				1769172789,
				1769172790,
				1769172793,
				1635148593,
				1752589105,
				1751479857,
				1635135537,
				1836069937,
				1836069938,
				862401121,
				862401122,
				862417462,
				862417718,
				862414134,
				862414646,
				1295275552,
				1295270176,
				1714714144,
				1801741417,
				1295275600,
				1903435808,
				1297305174,
				1684175153,
				1769172332,
				1885955686
		)
		
		/**
		 * Each ImageUrls() call builds its own object, so instance, sharedInstance,
		 * defaultInstance, commonInstance, mainInstance and singleInstance are distinct objects
		 * even though they share a type.
		 */
		@JvmField
		val instance = ImageUrls()
		
		@JvmField
		val sharedInstance = ImageUrls()
		
		@JvmField
		val sizedLazy = SizedLazy(1)
		
		@JvmField
		val defaultInstance = ImageUrls()
		
		@JvmField
		val optionFactory = OptionFactory(2)
		
		@JvmField
		val commonInstance = ImageUrls()
		
		@JvmField
		val mainInstance = ImageUrls()
		
		/**
		 * The styleable arrays feed obtainStyledAttributes, whose TypedArray is read by each
		 * attribute's position in the array. Reordering entries shifts every index a reader uses.
		 * The android.R.attr ids come before the app's R.attr ids, which keeps the ids ascending.
		 */
		@JvmField
		val appBarLayoutAttrs = intArrayOf(android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
				android.R.attr.keyboardNavigationCluster, R.attr.elevation, R.attr.expanded, R.attr.liftOnScroll,
				R.attr.liftOnScrollTargetViewId, R.attr.statusBarForeground)
		
		@JvmField
		val appBarLayoutParamsAttrs = intArrayOf(R.attr.layout_scrollFlags, R.attr.layout_scrollInterpolator)
		
		@JvmField
		val bottomSheetBehaviorAttrs = intArrayOf(android.R.attr.maxWidth, android.R.attr.elevation,
				R.attr.backgroundTint, R.attr.behavior_draggable, R.attr.behavior_expandedOffset,
				R.attr.behavior_fitToContents, R.attr.behavior_halfExpandedRatio, R.attr.behavior_hideable,
				R.attr.behavior_peekHeight, R.attr.behavior_saveFlags, R.attr.behavior_skipCollapsed,
				R.attr.gestureInsetBottomIgnored, R.attr.paddingBottomSystemWindowInsets,
				R.attr.paddingLeftSystemWindowInsets, R.attr.paddingRightSystemWindowInsets,
				R.attr.paddingTopSystemWindowInsets, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay)
		
		@JvmField
		val chipAttrs = intArrayOf(android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
				android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
				R.attr.checkedIcon, R.attr.checkedIconEnabled, R.attr.checkedIconTint, R.attr.checkedIconVisible,
				R.attr.chipBackgroundColor, R.attr.chipCornerRadius, R.attr.chipEndPadding, R.attr.chipIcon,
				R.attr.chipIconEnabled, R.attr.chipIconSize, R.attr.chipIconTint, R.attr.chipIconVisible,
				R.attr.chipMinHeight, R.attr.chipMinTouchTargetSize, R.attr.chipStartPadding, R.attr.chipStrokeColor,
				R.attr.chipStrokeWidth, R.attr.chipSurfaceColor, R.attr.closeIcon, R.attr.closeIconEnabled,
				R.attr.closeIconEndPadding, R.attr.closeIconSize, R.attr.closeIconStartPadding, R.attr.closeIconTint,
				R.attr.closeIconVisible, R.attr.ensureMinTouchTargetSize, R.attr.hideMotionSpec,
				R.attr.iconEndPadding, R.attr.iconStartPadding, R.attr.rippleColor, R.attr.shapeAppearance,
				R.attr.shapeAppearanceOverlay, R.attr.showMotionSpec, R.attr.textEndPadding, R.attr.textStartPadding)
		
		@JvmField
		val chipGroupAttrs = intArrayOf(R.attr.checkedChip, R.attr.chipSpacing, R.attr.chipSpacingHorizontal,
				R.attr.chipSpacingVertical, R.attr.selectionRequired, R.attr.singleLine, R.attr.singleSelection)
		
		@JvmField
		val clockFaceViewAttrs = intArrayOf(R.attr.clockFaceBackgroundColor, R.attr.clockNumberTextColor)
		
		@JvmField
		val clockHandViewAttrs = intArrayOf(R.attr.clockHandColor, R.attr.materialCircleRadius, R.attr.selectorSize)
		
		@JvmField
		val extendedFabBehaviorAttrs = intArrayOf(R.attr.behavior_autoHide, R.attr.behavior_autoShrink)
		
		@JvmField
		val fabBehaviorAttrs = intArrayOf(R.attr.behavior_autoHide)
		
		@JvmField
		val flowLayoutAttrs = intArrayOf(R.attr.itemSpacing, R.attr.lineSpacing)
		
		@JvmField
		val foregroundLayoutAttrs = intArrayOf(android.R.attr.foreground, android.R.attr.foregroundGravity,
				R.attr.foregroundInsidePadding)
		
		@JvmField
		val autoCompleteTextViewAttrs = intArrayOf(android.R.attr.inputType)
		
		@JvmField
		val materialButtonAttrs = intArrayOf(android.R.attr.background, android.R.attr.insetLeft,
				android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom,
				android.R.attr.checkable, R.attr.backgroundTint, R.attr.backgroundTintMode, R.attr.cornerRadius,
				R.attr.elevation, R.attr.icon, R.attr.iconGravity, R.attr.iconPadding, R.attr.iconSize,
				R.attr.iconTint, R.attr.iconTintMode, R.attr.rippleColor, R.attr.shapeAppearance,
				R.attr.shapeAppearanceOverlay, R.attr.strokeColor, R.attr.strokeWidth)
		
		@JvmField
		val buttonToggleGroupAttrs = intArrayOf(R.attr.checkedButton, R.attr.selectionRequired,
				R.attr.singleSelection)
		
		@JvmField
		val calendarAttrs = intArrayOf(android.R.attr.windowFullscreen, R.attr.dayInvalidStyle,
				R.attr.daySelectedStyle, R.attr.dayStyle, R.attr.dayTodayStyle, R.attr.nestedScrollable,
				R.attr.rangeFillColor, R.attr.yearSelectedStyle, R.attr.yearStyle, R.attr.yearTodayStyle)
		
		@JvmField
		val calendarItemAttrs = intArrayOf(android.R.attr.insetLeft, android.R.attr.insetRight,
				android.R.attr.insetTop, android.R.attr.insetBottom, R.attr.itemFillColor, R.attr.itemShapeAppearance,
				R.attr.itemShapeAppearanceOverlay, R.attr.itemStrokeColor, R.attr.itemStrokeWidth,
				R.attr.itemTextColor)
		
		@JvmField
		val checkBoxAttrs = intArrayOf(R.attr.buttonTint, R.attr.useMaterialThemeColors)
		
		@JvmField
		val radioButtonAttrs = intArrayOf(R.attr.buttonTint, R.attr.useMaterialThemeColors)
		
		@JvmField
		val shapeAttrs = intArrayOf(R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay)
		
		@JvmField
		val textAppearanceLineAttrs = intArrayOf(android.R.attr.letterSpacing, android.R.attr.lineHeight,
				R.attr.lineHeight)
		
		@JvmField
		val textViewAttrs = intArrayOf(android.R.attr.textAppearance, android.R.attr.lineHeight, R.attr.lineHeight)
		
		@JvmField
		val toolbarAttrs = intArrayOf(R.attr.navigationIconTint, R.attr.subtitleCentered, R.attr.titleCentered)
		
		@JvmField
		val radialViewGroupAttrs = intArrayOf(R.attr.materialCircleRadius)
		
		@JvmField
		val scrollingBehaviorAttrs = intArrayOf(R.attr.behavior_overlapTop)
		
		@JvmField
		val shapeAppearanceAttrs = intArrayOf(R.attr.cornerFamily, R.attr.cornerFamilyBottomLeft,
				R.attr.cornerFamilyBottomRight, R.attr.cornerFamilyTopLeft, R.attr.cornerFamilyTopRight,
				R.attr.cornerSize, R.attr.cornerSizeBottomLeft, R.attr.cornerSizeBottomRight,
				R.attr.cornerSizeTopLeft, R.attr.cornerSizeTopRight)
		
		@JvmField
		val shapeableImageViewAttrs = intArrayOf(R.attr.contentPadding, R.attr.contentPaddingBottom,
				R.attr.contentPaddingEnd, R.attr.contentPaddingLeft, R.attr.contentPaddingRight,
				R.attr.contentPaddingStart, R.attr.contentPaddingTop, R.attr.shapeAppearance,
				R.attr.shapeAppearanceOverlay, R.attr.strokeColor, R.attr.strokeWidth)
		
		@JvmField
		val snackbarLayoutAttrs = intArrayOf(android.R.attr.maxWidth, R.attr.actionTextColorAlpha,
				R.attr.animationMode, R.attr.backgroundOverlayColorAlpha, R.attr.backgroundTint,
				R.attr.backgroundTintMode, R.attr.elevation, R.attr.maxActionInlineWidth)
		
		@JvmField
		val textAppearanceAttrs = intArrayOf(android.R.attr.textSize, android.R.attr.typeface,
				android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint,
				android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx,
				android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily,
				android.R.attr.textFontWeight, R.attr.fontFamily, R.attr.fontVariationSettings, R.attr.textAllCaps,
				R.attr.textLocale)
		
		@JvmField
		val textInputEditTextAttrs = intArrayOf(R.attr.textInputLayoutFocusedRectEnabled)
		
		@JvmField
		val textInputLayoutAttrs = intArrayOf(android.R.attr.enabled, android.R.attr.textColorHint,
				android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, R.attr.boxBackgroundColor,
				R.attr.boxBackgroundMode, R.attr.boxCollapsedPaddingTop, R.attr.boxCornerRadiusBottomEnd,
				R.attr.boxCornerRadiusBottomStart, R.attr.boxCornerRadiusTopEnd, R.attr.boxCornerRadiusTopStart,
				R.attr.boxStrokeColor, R.attr.boxStrokeErrorColor, R.attr.boxStrokeWidth,
				R.attr.boxStrokeWidthFocused, R.attr.counterEnabled, R.attr.counterMaxLength,
				R.attr.counterOverflowTextAppearance, R.attr.counterOverflowTextColor, R.attr.counterTextAppearance,
				R.attr.counterTextColor, R.attr.endIconCheckable, R.attr.endIconContentDescription,
				R.attr.endIconDrawable, R.attr.endIconMode, R.attr.endIconTint, R.attr.endIconTintMode,
				R.attr.errorContentDescription, R.attr.errorEnabled, R.attr.errorIconDrawable, R.attr.errorIconTint,
				R.attr.errorIconTintMode, R.attr.errorTextAppearance, R.attr.errorTextColor,
				R.attr.expandedHintEnabled, R.attr.helperText, R.attr.helperTextEnabled,
				R.attr.helperTextTextAppearance, R.attr.helperTextTextColor, R.attr.hintAnimationEnabled,
				R.attr.hintEnabled, R.attr.hintTextAppearance, R.attr.hintTextColor,
				R.attr.passwordToggleContentDescription, R.attr.passwordToggleDrawable, R.attr.passwordToggleEnabled,
				R.attr.passwordToggleTint, R.attr.passwordToggleTintMode, R.attr.placeholderText,
				R.attr.placeholderTextAppearance, R.attr.placeholderTextColor, R.attr.prefixText,
				R.attr.prefixTextAppearance, R.attr.prefixTextColor, R.attr.shapeAppearance,
				R.attr.shapeAppearanceOverlay, R.attr.startIconCheckable, R.attr.startIconContentDescription,
				R.attr.startIconDrawable, R.attr.startIconTint, R.attr.startIconTintMode, R.attr.suffixText,
				R.attr.suffixTextAppearance, R.attr.suffixTextColor)
		
		@JvmField
		val themeEnforcementAttrs = intArrayOf(android.R.attr.textAppearance, R.attr.enforceMaterialTheme,
				R.attr.enforceTextAppearance)
		
		// Base64 alphabet
		@JvmField
		val base64Alphabet = byteArrayOf(65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83,
				84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
				112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47)
		
		@JvmField
		val sharedEmptyHolder: t0_2 = t0_2()
		
		@JvmField
		val singleInstance = ImageUrls()
		
		/**
		 * Merges the scope's context with an empty one and adds the default dispatcher when no
		 * interceptor is present. It then starts a SingleDownloadCallback with start mode 1 and
		 * returns it at once. The caller gets the deferred handle, not the block's result.
		 */
		@JvmStatic
		fun startSuspendBlock(scope: BaseCoroutine, block: BinaryFunction): SingleDownloadCallback<Any?> {
			val empty = EmptyCoroutineContext
			val combined = ContextUtils.newContext(scope.coroutineContext, empty, true)
			val dispatcher = DefaultDispatcher.instance
			// The identity check skips adding the dispatcher when the merged context is the
			// dispatcher itself, since it is already its own interceptor.
			val newContext = if (combined !== dispatcher && combined[ContinuationInterceptor] == null) combined.plus(dispatcher) else combined
			val deferred = SingleDownloadCallback<Any?>(newContext, true)
			deferred.start(1, deferred, block)
			return deferred
		}
		
		/**
		 * Appends a short tag for obj: "null", or the class's simple name, then '{' and the
		 * identity hash in hex. An anonymous class has an empty simple name, so the full name cut
		 * after its last '.' is used. For example, "com.x.Foo$1" becomes "Foo$1". A name with no
		 * '.' after its first character is kept whole.
		 */
		@JvmStatic
		fun appendObjectTag(obj: m_2?, builder: StringBuilder) {
			var simpleName: String
			if (obj == null) {
				builder.append("null")
			} else {
				simpleName = obj.javaClass.simpleName
				if (simpleName.length <= 0) {
					simpleName = obj.javaClass.name
					
					var lastIndexOf = simpleName.lastIndexOf('.')
					if (lastIndexOf > 0) {
						lastIndexOf++
						simpleName = simpleName.substring(lastIndexOf)
					}
				}
				builder.append(simpleName)
				builder.append('{')
				builder.append(Integer.toHexString(System.identityHashCode(obj)))
			}
		}
		
		@JvmStatic
		fun getCacheInstance(context: Context): AppServices {
			val services: ServicesHolder
			// Creates MediaUtils.cachedHelper lazily under a lock on the MediaUtils class, so
			// concurrent first calls build one ServicesHolder between them. The provider lookup
			// happens after the lock is released.
			synchronized(MediaUtils::class.java) {
				if (MediaUtils.cachedHelper == null) {
					// The holder is built with the application context when there is one, so it
					// never keeps a screen's context alive. It falls back to the given context
					// when applicationContext is null.
					val config = VideoPreviewHost(0, context.applicationContext ?: context)
					MediaUtils.cachedHelper = ServicesHolder(config)
				}
				services = MediaUtils.cachedHelper!!
			}
			return services.provider.get()
		}
		
		/**
		 * Turns off change animations, the cross-fade on item change, for any SimpleItemAnimator
		 * on the view. Any other animator, or a null animator, is left as it is.
		 */
		@JvmStatic
		fun disableItemAnimations(view: RecyclerView) {
			if (view.itemAnimator is DefaultItemAnimator) {
				(view.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
			}
			if (view.itemAnimator is SimpleItemAnimator) {
				(view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
			}
		}
		
		/**
		 * Suspends until the stream yields its first value and returns it. It throws
		 * NoSuchElementException when the stream ends without yielding one.
		 */
		@JvmStatic
		suspend fun firstOrThrow(stream: ValueStream): Any? {
			// The holder is seeded with a marker object. If the holder still holds that same
			// object, compared by identity, after collection ends, the collector stored nothing. A
			// real null element can still be told apart from an empty stream this way.
			val holder = ValueHolder()
			holder.value = com.google.gson.internal.b_2.o
			val collector = CollectorWrapper(holder)
			try {
				stream.collectInto(collector)
			} catch (e: AbortCollectException) {
				// Only the abort raised by this collector ends the collection quietly
				if (e.owner !== collector) {
					// An abort raised by another collector, such as an outer one, belongs to that
					// collector's caller, so it is rethrown rather than swallowed here.
					throw e
				}
			}
			val result = holder.value
			if (result === com.google.gson.internal.b_2.o) {
				throw NoSuchElementException("Expected at least one element")
			} else {
				return result
			}
		}
		
		@JvmStatic
		fun getViewStyleId(view: View, attr: Int): Int {
			// Resolves attr against the view's own context, with the view's canonical class name
			// passed to ThemeAttrs.resolveAttribute.
			return ThemeAttrs.resolveAttribute(attr, view.context, view.javaClass.canonicalName)
		}
		
		/**
		 * Gives a ResultWrapper for the continuation. A plain continuation gets a new wrapper of
		 * kind 1. An IntrinsicProvider's claimed wrapper is reused only when tryReset succeeds;
		 * otherwise a new wrapper of kind 2 is made.
		 */
		@JvmStatic
		fun wrapResult(continuation: Continuation<Any?>): ResultWrapper<Any?> {
			if (continuation !is IntrinsicProvider) {
				return ResultWrapper(1, continuation)
			} else {
				var wrapper: ResultWrapper<Any?>? = continuation.claimContinuation()
				if (wrapper == null || !wrapper.tryReset()) wrapper = null
				return wrapper ?: ResultWrapper(2, continuation)
			}
		}
		
		/**
		 * Returns true only when the colour's relative luminance (Y in XYZ, scaled back to 0..1)
		 * is above 0.5. Colour 0 returns false without any computation, and the alpha channel is
		 * ignored. Opaque white gives Y = 100, so 1.0 and true. A grey of 128 linearises to about
		 * 0.216 and returns false.
		 */
		@JvmStatic
		fun isColorDark(color: Int): Boolean {
			if (color != 0) {
				val xyzCache = ColorTools.tempXyz
				// The XYZ scratch array is cached per ColorTools.tempXyz and created on first use,
				// so repeated calls don't allocate a new array.
				var xyz = xyzCache.get() as DoubleArray?
				if (xyz == null) {
					xyz = DoubleArray(3)
					xyzCache.set(xyz)
				}
				val red = Color.red(color)
				val green = Color.green(color)
				val blue = Color.blue(color)
				if (xyz.size != 3) {
					throw IllegalArgumentException("outXyz must have a length of 3.")
				}
				// Linearize the sRGB channels
				val redNorm = red / 255.0
				// sRGB decoding: values below 0.04045 are divided by 12.92, and the rest use ((v +
				// 0.055) / 1.055)^2.4. For example, 128/255 ≈ 0.502 becomes about 0.216.
				val redLinear = if (redNorm < 0.04045) redNorm / 12.92 else Math.pow((redNorm + 0.055) / 1.055, 2.4)
				val greenNorm = green / 255.0
				val greenLinear = if (greenNorm < 0.04045) greenNorm / 12.92 else Math.pow((greenNorm + 0.055) / 1.055, 2.4)
				val blueNorm = blue / 255.0
				val blueLinear = if (blueNorm < 0.04045) blueNorm / 12.92 else Math.pow((blueNorm + 0.055) / 1.055, 2.4)
				// The rows are the sRGB (D65) to XYZ matrix. Only xyz[1], the luminance row whose
				// weights sum to 1, decides the result.
				xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
				xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
				xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
				if (xyz[1] / 100.0 > 0.5) {
					return true
				}
			}
			return false
		}
		
		/**
		 * mask bit 1 drops the context argument and uses an empty context instead. Bit 2 selects
		 * start mode 1 with a ChildCoroutine that holds the block; without it, an
		 * IndependentCoroutine starts in mode 0. For example, mask 3 gives an empty context, a
		 * ChildCoroutine and mode 1.
		 */
		@JvmStatic
		fun startCoroutineWithOptions(scope: BaseCoroutine, context: CoroutineContext, block: BinaryFunction, mask: Int) {
			var baseContext: CoroutineContext = context
			if ((mask and 1) != 0) {
				baseContext = EmptyCoroutineContext
			}
			val start = if ((mask and 2) != 0) 1 else 0
			var newContext = ContextUtils.newContext(scope.coroutineContext, baseContext, true)
			val dispatcher = DefaultDispatcher.instance
			if (newContext !== dispatcher && newContext[ContinuationInterceptor] == null) {
				newContext = newContext.plus(dispatcher)
			}
			val coroutine: Coroutine<Unit>
			if (start == 1) {
				coroutine = ChildCoroutine(newContext, block)
			} else {
				coroutine = IndependentCoroutine(newContext, true)
			}
			coroutine.start(start, coroutine, block)
		}
		
		/**
		 * Scales the colour's alpha by fraction, rounded, then composites it over background.
		 * Alpha 255 at fraction 0.5 gives 127.5, which rounds to 128.
		 */
		@JvmStatic
		fun scaleColorAlpha(fraction: Float, background: Int, color: Int): Int {
			return ColorTools.composite(ColorTools.withAlpha(color, Math.round(Color.alpha(color) * fraction)), background)
		}
		
		@JvmStatic
		fun newArrayList(vararg items: Any?): ArrayList<Any?> {
			// No arguments gives an empty list. Otherwise the items are copied into a new list
			// through ArrayCollection, so the list is not backed by the vararg array.
			return if (items.isEmpty()) ArrayList() else ArrayList(ArrayCollection(items))
		}
		
		@JvmStatic
		fun isUnsafeHttpMethod(method: String): Boolean {
			// The comparison is case-sensitive and exact, so "get" or "Get" count as unsafe. Any
			// method other than "GET" and "HEAD" returns true.
			return !method.equals("GET") && !method.equals("HEAD")
		}
		
		@JvmStatic
		fun unwrapFailure(value: Any?): Any? {
			// A FailureResult becomes a failure built from its cause. Any other value, null
			// included, is returned unchanged.
			return if (value is FailureResult) CommonUtils.createFailure(value.cause) else value
		}
		
		/**
		 * Runs block under the continuation's context merged with context, and returns its result
		 * or the suspension value.
		 */
		@JvmStatic
		fun withCoroutineContext(continuation: Continuation<Any?>, context: CoroutineContext, block: BinaryFunction): Any? {
			val oldContext = continuation.context
			val newContext: CoroutineContext
			// When no element of context needs copying (ContextFold.hasCopyable folds to false), a
			// plain plus is enough. Otherwise ContextUtils.newContext merges the two.
			newContext = if (!(context.fold(false, ContextFold.hasCopyable) as Boolean)) {
				oldContext.plus(context)
			} else {
				ContextUtils.newContext(oldContext, context, false)
			}
			// A cancelled job in the merged context stops the call here, before any coroutine is
			// created.
			MediaUtils.throwIfCancelled(newContext)
			val result: Any?
			if (newContext === oldContext) {
				val coroutine = DetachedCoroutine(continuation, newContext)
				result = com.bumptech.glide.manager.f_2.n(coroutine, coroutine, block)
			} else {
				val key = ContinuationInterceptor
				if (newContext[key] == oldContext[key]) {
					// Same dispatcher: run in place with the new thread context
					val coroutine = UndispatchedCoroutine(continuation, newContext)
					// The thread context is switched for the block and restored in finally, so an
					// exception from the block still leaves the thread's previous state in place.
					val oldState = ContextState.update(newContext, null)
					result = try {
						com.bumptech.glide.manager.f_2.n(coroutine, coroutine, block)
					} finally {
						ContextState.restore(newContext, oldState)
					}
				} else {
					// A different interceptor means the block must be dispatched. It is resumed
					// through the new dispatcher, and the caller then waits on awaitResult.
					val coroutine = SuspendCallback(continuation, newContext)
					try {
						ContinuationDispatch.resumeCancellable(CommonUtils.intercepted(CommonUtils.createUnintercepted(coroutine, coroutine, block)), Unit, null)
					} catch (e1: Throwable) {
						// A failure while dispatching first completes the coroutine with that
						// failure, so it is not left pending, and is then rethrown to the caller.
						coroutine.completeWith(CommonUtils.createFailure(e1))
						throw e1
					}
					
					result = coroutine.awaitResult()
				}
			}
			return result
		}
		
		/**
		 * Does anything only when the development flag is on and the device's
		 * development_settings_enabled global setting is nonzero. A failed settings read is logged
		 * and counted as off.
		 */
		@JvmStatic
		fun updateAdDebugLogging(context: Context) {
			val lock = AdDebugState.lock
			val developmentSetting = DebugFlags.developmentSetting
			val flagDevelopment = developmentSetting.value() as Boolean
			var enable = false
			var devSettingsMode = 0
			if (flagDevelopment) {
				try {
					devSettingsMode =
							Settings.Global.getInt(context.contentResolver, "development_settings_enabled", 0)
					if (devSettingsMode != 0) {
						enable = true
					}
				} catch (e: Exception) {
					AdLogger.logError("Fail to determine debug setting.", e)
				}
			}
			if (!enable) {
				return
			}
			var alreadyEnabled = false
			// Only the read of AdDebugState.enabled is under the lock; the update is started
			// outside it. Two callers that both read false can both start an update.
			synchronized(lock) {
				alreadyEnabled = AdDebugState.enabled
			}
			if (!alreadyEnabled) {
				val pending = StickerDetailFragment(context).start()
				AdLogger.logInfo("Updating ad debug logging enablement.")
				// The pending update is not awaited here; its failures are only logged under the
				// given name.
				FutureLogger.logFailures(pending, "AdDebugLogUpdater.updateEnablement")
			}
		}
		
		/**
		 * Sniffs the boxes at the start of an MP4 stream using peeks only. It returns true when a
		 * recognised brand is found in ftyp and the file's fragmentation matches expectFragmented.
		 */
		@JvmStatic
		fun checkMp4Boxes(input: StreamReader, expectFragmented: Boolean): Boolean {
			val inputLength = input.length()
			val knownLength = inputLength
			// The search budget is 4096 bytes, or the whole input when its length is known and
			// smaller.
			var bytesToSearch = (if (knownLength != -1L && inputLength <= 4096L) inputLength else 4096L).toInt()
			val buffer = ByteReader(64)
			var bytesSearched = 0
			var foundGoodFileType = false
			var isFragmented = false
			while (true) {
				if (bytesSearched < bytesToSearch) {
					buffer.reset(8)
					if (input.tryPeek(buffer.data, 0, 8, true)) {
						var atomSize = buffer.readUnsignedInt()
						val atomType = buffer.readInt()
						var headerSize = 16
						// A size of 1 means a 16-byte header whose real size is the 64-bit value
						// after the type. Any other size uses an 8-byte header.
						if (atomSize == 1L) {
							// 64-bit extended size follows the header
							input.peek(buffer.data, 8, 8)
							buffer.setPosition(8)
							atomSize = buffer.readUnsignedLong()
						} else {
							if (atomSize == 0L) {
								// Box extends to the end of the input
								val endPosition = input.length()
								// When the input length is unknown, the size stays 0, and the
								// header check below rejects the stream.
								if (endPosition != -1L) {
									atomSize = endPosition - input.position() + 8L
								}
							}
							headerSize = 8
						}
						val headerLength = headerSize.toLong()
						// A box smaller than its own header can't be valid, so the stream is
						// rejected outright.
						if (atomSize < headerLength) {
							return false
						}
						bytesSearched += headerSize
						// "moov": search its contents as well
						if (atomType == 1836019574) {
							// Unlike other boxes, this one's data is not skipped. The budget grows
							// by its size, capped at the input length, so the loop goes on into
							// its child boxes.
							bytesToSearch += atomSize.toInt()
							if (knownLength != -1L && bytesToSearch > inputLength) {
								bytesToSearch = inputLength.toInt()
							}
							continue
						}
						// "moof" or "mvex": the file is fragmented
						if (atomType == 1836019558 || atomType == 1836475768) {
							// Finding one of these boxes ends the search early. The result then
							// depends on whether ftyp was already accepted.
							isFragmented = true
							break
						}
						// Only a box that ends inside the budget is examined. A box that runs past
						// it ends the loop as unfragmented.
						if (bytesSearched + atomSize - headerLength < bytesToSearch) {
							val atomDataSize = (atomSize - headerLength).toInt()
							bytesSearched += atomDataSize
							// "ftyp": check the major and compatible brands
							if (atomType == 1718909296) {
								// The data must hold at least the major brand and minor version, 4
								// bytes each.
								if (atomDataSize < 8) {
									return false
								}
								buffer.reset(atomDataSize)
								input.peek(buffer.data, 0, atomDataSize)
								// The data is read as 4-byte words: the major brand, the minor
								// version (word 1, skipped) and then the compatible brands. For
								// example, 16 bytes gives 4 words, 3 of them brands.
								val brandCount = atomDataSize shr 2
								var brandIndex = 0
								while (brandIndex < brandCount) {
									if (brandIndex == 1) {
										// Skip the minor version
										buffer.skipBytes(4)
									} else {
										var brand = buffer.readInt()
										// "3gp" brands are all accepted
										if (brand ushr 8 == 3368816) {
											// The break leaves only the brand loop. The outer loop
											// keeps scanning the following boxes for
											// fragmentation.
											foundGoodFileType = true
											break
										}
										if (brand == 1751476579) {
											brand = 1751476579
										}
										var known = false
										for (type in knownBoxTypes) {
											if (type == brand) {
												known = true
												break
											}
										}
										if (known) {
											foundGoodFileType = true
											break
										}
									}
									brandIndex++
								}
								// An ftyp with no recognised brand rejects the stream at once.
								if (!foundGoodFileType) {
									return false
								}
							} else if (atomDataSize != 0) {
								// Other boxes are skipped by moving the peek position, so the
								// stream's read position is never moved.
								input.skipPeek(atomDataSize)
							}
							continue
						}
					}
				}
				// Reached when the budget is spent, a header can't be peeked or a box runs past
				// the budget. All of these count as unfragmented.
				isFragmented = false
				break
			}
			// Both must hold: a recognised brand, and fragmentation equal to expectFragmented. A
			// file with no ftyp at all returns false.
			return foundGoodFileType && expectFragmented == isFragmented
		}
	}
	
	/**
	 * A null binder gives null. A binder whose local interface is already an AssetModuleService,
	 * in the same process, is returned directly; any other binder is wrapped in a proxy.
	 */
	override fun asInterface(binder: IBinder?): Any? {
		val stubCode = AssetModuleConstants.value
		return if (binder == null) {
			null
		} else {
			val localInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
			val service = if (localInterface is AssetModuleService) {
				localInterface
			} else {
				AssetModuleServiceProxy(binder)
			}
			service
		}
	}
	
	/**
	 * obj must be a ResultSink, or the cast throws. The sink receives the failure made by
	 * ErrorFactory.create with code 11.
	 */
	override fun notifyFailed(obj: Any?) {
		(obj as ResultSink).onFailure(ErrorFactory.create(11, null, null))
	}
	
	/**
	 * Builds new interceptors on each call, with the cache interceptor placed before the network
	 * interceptor.
	 */
	override fun createInterceptors(): Array<Interceptor> {
		val flags = AdConstants.flags
		return arrayOf(CacheInterceptor(), NetworkInterceptor())
	}
	
	/**
	 * Each call wraps the given JSONObject in a new ParsedJson.
	 */
	override fun parseJsonObject(json: JSONObject): Any {
		return ParsedJson(json)
	}
	
	override fun bindTo(vh: Any?, srcRec: BindingKey) {
		val vHolder = vh as AdHolder
	}
	
	/**
	 * Returns a new DefaultHolder on each call, so callers never share one.
	 */
	override fun createDefaultInstance(): Any {
		return DefaultHolder()
	}
}
