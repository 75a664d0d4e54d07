/*
 * Builds the selection grid's list for an album: children are fetched on the IO dispatcher, extra
 * items and an optional PlainItem go in front, then up to ten RankedItem separators are placed
 * from maxSpan and spacing. The result is published as MediaData to pagedItemsLiveData, which must
 * happen on the main thread.
 */
package gallery.simple.viewmodel

import app.gallery.data.selectAlbumChildrenSuspend
import app.gallery.model.Album
import app.gallery.model.BaseMediaItem2
import app.gallery.model.ExtraItem
import app.gallery.model.NamedItem
import app.gallery.model.PlainItem
import app.gallery.model.RankedItem
import media.data.MediaData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectAlbumChildrenListCoroutine(
    private val viewModel: SelectViewModel,
    private val album: Album?,
    private val position: Int,
    private val extraItems: List<NamedItem>,
    private val showAddItem: Boolean,
    private val maxSpan: Int,
    private val spacing: Int
) {

    suspend fun invokeSuspend() {
        val repository = viewModel.repository
        val children = withContext(Dispatchers.IO) { repository.selectAlbumChildrenSuspend(album, position) }

        val items = ArrayList<BaseMediaItem2>()
        items.addAll(children)
        if (extraItems.isNotEmpty()) {
            // Extra items keep their order at the front, and the PlainItem added next goes ahead
            // of them.
            items.addAll(0, extraItems)
        }
        if (showAddItem) {
            items.add(0, PlainItem())
        }

        var mediaData = MediaData(items, children, 3)
        if (items.isNotEmpty()) {
            val span = maxSpan
            val gap = spacing
            val itemsWithRanks = ArrayList<BaseMediaItem2>()
            itemsWithRanks.addAll(items)
            // size is the count before any insertion and bounds both the loop and where a
            // separator may go, while indexes into itemsWithRanks shift as separators are added.
            val size = itemsWithRanks.size
            if (span != 0) {
                if (size < span) {
                    // With fewer items than one span, a single RankedItem with no rank set is
                    // appended at the end.
                    itemsWithRanks.add(RankedItem())
                } else {
                    val spanF = span.toFloat()
                    val start = (spanF / 2.0f).toInt()
                    // For example span 4 gives start 2 and step 6; span 1 gives start 0 and step
                    // 1, and j 0 is skipped below.
                    val stepSize = (spanF * 1.5f).toInt()
                    // Insert at most 10 rank separators at regular positions
                    var insertCount = 0
                    for (j in start until size step stepSize) {
                        if (j != 0) {
                            if (insertCount >= 10) {
                                break
                            }
                            insertCount++
                            val rankPos = j
                            val currentSize = itemsWithRanks.size
                            var prevIndex = -1
                            // search backwards from rankPos for the last ExtraItem/RankedItem
                            if (rankPos >= 0) {
                                var idx = rankPos
                                while (true) {
                                    val prev = idx - 1
                                    val item = itemsWithRanks[idx]
                                    if (item is ExtraItem || item is RankedItem) {
                                        prevIndex = idx
                                        break
                                    }
                                    if (prev < 0) break
                                    idx = prev
                                }
                            }
                            // first ExtraItem/RankedItem from rankPos on, or the last index if none
                            var nextIndex = rankPos
                            var foundAt = -1
                            var idx = nextIndex
                            while (idx < currentSize) {
                                val next = idx + 1
                                val item = itemsWithRanks[idx]
                                if (item is ExtraItem || item is RankedItem) {
                                    foundAt = idx
                                    break
                                }
                                idx = next
                            }
                            nextIndex = if (foundAt != -1) foundAt else currentSize - 1
                            // spacing is used as a modulus here, so it must be non-zero whenever
                            // this test is reached.
                            if (nextIndex != j + 1 && nextIndex - j >= gap) {
                                // Example with span 4, gap 3 and ten plain items: j 2 finds
                                // prevIndex -1 and nextIndex 9, so 2 + 3 - 3 % 3 + 1 = 6 and a
                                // RankedItem goes in at 6. At j 8 that separator is prevIndex, and
                                // nextIndex 10 is not below size 10, so nothing is added.
                                nextIndex = j + gap - (j - prevIndex) % gap + 1
                            }
                            if (nextIndex >= 0 && nextIndex < size) {
                                val rankedItem = RankedItem()
                                rankedItem.rank = nextIndex
                                val source = itemsWithRanks[j]
                                rankedItem.dateTaken = source.dateTaken
                                itemsWithRanks.add(nextIndex, rankedItem)
                            }
                        }
                    }
                }
            }
            // Replaces mediaData even when span is 0 and nothing was inserted.
            mediaData = MediaData(itemsWithRanks, children, 3)
        }
        viewModel.pagedItemsLiveData.value = mediaData
    }
}
