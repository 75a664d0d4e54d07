package solsarex.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.startup.InitializationProvider
import app.cutout.dialog.CancelOperateDialog
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.aicutoutlib.SolsaRexLibraryActivity
import app.gallery.data.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutRulesTest {
    @Before
    fun setUp() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "belbenor.cutout.backgroundchanger.androidx-startup")
    }

    private fun open(path: String?): SolsaRexLibraryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SolsaRexLibraryActivity::class.java)
        path?.let { intent.putExtra("imagePath", it) }
        return Robolectric.buildActivity(SolsaRexLibraryActivity::class.java, intent).setup().get()
    }

    @Test
    fun lassoWithTooFewPointsIsNoCut() {
        val fragment = cutoutReady(open(putPhoto().path))
        val view = fragment.mSolsaRexView
        fragment.requireView().findViewById<View>(R.id.ai_cutout_lasso).performClick()
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 400f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 301f, 400f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 301f, 400f, 0))
        assertTrue(view.appliedStrokes.isEmpty())
        assertFalse(view.isProcessing)
        assertEquals(null, view.lassoBitmap)
    }

    @Test
    fun cancelAsksFirstAndKeepsThePhoto() {
        val photo = putPhoto()
        val activity = open(photo.path)
        val fragment = cutoutReady(activity)
        fragment.requireView().findViewById<View>(R.id.ai_cutout_close).performClick()
        val tip = ShadowDialog.getLatestDialog() as CancelOperateDialog
        tip.findViewById<View>(R.id.ai_cutout_cancel).performClick()
        waitFor { !tip.isShowing }
        assertTrue(fragment.isAdded)

        fragment.requireView().findViewById<View>(R.id.ai_cutout_close).performClick()
        (ShadowDialog.getLatestDialog() as CancelOperateDialog).findViewById<View>(R.id.ai_cutout_ok).performClick()
        waitFor { !fragment.isAdded }
        assertTrue(photo.isFile)
    }

    @Test
    fun missingImagePathEndsTheScreenWithAMessage() {
        val activity = open(null)
        assertEquals("", activity.imagePath)
        waitFor { activity.supportFragmentManager.fragments.none { it is SolsaRex2DialogFragment } }
        assertEquals(activity.getString(R.string.cutout_load_failed), ShadowToast.getTextOfLatestToast())
    }
}
