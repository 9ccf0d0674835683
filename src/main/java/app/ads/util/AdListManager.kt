/*
 * Inserts ad placeholder VideoItems into a video list, strips them out again, and maps positions
 * between the padded list and the plain data list. The ad count comes from a config fetched once
 * at first use. A null config, a zero count or isOverlay set to false makes the public methods
 * return the list or index as given. Placeholders carry adItemId, and removal finds them by that
 * id.
 */
package app.ads.util

import android.os.Build
import app.player2.AdConfig
import app.player2.ConfigProvider
import app.player2.IConfigSource
import app.playlist.VideoItem

object AdListManager {
    private var config: AdConfig?
    private var adInterval : Int = 10
    /**
     * Marks a placeholder, so any real item with this id would also be dropped by removeAds.
     */
    private var adItemId: Long = -999L
    private var adFolderPath: String = "video_ad_folder_path"
    /**
     * Each public call reloads this from the config before using it.
     */
    private var cachedAdCount: Int = 0

    init {
        val configSource: IConfigSource? = ConfigProvider.getSource()
        config = configSource?.getAdConfig()
    }

    /**
     * Counts the ad slots at or before index in the padded list, where slot i sits at adInterval*i
     * + i (11, 22, 33 with the default interval). For example, with 3 ads, index 23 passes 11 and
     * 22 but not 33, giving 2.
     */
    private fun countAdSlots(index: Int): Int {
        cachedAdCount = config?.getAdCount() ?: 0
        if (cachedAdCount == 0) return index
        var count = 0
        for (i in 1..cachedAdCount) {
            if (index >= (adInterval * i + i)) count++
        }
        return count
    }

    private fun isAdItem(item: VideoItem): Boolean = item.getItemId() == adItemId

    fun insertAds(videoItems: List<VideoItem>?, isOverlay: Boolean = true): MutableList<VideoItem> {
        if (videoItems.isNullOrEmpty()) return mutableListOf()
        val newList = videoItems.toMutableList()
        cachedAdCount = config?.getAdCount() ?: 0

        if (cachedAdCount == 0) return newList
        if (!isOverlay) return newList
        try {
            cachedAdCount = config?.getAdCount() ?: 0

            if (newList.isNotEmpty()) {
                // A short list gets one placeholder appended at the end. The add fires when index
                // reaches the last original item, and the list then grows so the check cannot
                // match again. Five items give an ad at position 5.
                if (newList.size <= adInterval) {
                    for (index in videoItems.indices) {
                        if (index == newList.size - 1) {
                            newList.add(
                                VideoItem().apply {
                                    setItemId(adItemId)
                                    setFolderPath(adFolderPath)
                                },
                            )
                        }
                    }
                } else {
                    // Each pass steps adInterval past the last insert, and the extra increment
                    // skips the item just inserted. With 25 items and 3 ads, ads land at 10 and
                    // 21, and 32 falls past the end so it is skipped.
                    var index = 0
                    for (i in 1..cachedAdCount) {
                        index += adInterval
                        if (index < newList.size) {
                            newList.add(
                                index, VideoItem().apply {
                                    setItemId(adItemId)
                                    setFolderPath(adFolderPath)
                                },
                            )
                            index++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return newList
    }

    fun removeAds(videoItems: MutableList<VideoItem>, isOverlay: Boolean = true): MutableList<VideoItem> {
        cachedAdCount = config?.getAdCount() ?: 0

        // With no ads, the caller's own list comes back rather than a copy.
        if (cachedAdCount == 0) return videoItems
        val newList = videoItems.toMutableList()
        if (!isOverlay) return newList
        try {
            if (newList.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // removeIf needs API 24, so older versions remove through the iterator using
                    // the same id test.
                    newList.removeIf { isAdItem(it) }
                } else {
                    val iter = newList.iterator()
                    while (iter.hasNext()) {
                        val item = iter.next()
                        if (item.getItemId() == adItemId) iter.remove()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newList
    }

    fun toDataPosition(index: Int, isOverlay: Boolean = true): Int {
        cachedAdCount = config?.getAdCount() ?: 0
        if (cachedAdCount == 0) return index
        if (!isOverlay) return index
        // No placeholder comes before the interval, so those indices are data positions already.
        return if (index < adInterval) index else index - countAdSlots(index)
    }

    fun toAdjustedPosition(index: Int, isOverlay: Boolean): Int {
        cachedAdCount = config?.getAdCount() ?: 0
        if (cachedAdCount == 0) return index
        if (!isOverlay) return index
        var adjustedIndex = index
        var totalAds = 0

        // Below adCount*(adInterval+1), each run of adInterval+1 positions holds one ad; past that
        // point all ads are counted. For example, with 3 ads, 23 gives 23/11 = 2 and returns 21,
        // while 40 subtracts 3 and returns 37.
        if (adjustedIndex < (cachedAdCount + adInterval * cachedAdCount)) {
            totalAds = ((adjustedIndex) / (adInterval + 1))
        } else {
            totalAds += cachedAdCount
        }

        if (totalAds <= cachedAdCount) {
            adjustedIndex -= totalAds
        }

        return adjustedIndex
    }
}
