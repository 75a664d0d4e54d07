/*
 * Checks the splash activity, launched fresh for each step, by reading the intents it starts from
 * its shadow; each started intent is handed out once. The first-run test shows that the terms page
 * waits for Start, that Start opens the main screen, and that the choice is kept. A second launch
 * therefore skips the terms and moves on by itself. The other tests follow the privacy link in the
 * terms text and the exit button, which closes without starting anything.
 */
package app.splash

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.LaunchActivity
import belbenor.cutout.editor.activity.MainActivity
import net.fenvaro.android.xmlparser.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views and first posted
     * work exist on return.
     */
    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun next(activity: LaunchActivity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun firstRunStartOpensMainAndIsRemembered() {
        val first = launch()
        assertTrue(first.showTerms)
        // Two seconds of looper time pass with nothing started, so the terms page does not move on
        // by itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(next(first))
        first.findViewById<android.view.View>(R.id.start_button).performClick()
        assertEquals(MainActivity::class.java.name, next(first)!!.component!!.className)
        assertTrue(first.isFinishing)

        // Built in the same test, this launch sees the choice the Start tap stored, so showTerms
        // is false.
        val second = launch()
        assertFalse(second.showTerms)
        // Nothing has started before the looper runs. The 900 ms that follow are enough for the
        // splash to open the main screen.
        assertNull(next(second))
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, next(second)!!.component!!.className)
        assertTrue(second.isFinishing)
    }

    @Test
    fun privacyLinkOpensPrivacyPage() {
        val activity = launch()
        val text = activity.findViewById<TextView>(R.id.term_of_service_content_text_view).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The first clickable span must cover exactly the privacy-policy title inside the terms
        // text, not the whole text.
        assertEquals(activity.getString(R.string.fenvaro_setting_privacypolicy_title),
            text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())
        // The span's onClick is called directly with the content view, as a tap on the linked
        // words would do.
        spans[0].onClick(activity.contentText)
        val intent = next(activity)!!
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        // The fallback of true makes this check fail if the extra is missing; the privacy page
        // must get false.
        assertFalse(intent.getBooleanExtra("light_status_bar", true))
        // Starting the privacy activity from the captured intent checks that it opens with those
        // extras.
        Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup()
    }

    @Test
    fun exitClosesWithoutOpeningMain() {
        val activity = launch()
        activity.findViewById<android.view.View>(R.id.exit_button).performClick()
        assertTrue(activity.isFinishing)
        assertNull(next(activity))
        // After exit the show-again flag still reads true, so the next launch shows the terms
        // again.
        assertTrue(promo.PreferenceUtils.get(RuntimeEnvironment.getApplication(), "is_splash_show_again", true) as Boolean)
    }
}
