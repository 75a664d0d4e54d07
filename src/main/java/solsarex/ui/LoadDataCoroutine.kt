/*
 * Fills the cutout dialog in two phases. loadData runs loadImage on the IO dispatcher, then
 * updateAdapter on the main thread, so the adapter only reads groups that are fully built.
 * loadImage turns resource arrays into shape groups and a flat shapeList. It resolves a file path
 * from mImageUri or mPath, decodes a size-capped bitmap and runs the portrait segmenter when one
 * exists. updateAdapter refreshes the title list and then chooses the next step. It reports an AI
 * error, falls back to async loading, or marks segmentation ready and posts message 1.
 */
package solsarex.ui

import android.content.ContentUris
import android.media.ExifInterface
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaQuery
import model.CutoutGroup
import model.CutoutShape
import shape.ShapeNames

internal suspend fun SolsaRex2DialogFragment.loadData() {
    withContext(Dispatchers.IO) {
        loadImage()
    }
    withContext(Dispatchers.Main) {
        updateAdapter()
    }
}

private suspend fun SolsaRex2DialogFragment.loadImage() {
    // isSegReady stays false from here until updateAdapter sets it after a successful
    // segmentation.
    lastAiClickTime = System.currentTimeMillis()
    isSegReady = false
    val resources = resources
    val base = resources.getStringArray(R.array.cutout_shape_base)
    val animal = resources.getStringArray(R.array.cutout_shape_animal)
    val plant = resources.getStringArray(R.array.cutout_shape_plant)
    val letter = resources.getStringArray(R.array.cutout_shape_letter)
    val vehicle = resources.getStringArray(R.array.cutout_shape_vehicle)
    val fruit = resources.getStringArray(R.array.cutout_shape_fruit)
    // Entries are matched by index with shapeResIds and titleResIds, so all three must list the
    // groups in the same order. Each name array must be at least as long as its group's resource
    // ids.
    val shapeNameRes = arrayOf(base, animal, plant, letter, vehicle, fruit)
    aiTitleGroupItems.clear()
    var position = 0
    val shapeGroups = shapeResIds.size
    for (groupIndex in 0 until shapeGroups) {
        val resIds = shapeResIds[groupIndex]
        val cutoutShapeNameRes = shapeNameRes[groupIndex]
        val group = CutoutGroup()
        group.titleResId = titleResIds[groupIndex]
        val items: MutableList<CutoutShape> = ArrayList()
        for (i in resIds.indices) {
            val item = CutoutShape()
            item.name = ShapeNames.toShapeName(cutoutShapeNameRes[i])
            item.resId = resIds[i]
            items.add(item)
        }
        // startIndex is the group's offset into the flattened shapeList. For example, groups of 10
        // and 8 shapes get 0 and 10, and a third group starts at 18.
        group.startIndex = position
        position += resIds.size
        group.shapeItems = items
        aiTitleGroupItems.add(group)
    }
    // Flattening in group order keeps each startIndex pointing at that group's first shape.
    shapeList.clear()
    val groupCount = aiTitleGroupItems.size
    for (groupIndex in 0 until groupCount) {
        shapeList.addAll(aiTitleGroupItems[groupIndex].shapeItems)
    }
    // The bitmap is decoded only once, and an existing one is kept.
    if (mOriginalBitmap == null) {
        val activity = this.activity
        var queryPath: String? = null
        if (mImageUri != null) {
            if (DocumentsContract.isDocumentUri(activity, mImageUri)) {
                val docId = DocumentsContract.getDocumentId(mImageUri)
                if ("com.android.providers.media.documents" == mImageUri!!.getAuthority()) {
                    // The second colon-separated field of a media document id is used as the
                    // MediaStore _id.
                    val id = docId!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                    val selection = "_id=?"
                    val selectionArgs = arrayOf<String?>(id)
                    queryPath = MediaQuery.queryPath(
                        activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs
                    )
                } else if ("com.android.providers.downloads.documents" == mImageUri!!.getAuthority()) {
                    // The downloads document id is parsed as a number and appended to the public
                    // downloads content URI.
                    val contentUri =
                        ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            java.lang.Long.valueOf(
                                docId
                            )
                        )
                    queryPath = MediaQuery.queryPath(activity, contentUri, null, null)
                }
            } else if ("content".equals(mImageUri!!.getScheme(), ignoreCase = true))
                queryPath = MediaQuery.queryPath(activity, mImageUri, null, null)
            else if ("file" == mImageUri!!.getScheme()) queryPath = mImageUri!!.getPath()
        }
        // A non-empty mPath overrides any path resolved from the URI.
        if (!TextUtils.isEmpty(mPath)) {
            queryPath = mPath
        }

        if (!TextUtils.isEmpty(queryPath)) {
            try {
                // If the EXIF size tags are missing or not numeric, the exception is caught and
                // the earlier mq_ values stay in place.
                val exifInterface =
                    ExifInterface(queryPath!!)
                mq_MaxValue =
                    Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))
                mq_MiddleValue =
                    Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH))
            } catch (e2: Exception) {
                e2.printStackTrace()
            }

            val width = mq_MaxValue
            val height = mq_MiddleValue
            val level = mCpuLevel
            val manualMax = mScreenWidth
            // Decode size bucket chosen from the image's largest side.
            val defaultMax =
                if (width <= 0 || height <= 0) 1080 else Math.max(width, height)
                    .let {
                        if (it < 720) 720
                        else if (it < 1080) 1080
                        else if (it < 1920) 1440
                        else if (it < 3000) 1920
                        else 3000
                    }
            // Level 1 caps the size at 1080. Level 0 uses the screen width when it is smaller than
            // defaultMax. Other levels keep defaultMax. For example, level 0 with defaultMax 1920
            // on a 1080-wide screen gives 1080.
            val baseMax = if (level == 1) Math.min(
                defaultMax,
                1080
            ) else if (level != 0 || defaultMax <= manualMax) defaultMax else manualMax
            // Because of this cap, the 3000 bucket is decoded at 1920.
            val finalMax = Math.min(baseMax, 1920)
            val displayGlideReqOptions = RequestOptions.centerInsideTransform()
            val requestBuilder = Glide.with(activity!!)
                .asBitmap()
                .apply(displayGlideReqOptions)
            val loadOptions = RequestOptions.centerInsideTransform()
                .override(finalMax, finalMax)
                .centerInside()
            // submit().get() blocks until Glide finishes decoding, which is why loadImage runs on
            // the IO dispatcher.
            mOriginalBitmap = requestBuilder
                .load(queryPath)
                .apply(loadOptions)
                .submit()
                .get()
            withContext(Dispatchers.Main) {
                mSolsaRexView.setBitmap(mOriginalBitmap)
            }
        }
    }
    // Segmentation needs mOriginalBitmap to be set by this point.
    val segmenter = portraitSegmenter
    if (segmenter != null) {
        segmenter.prepareSeg(requireContext())
        mCutoutBitmap = segmenter.segmentBitmap(mOriginalBitmap!!)
    }
}
private  fun SolsaRex2DialogFragment.updateAdapter() {
    val titleAdapter = mTitleAdapter!!
    val groups = aiTitleGroupItems
    if (groups != null) {
        titleAdapter.dataList.clear()
        titleAdapter.dataList.addAll(groups)
        titleAdapter.notifyDataSetChanged()
    }
    // Pending message 2 is dropped before the next step is chosen.
    mHandler?.removeMessages(2)
    if (!isCanUseSolsaRex) {
        onAiError()
        return
    }
    // If segmentation produced no cutout, loading falls back to loadBitmapAsync and isSegReady is
    // left unset.
    if (mCutoutBitmap == null) {
        loadBitmapAsync()
        return
    }
    val handler = mHandler
    if (handler != null) {
        isSegReady = true
        // isSegReady becomes true only when a handler exists, and message 1 follows 100 ms later.
        handler.sendEmptyMessageDelayed(1, 100)
    }
}
