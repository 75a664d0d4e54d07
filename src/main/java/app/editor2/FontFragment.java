/*
 * Builds four horizontal lists: a style row at index 0 whose selection shows exactly one of the
 * font, colour and background lists below it. Catalogue fonts are read from the download database
 * on a worker thread and posted through the main-thread handler into fontList, displayedFonts and
 * the font adapter. The chosen typeface, textColor and textBackground are kept in fields and
 * applied to the text field as they change. render reads the same fields on OK, and the host
 * activity is then told the tool is done, whether or not a sticker was added.
 */
package app.editor2;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.TextBackgroundAdapter;
import app.adapter.FontAdapter;
import app.adapter.TextColorAdapter;
import app.adapter.TextStyleAdapter;
import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.VideoItem;
import app.editor.ui.EditorFragment;
import app.listener.BackgroundHost;
import app.sticker.element.AddStickerItem;
import belbenor.cutout.backgroundchanger.R;

/**
 * The text tool: type a text, pick its font (a catalogue font is downloaded first), its colour and
 * its background; OK puts it on the canvas as a sticker of its own.
 */
public class FontFragment extends Fragment implements View.OnClickListener, FontAdapter.FontSelectListener,
        TextStyleAdapter.OnStyleSelectedListener, TextColorAdapter.TextColorListener,
        TextBackgroundAdapter.BackgroundSelectListener {
    public static int classInitMarker;
    public CutoutDatabase database;
    /**
     * Nothing shown in this class reads or writes it; progress for a font download goes to the
     * WorkProgressObserver created in onFontSelected.
     */
    public int downloadProgress;
    /**
     * While true, tapping a font that is not downloaded enqueues nothing.
     */
    public boolean isDownloading;
    /** The catalogue's fonts, after the built-in one; displayedFonts is what the font list shows. */
    public ArrayList fontList = new ArrayList();
    /**
     * Rebuilt from fontList after each load and copied into the font adapter's own items list.
     */
    public ArrayList displayedFonts = new ArrayList();
    public FontAdapter fontAdapter;
    public TextStyleAdapter styleAdapter;
    public TextColorAdapter colorAdapter;
    public TextBackgroundAdapter backgroundAdapter;
    public AppCompatEditText textInput;
    /**
     * Index 0 is the style row. Index p+1 is the list shown when style position p is picked, so
     * this order must match the adapters array and the three style strings.
     */
    public RecyclerView[] lists;
    public Typeface typeface = Typeface.DEFAULT;
    public int textColor = Color.BLACK;
    /**
     * A drawable resource id; 0 means no background, and render then leaves the bitmap
     * transparent.
     */
    public int textBackground;
    /**
     * Worker threads post their results here because the views and adapters are only touched on
     * the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The text backgrounds: none, then plain shapes. */
    public final ArrayList<Integer> backgrounds = new ArrayList<>(Arrays.asList(0,
            R.drawable.bg_text_background_1, R.drawable.bg_text_background_2, R.drawable.bg_text_background_3));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        textInput = view.findViewById(R.id.et_font_text);
        view.findViewById(R.id.iv_font_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_font_ok).setOnClickListener(this);
        styleAdapter = new TextStyleAdapter(getActivity());
        styleAdapter.getItems().addAll(Arrays.asList(R.string.tools_font, R.string.tools_text_color, R.string.tools_text_background));
        styleAdapter.setListener(this);
        fontAdapter = new FontAdapter(getActivity());
        fontAdapter.listener = this;
        colorAdapter = new TextColorAdapter(getActivity());
        colorAdapter.listener = this;
        backgroundAdapter = new TextBackgroundAdapter(getActivity(), backgrounds);
        backgroundAdapter.listener = this;
        lists = new RecyclerView[]{view.findViewById(R.id.rv_font_style), view.findViewById(R.id.rv_font_list),
                view.findViewById(R.id.rv_font_color), view.findViewById(R.id.rv_font_background)};
        RecyclerView.Adapter[] adapters = {styleAdapter, fontAdapter, colorAdapter, backgroundAdapter};
        for (int i = 0; i < lists.length; i++) {
            lists[i].setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            lists[i].setAdapter(adapters[i]);
        }
        // Starts on the font list, with colour and background hidden.
        onStyleSelected(0);
        VideoItem builtIn = new VideoItem(0, "font", "default");
        builtIn.codec = getString(R.string.tools_font_default);
        builtIn.frameRate = R.drawable.ic_background_text_font_default_loading;
        // Added before the loading thread starts, so it stays first; loadFonts appends after it.
        fontList.add(builtIn);
        database = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        new Thread(this::loadFonts).start();
    }

    /** The catalogue's fonts from the download database, in their catalogue order. */
    public void loadFonts() {
        ArrayList<VideoItem> fonts = new ArrayList<>();
        // Only ids are selected here. Each font is then fetched with its own getFontById call, in
        // position order, and try-with-resources closes the cursor.
        try (Cursor cursor = ((DownloadDaoImpl) database).database.query("SELECT id FROM Font ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                fonts.add(database.getFontById(cursor.getLong(0)));
            }
        }
        handler.post(() -> {
            // fontList is appended to, not cleared, while displayedFonts and the adapter items are
            // rebuilt from it.
            fontList.addAll(fonts);
            displayedFonts.clear();
            displayedFonts.addAll(fontList);
            fontAdapter.items.clear();
            fontAdapter.items.addAll(displayedFonts);
            fontAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onStyleSelected(int position) {
        styleAdapter.setSelectedIndex(position);
        styleAdapter.notifyDataSetChanged();
        // Starts at 1 so the style row stays visible. For example, position 1 (colour) shows
        // lists[2] and hides lists[1] and lists[3].
        for (int i = 1; i < lists.length; i++) {
            lists[i].setVisibility(i == position + 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** A downloaded font (or the built-in one) becomes the text's font; another one is downloaded first. */
    @Override
    public void onFontSelected(VideoItem font, int position) {
        // A videoWidth of 1 marks a font that is not downloaded. It is not applied here; the call
        // only starts a download and returns.
        if (font.videoWidth == 1) {
            if (!isDownloading) {
                DownLoadSingleFileWork.enqueueDownload(getActivity(), font)
                        .observe(getViewLifecycleOwner(), new WorkProgressObserver(font, this, position));
            }
            return;
        }
        fontAdapter.selectedIndex = position;
        fontAdapter.notifyDataSetChanged();
        new Thread(() -> {
            // Falls back to Typeface.DEFAULT when timestamp is 0, when no stored row is found, or
            // when the row has no file path.
            VideoItem stored = font.timestamp == 0 ? null : database.getFontById(font.timestamp);
            Typeface chosen = stored == null || stored.title == null ? Typeface.DEFAULT : Typeface.createFromFile(stored.title);
            // The typeface field and the text field are updated together on the main thread, so
            // render uses what the user sees.
            handler.post(() -> {
                typeface = chosen;
                textInput.setTypeface(chosen);
            });
        }).start();
    }

    @Override
    public void onColorSelected(int color, int position) {
        textColor = color;
        textInput.setTextColor(color);
        colorAdapter.setSelectedPosition(position);
    }

    @Override
    public void onBackgroundSelected(int position) {
        // The position indexes backgrounds directly, so position 0 gives 0 and no background is
        // drawn.
        textBackground = backgrounds.get(position);
    }

    @Override
    public void onClick(View view) {
        // A null Editable counts as empty. Text that is only spaces trims to empty and adds no
        // sticker.
        String text = textInput.getText() == null ? "" : textInput.getText().toString().trim();
        if (view.getId() == R.id.iv_font_ok && !text.isEmpty()) {
            // The host activity must be castable both to EditorFragment here and to BackgroundHost
            // below.
            AddStickerItem item = ((EditorFragment) getActivity()).addStickerItem(render(text));
            item.text = text;
            item.textColor = textColor;
        }
        ((BackgroundHost) getActivity()).onDone(this);
    }

    /** The text in its font and colour, on its background, as a picture. */
    public Bitmap render(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(96f);
        paint.setColor(textColor);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int pad = 24;
        // Text bounds plus 24 px on every side. For example, bounds of 300×70 give a 348×118
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2 * pad, bounds.height() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (textBackground != 0) {
            // Stretched to the whole bitmap, padding included.
            Drawable ground = ContextCompat.getDrawable(requireContext(), textBackground);
            ground.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ground.draw(canvas);
        }
        // bounds.top is negative, measured above the baseline. For example, with top -70 and pad
        // 24, the baseline y is 94, so the glyphs' top sits 24 px from the edge.
        canvas.drawText(text, pad - bounds.left, pad - bounds.top, paint);
        return bitmap;
    }
}
