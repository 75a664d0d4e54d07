/*
 * Robolectric tests of SettingActivity, reached by clicking the setting entry on MainActivity. The
 * click helper taps a row, drains the main looper and returns the next Intent the activity
 * started, so each row is checked through the Intent it fires or the toast it shows. The coin
 * tests store "ads_coins" in the default SharedPreferences before the screen opens. They then work
 * the PromotionDialog, found by its tag, and read back the coin count and the "is_remove_ads"
 * flag.
 */
package belbenor.cutout.editor.activity

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.DialogFragment
import belbenor.cutout.backgroundchanger.R
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import promotion.PromotionDialog

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    /**
     * These are the application's default preferences: written before open() and read back after
     * the dialog acts.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun open(): SettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_setting).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null when the tap started no activity, as with the update row.
     */
    private fun SettingActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        // Idling runs anything the click posted to the main thread before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    /** The remove-ads dialog's view, opened from its row. */
    private fun SettingActivity.coinsDialog(): View {
        click(R.id.ll_setting_remove_ad)
        // The idle inside click lets the dialog's fragment transaction run, so the fragment is
        // found by PromotionDialog.TAG with a view. requireView throws if the fragment has no
        // view.
        return (supportFragmentManager.findFragmentByTag(PromotionDialog.TAG) as DialogFragment).requireView()
    }

    @Test
    fun rowsOpenTheirScreens() {
        val activity = open()
        // The version row must read 1.0.
        assertEquals("1.0", activity.tvSettingSersion.text.toString())
        // The privacy Intent must also carry light_status_bar set to true.
        val privacy = activity.click(R.id.ll_setting_privacy)!!
        assertEquals(PrivacyActivity::class.java.name, privacy.component!!.className)
        assertTrue(privacy.getBooleanExtra("light_status_bar", false))
        assertEquals(FeedbackActivity::class.java.name, activity.click(R.id.ll_setting_feedback)!!.component!!.className)
        assertEquals("market://details?id=belbenor.cutout.backgroundchanger", activity.click(R.id.ll_setting_rate)!!.dataString)
        // The share row starts a chooser, so the ACTION_SEND Intent is read from its EXTRA_INTENT
        // extra.
        val share = activity.click(R.id.ll_setting_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=belbenor.cutout.backgroundchanger"))
        // The update row starts nothing and only shows the setting_no_update toast.
        activity.click(R.id.ll_setting_update)
        assertEquals(activity.getString(R.string.setting_no_update), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun coinsRemoveAdsAndHideTheAdView() {
        // commit, not apply, so the value is saved before the activity opens.
        prefs.edit().putInt("ads_coins", 60).commit()
        val activity = open()
        activity.coinsDialog().findViewById<View>(R.id.layout_coins_enough).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The count goes from 60 to 10, so the purchase takes away 50 coins.
        assertEquals(10, prefs.getInt("ads_coins", 0))
        assertTrue(prefs.getBoolean("is_remove_ads", false))
        // After the purchase, both the ad view and the remove-ads row must be hidden. llAdView is
        // nullable, hence the !!.
        assertEquals(View.GONE, activity.llAdView!!.visibility)
        assertEquals(View.GONE, activity.llSettingRemoveAd.visibility)
    }

    @Test
    fun tooFewCoinsRefusesAndNoRewardedAdSaysSo() {
        // 30 coins is less than the 50 the purchase takes in the other test, so the dialog hides
        // layout_coins_enough.
        prefs.edit().putInt("ads_coins", 30).commit()
        val dialog = open().coinsDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layout_coins_enough).visibility)
        // Asking for coins only shows the promotion_no_ad toast. The coin count and the flag must
        // not change.
        dialog.findViewById<View>(R.id.layout_get_coins).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.promotion_no_ad),
            ShadowToast.getTextOfLatestToast()
        )
        assertEquals(30, prefs.getInt("ads_coins", 0))
        assertFalse(prefs.getBoolean("is_remove_ads", false))
    }
}
