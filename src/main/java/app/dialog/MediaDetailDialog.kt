/*
 * Dialog fragment showing details of one MediaItem taken from its arguments. onCreateView inflates
 * the layout and binds every text and row view. onViewCreated resolves the file, fills in name,
 * time, size and path, and adds EXIF device, focal length and aperture for images, or resolution
 * and duration for videos, showing or hiding rows as values exist. onStart then centres the window
 * at a fixed width.
 */
package app.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import dateformat.DateFormatUtil
import androidx.exifinterface.media.ExifInterface
import app.util3.DateFormatter
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.manager.ExifMimeTypes
import java.io.File
import java.text.DecimalFormat
import kotlin.math.roundToInt

class MediaDetailDialog : DialogFragment() {
    lateinit var name: AppCompatTextView
    lateinit var time: AppCompatTextView
    lateinit var location: AppCompatTextView
    lateinit var resolution: AppCompatTextView
    lateinit var size: AppCompatTextView
    lateinit var path: AppCompatTextView
    lateinit var device: AppCompatTextView
    lateinit var focalLength: AppCompatTextView
    lateinit var aperture: AppCompatTextView
    lateinit var duration: AppCompatTextView
    lateinit var resolutionLayout: LinearLayout
    lateinit var deviceLayout: LinearLayout
    lateinit var locationLayout: LinearLayout
    lateinit var focalLengthLayout: LinearLayout
    lateinit var apertureLayout: LinearLayout
    lateinit var durationLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Every lateinit view is bound here, and onViewCreated writes to them, so reading any of
        // them before this runs throws UninitializedPropertyAccessException.
        val root = View.inflate(context, R.layout.dialog_media_detail, container)
        name = root.findViewById(R.id.name)
        time = root.findViewById(R.id.time)
        location = root.findViewById(R.id.location)
        resolution = root.findViewById(R.id.resolution)
        duration = root.findViewById(R.id.duration)
        size = root.findViewById(R.id.size)
        path = root.findViewById(R.id.path)
        device = root.findViewById(R.id.device)
        focalLength = root.findViewById(R.id.focal_length)
        aperture = root.findViewById(R.id.aperture)
        resolutionLayout = root.findViewById(R.id.resolution_layout)
        deviceLayout = root.findViewById(R.id.device_layout)
        locationLayout = root.findViewById(R.id.location_layout)
        focalLengthLayout = root.findViewById(R.id.focal_length_layout)
        apertureLayout = root.findViewById(R.id.aperture_layout)
        durationLayout = root.findViewById(R.id.duration_layout)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clears the window's default background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Without arguments or a parcelled item, the views are left as inflated.
        val bundle = arguments ?: return
        val mediaItem = bundle.getParcelable<MediaItem>("media_item") ?: return
        // Path choice: not expiring and not useFileUri uses path; expiring uses contentPath
        // whatever useFileUri is; useFileUri alone uses filePath. A null result stops here.
        val filePath =
            (if (!mediaItem.isExpiring && !mediaItem.useFileUri) mediaItem.path else if (mediaItem.isExpiring) mediaItem.contentPath else mediaItem.filePath)
                ?: return
        val file = File(filePath)
        // A missing file shows disk_io_error and dismisses only when a context is attached; either
        // way the rest is skipped.
        if (!file.exists()) {
            context?.let {
                Toast.makeText(it, R.string.disk_io_error, Toast.LENGTH_SHORT).show()
                dismiss()
            }
            return
        }
        name.text = file.name
        time.text = DateFormatUtil.format("yyyy/MM/dd HH:mm:ss", mediaItem.dateTaken)
        when (mediaItem) {
            is ImageItem -> {
                // Resolution shows only when both sides are known, e.g. 4000 and 3000 give "4000 x
                // 3000"; a zero on either side hides the row.
                if (mediaItem.width != 0 && mediaItem.height != 0) {
                    resolution.text = mediaItem.width.toString() + " x " + mediaItem.height
                } else {
                    resolutionLayout.visibility = View.GONE
                }
                // Exif tags are read only when ExifMimeTypes.isSupported returns true for the MIME type.
                if (ExifMimeTypes.isSupported(mediaItem.mimeType)) {
                    val exif = ExifInterface(filePath)
                    val make = exif.getAttribute("Make")
                    val model = exif.getAttribute("Model")
                    // The device row is filled only when both Make and Model exist, joined by one
                    // space.
                    if (make != null && model != null) {
                        val exifStringBuilder = StringBuilder()
                        exifStringBuilder.append(make).append(" ").append(model)
                        deviceLayout.visibility = View.VISIBLE
                        device.text = exifStringBuilder.toString()
                    }
                    // A missing FocalLength tag, or one that cannot be parsed as a number, gives
                    // 0.0, and that skips the row.
                    val focalLengthValue = exif.getAttribute("FocalLength")?.let {
                        try {
                            exif.getAttributeDouble("FocalLength", 0.0)
                        } catch (e: NumberFormatException) {
                            0.0
                        }
                    } ?: 0.0
                    if (focalLengthValue != 0.0) {
                        // Re-reads the same tag and appends its Double text, e.g. 4.25 becomes
                        // "4.25mm".
                        val focalStringBuilder =
                            StringBuilder().append(exif.getAttribute("FocalLength")?.let {
                                try {
                                    exif.getAttributeDouble("FocalLength", 0.0)
                                } catch (e: NumberFormatException) {
                                    0.0
                                }
                            } ?: 0.0)
                                .append("mm")
                        focalLengthLayout.visibility = View.VISIBLE
                        focalLength.text = focalStringBuilder.toString()
                    }
                    val fNumber = exif.getAttribute("FNumber")
                    if (fNumber != null) {
                        // FNumber is shown as its raw EXIF string after "f/", e.g. "1.8" becomes
                        // "f/1.8".
                        val focalStringBuilder = StringBuilder().append("f/").append(fNumber)
                        apertureLayout.visibility = View.VISIBLE
                        aperture.text = focalStringBuilder.toString()
                    }
                }
            }
            is VideoItem -> {
                // For videos, extraData takes the place of the width x height text when present;
                // with neither, the row is hidden.
                val extraData = mediaItem.extraData
                if (extraData != null) {
                    resolution.text = extraData
                    resolutionLayout.visibility = View.VISIBLE
                } else if (mediaItem.width != 0 && mediaItem.height != 0) {
                    resolution.text = mediaItem.width.toString() + " x " + mediaItem.height
                    resolutionLayout.visibility = View.VISIBLE
                } else {
                    resolutionLayout.visibility = View.GONE
                }
                durationLayout.visibility = View.VISIBLE
                duration.text = DateFormatter.formatDuration(mediaItem.stamp)
            }
        }
        // A negative stored size falls back to the file length at mediaItem.path, not the resolved
        // filePath; a null path keeps the negative value.
        var length = mediaItem.size.toLong()
        if (length < 0 && mediaItem.path != null) {
            length = File(mediaItem.path!!).length()
        }
        // Sizes step by 1024 with integer division: 500000 bytes gives kSize 488 and "488 K";
        // kSize 1023 still prints in K.
        val kSize = length / 1024
        val stringBuilder = StringBuilder()
        if (kSize < 1024) {
            stringBuilder.append(kSize).append(" K")
        } else {
            // mSize is whole megabytes, and the two decimals come from the remainder: 5000000
            // bytes gives kSize 4882 and mSize 4, and 786/1024 = 0.7676 times 100 rounds to 77, so
            // the text is "4.77 M".
            val mSize = (kSize / 1024).toFloat()
            val decimalFormat = DecimalFormat("0.00")
            // Above 1024 M the whole part is mSize/1024 and the fraction mSize%1024/1024 rounded
            // to two places, so mSize 1536 gives "1.50 G"; exactly 1024 stays in the M branch as
            // "1024.00 M".
            if (mSize > 1024) {
                val gSize = mSize.toInt() / 1024
                stringBuilder.append(decimalFormat.format((gSize + (mSize % 1024 / 1024 * 100).roundToInt() / 100.0f).toDouble()))
                    .append(" G")
            } else {
                val fSize = mSize + (kSize % 1024 / 1024.0f * 100).roundToInt() / 100.0f
                stringBuilder.append(decimalFormat.format(fSize.toDouble())).append(" M")
            }
        }
        size.text = stringBuilder.toString()
        // Items with useFileUri show the cgallery_encrypted string in place of a path.
        if (mediaItem.useFileUri) {
            path.setText(R.string.cgallery_encrypted)
        } else {
            path.text = mediaItem.path
        }
        // The location row appears only when extraText is set, though its text comes from the four
        // fields below.
        if (mediaItem.extraText != null) {
            val locationBuilder = StringBuilder()
            // extraNote leads with no separator and each later non-null part gets a ", " prefix,
            // so A, B, C and D give "A, B, C, D".
            val place = mediaItem.extraNote
            if (place != null) {
                locationBuilder.append(place)
            }
            val district = mediaItem.extraMeta
            if (district != null) {
                locationBuilder.append(", ").append(district)
            }
            val city = mediaItem.extraLabel
            if (city != null) {
                locationBuilder.append(", ").append(city)
            }
            val country = mediaItem.extraOrigin
            if (country != null) {
                locationBuilder.append(", ").append(country)
            }
            locationLayout.visibility = View.VISIBLE
            location.text = locationBuilder.toString()
        }
    }

    override fun onStart() {
        super.onStart()
        // Centred, with the width from dialog_detail_width and the height wrapping the content;
        // the width is set only while a context is attached.
        dialog?.window?.setGravity(Gravity.CENTER)
        context?.let {
            dialog?.window?.setLayout(
                it.resources.getDimensionPixelSize(R.dimen.dialog_detail_width),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // Resource 0 removes the decor view's background, matching the transparent window
        // background set in onViewCreated.
        dialog?.window?.decorView?.setBackgroundResource(0)
    }

    companion object {
        /** The details of item, shown under the tool bar's library name. */
        @JvmStatic
        fun create(libraryName: String, item: MediaItem, isVideo: Boolean) = MediaDetailDialog().apply {
            // Only the item goes into the arguments, under the "media_item" key that onViewCreated
            // reads back.
            arguments = Bundle().apply { putParcelable("media_item", item) }
        }
    }
}
