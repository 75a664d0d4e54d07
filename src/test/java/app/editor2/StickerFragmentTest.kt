/*
 * Checks that StickerFragment, added to a bare activity, builds one tab and one pager page per
 * downloaded sticker group read from the download database. It also checks that a shop result
 * naming a group selects that group's tab and page, and that the page's StickerDetailFragment then
 * lists the group's sticker.
 */
package app.editor2

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import app.download.model.SlideItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class StickerFragmentTest {
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        // Returns at the deadline without failing, so a condition never met shows up as the next
        // assertion failing.
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
    }

    /** The panel shows the downloaded packs as tabs and pages, and a pack picked in the shop opens its page. */
    @Test fun packsFillTabsAndPagesAndTheShopResultOpensThePickedPack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val db = (DownloadDatabaseHolder.getInstance(activity).getDao() as DownloadDaoImpl).database.openHelper.writableDatabase
        // Rows are written on another thread, and get() blocks until they are in, before the
        // fragment first loads them. Each group gets one sticker, with ids 10 and 20.
        Executors.newSingleThreadExecutor().submit {
            for ((id, name) in listOf(1 to "cute", 2 to "party")) {
                db.execSQL("INSERT INTO StickerGroup(id, fileName, downloaded, type, bgColor) VALUES (?, ?, 1, 1, '#F06EAA')", arrayOf<Any>(id, name))
                db.execSQL("INSERT INTO Sticker(id, fileName, downloaded, groupName) VALUES (?, ?, 1, ?)", arrayOf<Any>(id * 10, "$name.png", name))
            }
        }.get()
        val fragment = StickerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        runUntil { fragment.groupAdapter?.itemCount == 2 }
        assertEquals(2, fragment.stickerViewPager.adapter!!.count)

        // party is the second group inserted, so position 1 is expected for both the pager and the
        // selected tab.
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("key_group_name", "party"))
        assertEquals(listOf(1, 1), listOf(fragment.stickerViewPager.currentItem, fragment.groupAdapter!!.selectedTab))
        val page = fragment.pagerAdapter!!.instantiateItem(fragment.stickerViewPager, 1) as StickerDetailFragment
        runUntil { page.stickerAdapter?.itemCount == 1 }
        assertEquals("party.png", (page.stickerAdapter!!.stickers[0] as SlideItem).name)
    }
}
