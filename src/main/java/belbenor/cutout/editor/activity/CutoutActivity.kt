/*
 * Lists the image files in Pictures/Cutout in a four-column grid. The inner AsyncTask reads and
 * sorts the folder in the background, appends matching files to the activity's items, and
 * onPostExecute copies that list into the adapter. Selection changes are written to the ImageItem
 * objects in items and then passed to the adapter, either by refilling its whole list or by
 * updating one row.
 */
package belbenor.cutout.editor.activity

import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import files.FileNameComparator
import files.FileTypes
import files.PathHelper
import java.io.File
import java.util.Collections
import model.ImageItem
import app.util2.AppUtils
import app.cutout.adapter.PhotoAdapter

class CutoutActivity : AppCompatActivity(), View.OnClickListener, PhotoAdapter.SelectionListener {

    private lateinit var ivCutoutBack: AppCompatImageView
    lateinit var mCutoutRecycler: RecyclerView
    private var requestManager: RequestManager? = null
    private var adapter: PhotoAdapter? = null
    /**
     * The background task appends to this list without clearing it first, and the grid handlers
     * index into it by adapter position.
     */
    private var items: ArrayList<ImageItem>? = ArrayList()


    override fun onClick(view: View) {
        if (view.id == R.id.iv_cutout_back) {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppUtils.setBarColors(this, this.resources.getColor(R.color.bg_background_bg_color))
        this.setContentView(R.layout.activity_cutout)
        this.ivCutoutBack = this.findViewById(R.id.iv_cutout_back)
        this.mCutoutRecycler = this.findViewById(R.id.cutout_cutout_recycler)
        val tip: LinearLayoutCompat = findViewById(R.id.ll_cutout_tip)
        this.ivCutoutBack.setOnClickListener(this)
        this.requestManager = Glide.with(this)
        val gridLayoutManager = GridLayoutManager(this, 4)
        this.mCutoutRecycler.layoutManager = gridLayoutManager
        this.adapter = PhotoAdapter(this, this.requestManager!!)
        this.mCutoutRecycler.adapter = adapter
        this.adapter!!.listener = this

        val pathToFile =
            PathHelper.getDirectoryPath(this,Environment.DIRECTORY_PICTURES).toString() + "/" + "Cutout"
        // The task takes a single path parameter and reads it as params[0].
        LoadFilesTask().execute(pathToFile + "")
    }

    override  fun onDestroy() {
        super.onDestroy()
    }

    override  fun onResume() {
        super.onResume()
    }

    /**
     * With checked false, selectMode turns on for every item, and with checked true it turns off.
     * Either way the item at position is then marked selected. For example, position 2 with
     * checked false sets selectMode on all items and selected on item 2, then refills the adapter.
     */
    override fun onSelectionChanged(position: Int, checked: Boolean) {
        if (!checked) {
            setAllChecked(true)
        } else {
           setAllChecked(false)
        }
        // Throws when items is null or position is outside its range.
        val aVar = items?.get(position)!!
        aVar.selected = true
        val adapter = adapter!!
        val list = items
        if (list != null) {
            adapter.items!!.clear()
            adapter.items!!.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Changes only the flag on each item; the caller is responsible for refreshing the adapter.
     */
    fun setAllChecked(checked: Boolean) {
        val list = items
        if (list != null) {
            for (aVar in list) {
                aVar.selectMode = checked
            }
        }
    }

    /**
     * Toggles selection in items and copies the new value to the adapter item at the same
     * position. This relies on both lists sharing one order, which onPostExecute sets up.
     * notifyItemChanged rebinds only that one cell.
     */
    override fun onItemClick(position: Int) {
        val item = items?.get(position)!!
        item.selected = !item.selected
        val adapter = adapter!!
        val a1 = adapter.items?.get(position)!!
        a1.selected = item.selected
        adapter.notifyItemChanged(position)
    }

    /**
     * As an inner class it reads and writes the activity's items and adapter directly.
     */
    inner class LoadFilesTask :
        AsyncTask<String, Void, List<ImageItem>?>() {

        override fun doInBackground(vararg params: String): List<ImageItem>? {
            val path = params[0]
            if (!TextUtils.isEmpty(path)) {
                val file = File(path)
                val arrayList = arrayListOf<File>()

                if (file.exists()) {
                    val listFiles = file.listFiles()
                    // listFiles returns null when the path is not a readable directory; both that
                    // case and an empty folder leave items unchanged.
                    if (listFiles != null && listFiles.isNotEmpty()) {
                        for (ff in listFiles) {
                            arrayList.add(ff)
                        }
                        // Sorting happens before filtering, so the grid follows FileNameComparator
                        // order.
                        Collections.sort(arrayList, FileNameComparator())

                        for (f in arrayList) {
                            // Keeps only files that exist, are longer than zero bytes and pass
                            // FileTypes.isImage, so empty files are dropped.
                            if (f.exists() && f.length() > 0 && FileTypes.isImage(f.path)) {
                                val aVar = ImageItem()
                                aVar.path = f.path
                                aVar.selected = false
                                items!!.add(aVar)
                            }
                        }
                    }
                }
            }
            // Returns the activity's own list even when nothing was added, so onPostExecute still
            // gets it and refreshes the adapter.
            return items
        }

        override fun onPostExecute(obj: List<ImageItem>?) {
            super.onPostExecute(obj)
            if (obj != null) {
                val adapter = this@CutoutActivity.adapter!!
                // addAll copies references, so the adapter and items hold the same ImageItem
                // objects.
                adapter.items!!.clear()
                adapter.items!!.addAll(obj)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
