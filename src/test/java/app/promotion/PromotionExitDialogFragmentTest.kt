/*
 * Drives a back press on the home screen into the exit dialog and checks its two buttons. Exit
 * finishes the home activity, while cancel removes the dialog and keeps the activity running. Both
 * tests reach the open dialog the same way: press back, let the main looper run, then look the
 * fragment up by the tag its class provides.
 */
package app.promotion

import android.os.Looper
import android.view.View
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromotionExitDialogFragmentTest {

    /**
     * Builds and resumes the home activity, then returns it together with the dialog fragment its
     * back press opened.
     */
    private fun backOnHome(): Pair<MainActivity, PromotionExitDialogFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressedDispatcher.onBackPressed()
        // The back press shows the dialog through a fragment transaction. Idling the main looper
        // lets that transaction commit before the tag lookup, which would otherwise find nothing.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(PromotionExitDialogFragment.CLASS_NAME)
        // If no dialog was found, the null fails this cast, so a missing dialog stops the test
        // here.
        return main to dialog as PromotionExitDialogFragment
    }

    @Test
    fun backOpensTheExitDialogAndExitFinishes() {
        val (main, dialog) = backOnHome()
        // no gift and no ad: only cancel and exit
        assertTrue(dialog.requireDialog().isShowing)
        assertTrue(dialog.requireView().findViewById<View>(R.id.layout_gift).visibility == View.GONE)
        dialog.requireView().findViewById<View>(R.id.exit_button).performClick()
        // The exit button is expected to finish the home activity directly, without a further
        // looper turn.
        assertTrue(main.isFinishing)
    }

    @Test
    fun cancelKeepsTheHomeScreen() {
        val (main, dialog) = backOnHome()
        dialog.requireView().findViewById<View>(R.id.cancel_button).performClick()
        // The dismissal is also posted, so the looper is idled before checking that the tag no
        // longer finds the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
        assertNull(main.supportFragmentManager.findFragmentByTag(PromotionExitDialogFragment.CLASS_NAME))
    }
}
