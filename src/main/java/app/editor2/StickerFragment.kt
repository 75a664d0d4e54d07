/*
 * Shows sticker groups as a horizontal tab strip over a ViewPager and keeps the two in step:
 * swiping a page moves the tab highlight, and choosing a tab moves the pager. Group data arrives
 * through the StickerViewModel's stickerGroups feed, observed for the view's lifetime by a
 * WorkStateObserver that is given this fragment. The shop button opens ShopStickerActivity for a
 * result, and a returned group name selects that group, while the confirm button hands the
 * fragment to the host activity. When the view is torn down, the editor's panel is switched
 * according to which layer is selected.
 */
package app.editor2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import app.adapter.GroupPagerAdapter
import app.adapter.StickerTabAdapter
import app.download.dao.StickerViewModel
import app.download.model.StreamItem
import app.editor.ui.EditorPanelListener
import app.editor.ui.WorkStateObserver
import app.layers.Layer
import app.listener.BackgroundHost
import app.listener.OnStickerSelectListener
import app.listener.StickerDataProvider
import app.overlay.AddStickerLayerView
import app.overlay.StickerLayerView
import app.sticker.element.BackgroundSticker
import app.util.ContextSetup
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.cutoutbackgroud.activity.ShopStickerActivity

class StickerFragment : Fragment(), View.OnClickListener, StickerTabAdapter.OnTabSelectListener {
    lateinit var ibStickerShop: AppCompatImageButton
    lateinit var stickerRecycler: RecyclerView
    lateinit var ivStickerSure: AppCompatImageView
    lateinit var stickerViewPager: ViewPager
    lateinit var emptyText: AppCompatTextView

    /**
     * Set in onViewCreated only when the fragment's context implements the listener; otherwise it
     * stays null.
     */
    var host: OnStickerSelectListener? = null
    /**
     * Taken from the activity in onCreate. When the activity is not a BackgroundHost, this and
     * dataProvider stay null, and the confirm button and the teardown step do nothing.
     */
    var sureListener: BackgroundHost? = null
    var dataProvider: StickerDataProvider? = null
    @JvmField var groups: List<StreamItem>? = null
    @JvmField var groupAdapter: StickerTabAdapter? = null
    @JvmField var pagerAdapter: GroupPagerAdapter? = null
    @JvmField var firstLoad = true
    /**
     * Last page chosen by swipe or tab tap.
     */
    @JvmField var currentPage = 0

    /**
     * Request code for the shop activity, matched in onActivityResult.
     */
    val REQUEST_SHOP = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ibStickerShop = view.findViewById(R.id.ib_sticker_shop)
        stickerRecycler = view.findViewById(R.id.sticker_recycler)
        ivStickerSure = view.findViewById(R.id.iv_sticker_sure)
        stickerViewPager = view.findViewById(R.id.sticker_view_pager)
        emptyText = view.findViewById(R.id.tv_sticker_null)
        ibStickerShop.setOnClickListener(this)
        ivStickerSure.setOnClickListener(this)
        // Change animations are off so the notifyItemChanged calls that move the tab highlight
        // rebind in place without a cross-fade. The cast throws if the recycler uses an animator
        // that is not a SimpleItemAnimator.
        val defaultItemAnimator = stickerRecycler.itemAnimator
        if (defaultItemAnimator != null) {
            (defaultItemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        val linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        stickerRecycler.layoutManager = linearLayoutManager
        val pagerAdapter = GroupPagerAdapter(childFragmentManager)
        this.pagerAdapter = pagerAdapter
        stickerViewPager.adapter = pagerAdapter
        // Keeps up to five pages on each side of the current one alive, so switching among nearby
        // groups does not rebuild their child fragments.
        stickerViewPager.offscreenPageLimit = 5
        stickerViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Both the old and the new tab are rebound so only one shows as selected: a swipe from
            // page 2 to 3 sets selectedTab to 3 and refreshes items 2 and 3.
            override fun onPageSelected(position: Int) {
                if (groups == null) {
                    return
                }
                val tabAdapter = groupAdapter
                if (tabAdapter != null) {
                    currentPage = position
                    val prevSelected = tabAdapter.selectedTab
                    tabAdapter.selectedTab = position
                    tabAdapter.notifyItemChanged(prevSelected)
                    tabAdapter.notifyItemChanged(position)
                }
            }
        })
        if (requireContext() is OnStickerSelectListener) {
            host = requireContext() as OnStickerSelectListener
        }
        // AndroidViewModelFactory.create builds a new instance on each call rather than fetching
        // one stored for the activity, so this fragment holds its own StickerViewModel.
        val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(
            StickerViewModel::class.java
        )
        val viewLifecycleOwner = viewLifecycleOwner
        val inputterState = WorkStateObserver(
            1,
            this
        )
        // Bound to the view lifecycle, so updates stop after onDestroyView and start again with a
        // new view.
        viewModel.stickerGroups.observe(viewLifecycleOwner, inputterState)
    }

    /**
     * Moves to the group with this name and falls back to page 0 when no name matches. It does
     * nothing while groups or the name is null, and it needs groupAdapter set or the !! below
     * throws.
     */
    fun selectGroup(groupName: String?) {
        if (groups == null) {
            return
        }
        val localGroups = groups
        if (groupName == null) {
            return
        }
        // Fails early when the view has not been created yet
        stickerRecycler
        var objIndex = 0
        for (i in localGroups!!.indices) {
            if (groupName == groups!![i].name) {
                objIndex = i
                break
            }
        }
        // Jumps without animation; when the page changes, onPageSelected also updates the tab, and
        // the block below repeats that update.
        stickerViewPager.setCurrentItem(objIndex, false)
        val tabAdapter = groupAdapter
        // Skips the refresh only when the tab is already selected and is the last one: with four
        // tabs, re-selecting index 3 does nothing, while re-selecting index 1 still rebinds it.
        if (tabAdapter!!.selectedTab != objIndex || objIndex < tabAdapter.itemCount - 1) {
            val oldSelected = tabAdapter.selectedTab
            tabAdapter.selectedTab = objIndex
            tabAdapter.notifyItemChanged(oldSelected)
            tabAdapter.notifyItemChanged(tabAdapter.selectedTab)
            return
        }
        return
    }

    /**
     * Smooth scroll; the resulting onPageSelected moves the tab highlight, so it is not set here.
     */
    override fun onTabSelected(page: Int) {
        currentPage = page
        stickerViewPager.setCurrentItem(page, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. A cancelled shop or a result without data leaves the selection
        // unchanged, and selectGroup ignores a missing group name.
        if (resultCode == -1 && data != null && requestCode == REQUEST_SHOP) {
            selectGroup(data.getStringExtra("key_group_name"))
        }
    }

    override fun onClick(v: View?) {
        // A null view throws at the !!.
        if (v!!.id == R.id.ib_sticker_shop) {
            val shopIntent =
                Intent(requireActivity(), ShopStickerActivity::class.java)
            startActivityForResult(shopIntent, REQUEST_SHOP, null)
        } else if (v.id == R.id.iv_sticker_sure) {
            if (sureListener != null) {
                sureListener!!.onSureClick(this)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every attach, before onCreate and before any view is created.
        ContextSetup.init(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = activity
        if (context is BackgroundHost) {
            sureListener = context
        }
        if (sureListener != null) {
            dataProvider = sureListener!!.dataProvider()
        }
        if (getArguments() != null) {
            val groupName = getArguments()!!.getString("key_group_name")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sticker, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown adjusts the editor only when the provider is an EditorPanelListener.
        val provider =
            dataProvider as? EditorPanelListener ?: return
        val activeLayer: Layer<*, *>? = provider.editor.layerList.selected
        // With an add-sticker layer selected, the editor returns to the add panel.
        if (activeLayer is AddStickerLayerView) {
            provider.editor.panelSwitcher.show(provider.editor.addPanel)
            provider.editor.updatePanel(true)
        } else if (activeLayer is StickerLayerView) {
            // Finds the first sticker layer in list order whose visibility is 8 (View.GONE), which
            // need not be the selected one. It yields null when there is none, and then no panel
            // changes.
            val stickerLayer = run {
                val layers: Iterator<Layer<*, *>> = provider.editor.layerList.items.iterator()
                while (true) {
                    if (layers.hasNext()) {
                        val next = layers.next()
                        if (next is StickerLayerView && next.getVisibility() == 8) {
                            return@run (next as Layer<*, *>)
                        }
                    } else {
                        break
                    }
                }
                null
            }
            // A locked layer whose active child is also gone returns to the cutout panel;
            // otherwise the sticker panel is shown, and in both cases the panel is refreshed.
            if (stickerLayer != null) {
                val stickerLayerView = stickerLayer as StickerLayerView
                // The active child is cast to BackgroundSticker, so a child of any other type
                // throws here.
                val selectedChild = stickerLayerView.activeChild as BackgroundSticker?
                if (stickerLayerView.locked2 && selectedChild != null && selectedChild.visibility == 8) {
                    provider.editor.panelSwitcher.show(provider.editor.cutoutPanel)
                } else {
                    provider.editor.panelSwitcher.show(provider.editor.stickerPanel)
                }
                provider.editor.updatePanel(true)
            }
        }
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
