package app.editor2

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The background sheet, opened from the subject's bottom menu ("background"). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundSheetTest : EditorToolTest() {
    /** The sheet, open on its groups. */
    private fun sheet(groups: Int = 1): BackgroundFragment {
        tapMenu(5)
        val sheet = activity.backgroundFragment
        settle { sheet.backgroundAdapter != null && sheet.backgroundAdapter.itemCount == groups }
        return sheet
    }

    /** The entry list of one group of the sheet. */
    private fun group(sheet: BackgroundFragment, index: Int): RecyclerView {
        settle { sheet.backgroundRecycler.findViewHolderForAdapterPosition(index) != null }
        return (sheet.backgroundRecycler.findViewHolderForAdapterPosition(index) as app.adapter.BackgroundAdapter2.BackgroundHolder).itemList
    }

    @Test fun aColourOfTheListFillsTheCanvas() {
        open()
        val sheet = sheet()
        // Group 0: none, gallery, eyedropper, custom colour, then the list's colours.
        val red = Color.parseColor(activity.resources.getStringArray(belbenor.cutout.backgroundchanger.R.array.backgroundColor)[3])
        tapRow(group(sheet, 0), 6)
        assertEquals(red, canvas().getPixel(2, 2))
        assertEquals(3, sheet.backgroundType)
    }
}
