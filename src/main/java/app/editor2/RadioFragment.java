/*
 * Aspect-ratio picker panel with two tabs, scale ratios and ID-photo sizes, each shown in its own
 * horizontal list. onCreate takes the host activity as a BackgroundHost and gets its project
 * listener. onViewCreated reads the starting selection from the arguments, wires up both adapters
 * and runs LoadItemsTask. That task builds both option lists off the main thread, then applies
 * them and the initial selection. applySelection turns the current indices into a Preset for the
 * editor, both when a button closes the panel and, if neither button did, when the view is
 * destroyed.
 */
package app.editor2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RadioIdPhotoAdapter;
import app.adapter.ScaleAdapter;
import app.config.CutoutDefaults;
import app.cutout.CutoutParams;
import app.editor.model.Crop;
import app.editor.model.Position;
import app.editor.model.Preset;
import app.editor.ui.EditorFragment;
import app.gallery.media.MediaUtils;
import app.listener.BackgroundHost;
import app.host.ProjectListener;
import com.bumptech.glide.request.RequestOptions;
import app.overlay.StickerLayerView;
import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;

public class RadioFragment extends Fragment implements View.OnClickListener, ScaleAdapter.ScaleCallback, RadioIdPhotoAdapter.RadioIdPhotoCallback {
  public BackgroundHost callback;

  public ProjectListener dataSource;

  public RecyclerView radioRecycler;

  /**
   * Scale options filled by LoadItemsTask; the scale index passed to applySelection refers into
   * this list.
   */
  public ArrayList<Crop> radioItems = new ArrayList();

  public ScaleAdapter radioAdapter;

  public int radioPosition = 0;

  public AppCompatImageView cancelButton;

  public AppCompatImageView okButton;

  public AppCompatTextView scaleTab;

  public AppCompatTextView idPhotoTab;

  /**
   * 0 shows the scale tab and any other value the ID-photo tab; it is copied into Preset.index.
   */
  public int radioStyle = 0;

  /**
   * Set by either button, so that onDestroyView does not apply the selection a second time.
   */
  public boolean confirmed = false;

  public int softwareLevel = 1;

  public int screenWidth = 720;

  public int screenHeight = 1280;

  public int maxImageSize = 1920;

  /**
   * Default equals 720/1280; applySelection copies it into the Preset unless the custom option
   * overrides it.
   */
  public float aspectRatio = 0.5625F;

  /**
   * radioWidth and radioHeight hold the custom size from the arguments, used for scale option 1.
   */
  public float radioWidth;

  public float radioHeight;

  public RecyclerView idRecycler;

  public RadioIdPhotoAdapter idAdapter;

  public ArrayList<Position> idItems = new ArrayList();

  /**
   * -1 selects no ID-photo size, so applySelection leaves Preset.position unset.
   */
  public int radioIdPosition = -1;

  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Bundle.getInt returns 0 for a missing key, so once arguments exist an absent id position
      // becomes 0 rather than the field's -1.
      screenWidth = arguments.getInt("key_screen_width");
      screenHeight = arguments.getInt("key_screen_height");
      radioPosition = arguments.getInt("key_radio_position");
      radioIdPosition = arguments.getInt("key_radio_id_position");
      radioStyle = arguments.getInt("key_radio_style");
      softwareLevel = arguments.getInt("key_device_level");
      radioWidth = arguments.getFloat("key_radio_width");
      radioHeight = arguments.getFloat("key_radio_height");
    }

    radioRecycler = view.findViewById(R.id.radio_recycler);
    cancelButton = view.findViewById(R.id.iv_radio_cancel);
    okButton = view.findViewById(R.id.iv_radio_ok);
    scaleTab = view.findViewById(R.id.tv_radio_scale);
    idPhotoTab = view.findViewById(R.id.tv_radio_id_photo);
    idRecycler = view.findViewById(R.id.radio_id_recycler);
    cancelButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    scaleTab.setOnClickListener(this);
    idPhotoTab.setOnClickListener(this);
    com.bumptech.glide.Glide.with(this).asBitmap()
      .apply(new RequestOptions());
    int level = softwareLevel;
    CutoutParams params = CutoutDefaults.params;
    // Output size limit depends on the device level
    maxImageSize = level == 2 ? 3000 : level == 1 ? 2560 : 1920;
    // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), 0, false);
    radioRecycler.setLayoutManager(manager);
    radioAdapter = new ScaleAdapter(getActivity());
    radioRecycler.setAdapter(radioAdapter);
    radioAdapter.callback = this;
    LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), 0, false);
    idRecycler.setLayoutManager(layoutManager2);
    idAdapter = new RadioIdPhotoAdapter(getActivity());
    idRecycler.setAdapter(idAdapter);
    idAdapter.callback = this;

    // Sets the initial tab from the arguments; onClick repeats the same styling when a tab is
    // tapped.
    if (radioStyle == 0) {
      scaleTab.setTextColor(getResources().getColor(R.color.bg_theme_color));
      idPhotoTab.setTextColor(getResources().getColor(R.color.bg_radio_title_default_color));
      radioRecycler.setVisibility(View.VISIBLE);
      idRecycler.setVisibility(View.GONE);
    } else {
      scaleTab.setTextColor(getResources().getColor(R.color.bg_radio_title_default_color));
      idPhotoTab.setTextColor(getResources().getColor(R.color.bg_theme_color));
      radioRecycler.setVisibility(View.GONE);
      idRecycler.setVisibility(View.VISIBLE);
    }
    // Both adapters start empty; the task fills them and applies radioPosition and
    // radioIdPosition.
    new RadioFragment.LoadItemsTask().execute(new String[0]);
  }

  /**
   * Builds a Preset from a scale index and an ID-photo index, then stores it on the editor's
   * sticker layer, when one exists, and in its edit state. It does nothing without a data source.
   * Any other data source type makes the cast below throw ClassCastException. Out-of-range indices
   * are still recorded in id and ratioIndex, but attach no crop or position.
   */
  public final void applySelection(int radioIndex, int idIndex) {
    if (dataSource != null) {
      Preset settings = new Preset();
      if (idIndex >= 0 && idIndex < idItems.size()) settings.position = idItems.get(idIndex);
      settings.index = radioStyle;
      settings.id = radioIndex;
      settings.ratioIndex = idIndex;
      settings.aspectRatio = aspectRatio;
      if (radioIndex >= 0 && radioIndex < radioItems.size()) {
        Crop option = radioItems.get(radioIndex);
        // The custom option (index 1) with an unset size takes the panel's custom width and
        // height, e.g. 300 by 400 gives ratio 0.75, which also becomes the preset's aspect ratio;
        // this changes the Crop held in radioItems itself.
        if (radioStyle == 0 && radioIndex == 1 && radioHeight > 0.0f && (option.scaleY <= 0.0f || option.rotation <= 0.0f || option.scaleX == 0.0f)) {
          float ratio = 1.0f * radioWidth / radioHeight;
          option.scaleY = radioWidth;
          option.rotation = radioHeight;
          option.scaleX = ratio;
          settings.aspectRatio = ratio;
        }
        settings.crop = option;
      }
      ProjectListener source = dataSource;
      EditorFragment editor = ((EditorFragment.RatioListener) source).editor;
      StickerLayerView layerView = editor.stickerLayer;
      if (layerView != null) {
        // The sticker layer and the edit state receive the same Preset instance.
        layerView.layerSettings = settings;
      }
      editor.editState.radioPreset = settings;
    }
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.id.iv_radio_cancel) {
      // Both buttons take the same path: apply the current indices, then ask the host to close the
      // panel.
      confirmed = true;
      if (dataSource != null) {
        applySelection(radioPosition, radioIdPosition);
      }
      if (callback != null) {
        callback.onRadioClosed(this);
      }
    } else if (id == R.id.iv_radio_ok) {
      confirmed = true;
      if (dataSource != null) {
        applySelection(radioPosition, radioIdPosition);
      }
      if (callback != null) {
        callback.onRadioClosed(this);
      }
    } else if (id == R.id.tv_radio_scale) {
      // Switching tabs changes only radioStyle and which list is visible; nothing is applied until
      // the panel closes.
      radioStyle = 0;
      scaleTab.setTextColor(getResources().getColor(R.color.bg_theme_color));
      idPhotoTab.setTextColor(getResources().getColor(R.color.bg_radio_title_default_color));
      radioRecycler.setVisibility(View.VISIBLE);
      idRecycler.setVisibility(View.GONE);
    } else if (id == R.id.tv_radio_id_photo) {
      radioStyle = 1;
      scaleTab.setTextColor(getResources().getColor(R.color.bg_radio_title_default_color));
      idPhotoTab.setTextColor(getResources().getColor(R.color.bg_theme_color));
      radioRecycler.setVisibility(View.GONE);
      idRecycler.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    FragmentActivity activity = getActivity();
    if (activity instanceof BackgroundHost) {
      // A host that is not a BackgroundHost leaves callback and dataSource null, which turns
      // applySelection and close requests into no-ops.
      callback = (BackgroundHost) activity;
    }
    if (callback != null) {
      dataSource = callback.getProjectListener();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.fragment_radio, viewGroup, false);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Leaving by any other route, such as back navigation, still applies the current indices.
    if (!confirmed) {
      applySelection(radioPosition, radioIdPosition);
    }
  }

  /**
   * Builds the option lists in doInBackground and publishes them in onPostExecute on the main
   * thread; the background step writes only the task's own lists.
   */
  public final class LoadItemsTask extends AsyncTask {
    private final ArrayList<Crop> loadedRadioItems = new ArrayList<>();

    private final ArrayList<Position> loadedIdItems = new ArrayList<>();

    /**
     * Initialized when the task is constructed on the main thread, so the background step never
     * calls getResources.
     */
    private final String[] labelArray = getResources().getStringArray(R.array.backgroundIdRadio);

    @Override
    public final Object doInBackground(Object[] params) {

      String[] strings = (String[]) params;
      loadedRadioItems.clear();
      float[] numerators = MediaUtils.aspectNumerators;
      float[] denominators = MediaUtils.aspectDenominators;
      // Exactly 24 scale options are built, so the icon, label, numerator and denominator arrays
      // must each hold at least 24 entries.
      for (int i = 0; i < 24; i++) {
        Crop option = new Crop();
        option.top = MediaUtils.backgroundScaleIcons[i];
        option.right = MediaUtils.backgroundScaleSelectedIcons[i];
        option.bottom = MediaUtils.backgroundRadioLabels[i];

        if (i == 0) {
          option.left = 0;
          // Option 0 is fixed at 720 by 1280, ratio 0.5625.
          option.scaleY = 720.0f;
          option.rotation = 1280.0f;
          option.scaleX = 0.5625f;
        } else if (i == 1) {
          option.left = 1;
          if (radioHeight == 0.0f || radioWidth == 0.0f) {
            float numerator = numerators[i];
            float denominator = denominators[i];
          }
          // Option 1 copies the custom size as given, possibly 0 by 0; applySelection fills it in
          // later when radioHeight is positive.
          option.scaleY = radioWidth;
          option.rotation = radioHeight;
        } else if (i == 2) {
          option.scaleX = numerators[i] / denominators[i];
          option.left = 2;
          option.scaleY = screenWidth;
          option.rotation = screenHeight;
          // Option 2 uses the screen size, e.g. 1080 by 1920 gives 0.5625.
          option.scaleX = (1.0f * option.scaleY) / option.rotation;
        } else {
          option.left = 3;
          float numerator = numerators[i];
          float denominator = denominators[i];
          option.scaleY = numerator;
          option.rotation = denominator;
          // The remaining options use the ratio arrays, e.g. 4 and 3 give about 1.333.
          option.scaleX = numerator / denominator;
        }

        loadedRadioItems.add(option);
      }

      float[] scaleFactorsA = MediaUtils.scaleFactorsA;
      float[] scaleFactorsB = MediaUtils.scaleFactorsB;
      loadedIdItems.clear();
      // One ID-photo size per label; both factor arrays must be at least as long as the label
      // array.
      for (int j = 0; j < labelArray.length; j++) {
        Position position = new Position();
        position.label = labelArray[j];
        position.y = scaleFactorsA[j];
        position.z = scaleFactorsB[j];
        // x caches y divided by z, e.g. 35 and 45 give about 0.778.
        position.x = position.y / position.z;
        loadedIdItems.add(position);
      }
      return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
      super.onPostExecute((String) obj);
      radioItems.clear();
      radioItems.addAll(loadedRadioItems);
      idItems.clear();
      idItems.addAll(loadedIdItems);
      ScaleAdapter adapter = radioAdapter;
      ArrayList options = radioItems;

      if (options != null) {
        adapter.items.clear();
        adapter.items.addAll(options);
        adapter.notifyDataSetChanged();
      }

      adapter = radioAdapter;
      int selectIndex = radioPosition;
      // Saving the old index before overwriting it lets both rows redraw, clearing the old
      // highlight and drawing the new one.
      adapter.previousIndex = adapter.selectedIndex;
      adapter.selectedIndex = selectIndex;
      adapter.notifyItemChanged(selectIndex);
      adapter.notifyItemChanged(adapter.previousIndex);
      RadioIdPhotoAdapter idAdapter = RadioFragment.this.idAdapter;
      ArrayList idOptions = RadioFragment.this.idItems;

      if (idOptions != null) {
        idAdapter.items.clear();
        idAdapter.items.addAll(idOptions);
        idAdapter.notifyDataSetChanged();
      }

      idAdapter = RadioFragment.this.idAdapter;
      int idIndex = RadioFragment.this.radioIdPosition;
      idAdapter.previousIndex = idAdapter.selectedIndex;
      idAdapter.selectedIndex = idIndex;
      idAdapter.notifyItemChanged(idIndex);
      idAdapter.notifyItemChanged(idAdapter.previousIndex);
      // Scrolls each list so that its restored selection is on screen.
      RadioFragment.this.radioRecycler.scrollToPosition(RadioFragment.this.radioPosition);
      RadioFragment.this.idRecycler.scrollToPosition(RadioFragment.this.radioIdPosition);
    }
  }
}
