/*
 * Shows a centered help dialog that tries to load one help image from a remote server and, when
 * that fails, reveals a thumbnail pager and a list built from three bundled help drawables.
 * onCreate sets up the window, views, shared Glide options and a main-thread handler, fills both
 * lists and registers a receiver for connectivity changes. The receiver starts the primary load
 * when a network is present. A failed primary load stores a mirror URL in fallbackUrl and posts
 * message 2; if that mirror load fails, message 1 shows the lists. dismiss unregisters the
 * receiver and drops the handler, which ends that chain.
 */
package app.help;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.HelpPagerAdapter;
import app.adapter.ThumbnailAdapter;
import app.background.HelpData;
import app.util.ClickUtils;
import app.util4.ImageUrls;

import belbenor.cutout.backgroundchanger.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;


import java.lang.ref.WeakReference;
import java.util.ArrayList;



/**
 * <p>App module help dialog.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public final class HelpDialog extends Dialog implements HelpPagerAdapter.HelpSelectionListener {

    // Runs on the main looper, so the view changes made from load callbacks happen on the UI
    // thread. It holds the dialog only weakly, so a queued message does not keep a closed dialog
    // alive and is skipped once the dialog has been collected.
    public static final class HelpHandler extends Handler {
        public final WeakReference<HelpDialog> mWR;

        public HelpHandler(HelpDialog dialog) {
            super(Looper.getMainLooper());
            mWR = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message msg) {
            HelpDialog dialog = mWR.get();
            if (dialog != null) {
                // Message 1 reveals both lists and is sent when the mirror load fails. Message 2
                // starts the mirror load from fallbackUrl, and does nothing if no mirror URL was
                // stored.
                switch (msg.what) {
                    case 1:
                        dialog.recyclerView.setVisibility(View.VISIBLE);
                        dialog.viewPager.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(dialog.fallbackUrl)) {
                            String url = dialog.fallbackUrl;
                            RequestBuilder<Drawable> requestBuilder = Glide.with(dialog.context).asDrawable().load(url).error(R.drawable.cutout_help_1);
                            // Uses the same rounded-corner options as the primary load, and its
                            // listener posts message 1 if this load fails too. No version
                            // signature is set here, unlike the primary request.
                            requestBuilder.apply(dialog.requestOptions).listener(new HelpImageLoadListener(dialog)).into(dialog.imageView);
                        }
                        break;
                    default:
                        break;
                }

            }

        }
    }

    // Being an inner class, it reads and writes the dialog's fields directly. It is the only place
    // that starts the primary remote load.
    public final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The result is kept in networkAvailable. With no network the lists are shown at
                // once and no load is tried.
                networkAvailable = ClickUtils.isNetworkAvailable(context);
                String tag = "HelpDialog";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onReceive =").append(networkAvailable);
                Log.e(tag, stringBuilder.toString());
                if (!networkAvailable) {
                    recyclerView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    Toast.makeText(HelpDialog.this.context, "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                } else {
                    // The address is the server base returned by ImageUrls joined with imageUri,
                    // which onCreate reads from resources, so onCreate must have run first.
                    String url = ImageUrls.Companion.serverUrl("https://assets.example/photolib/") + imageUri;

                    // If this load fails, Glide shows the first bundled help drawable as the error
                    // image while the mirror is tried.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(HelpDialog.this.context).asDrawable().load(url).apply(requestOptions).error(R.drawable.cutout_help_1);
                    Context context1 = getContext();
                    PackageManager manager = context1.getPackageManager();
                    PackageInfo info;
                    String result;
                    try {
                        info = manager.getPackageInfo(context1.getPackageName(), 0);
                        String versionName = info.versionName;
                        result = versionName;

                    } catch (PackageManager.NameNotFoundException e2) {
                        e2.printStackTrace();
                        // A failed version lookup falls back to an empty key instead of aborting
                        // the load.
                        result = "";
                    }
                    // The app version keys the cached image, so a new version reloads it.
                    requestBuilder.signature(new ObjectKey(result)).listener(new RequestListener<Drawable>() {
                        @Override
                        public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The handler is null after dismiss, so a failure arriving later is
                            // ignored. Removing any pending message 2 first means repeated
                            // failures queue only one mirror load, run 10 ms later on the main
                            // thread.
                            if (handler != null) {
                                fallbackUrl = ImageUrls.Companion.serverUrl("https://mirror.example/photolib/") + imageUri;
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2, 10L);
                            }
                            // Returning false lets Glide go on to show the error drawable; in
                            // onResourceReady it lets Glide put the image into imageView itself.
                            return false;
                        }
                        @Override
                        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Drawable drawable = (Drawable) resource;
                            return false;
                        }
                    }
                    ).into(HelpDialog.this.imageView);
                }
            }
        }
    }

    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    public RequestOptions requestOptions;
    public HelpHandler handler;
    public String imageUri;
    public String fallbackUrl;
    public RecyclerView recyclerView;
    public ViewPager viewPager;
    public AppCompatImageView imageView;
    // Filled in onCreate with one HelpData per entry of helpImageIds and given to both adapters.
    public ArrayList helpItems = new ArrayList();
    public HelpPagerAdapter pageAdapter;
    public int[] helpImageIds = new int[]{R.drawable.cutout_help_1, R.drawable.cutout_help_2, R.drawable.cutout_help_3};
    // Starts true and is changed only by the connectivity receiver.
    public boolean networkAvailable = true;
    public ConnectivityReceiver connectivityReceiver;

    public HelpDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_help, null);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(1);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // The dialog is 85% of the screen width; for example, a 1080-pixel-wide display gives 918
        // pixels.
        params.width = (int) ((float) w * 0.85F);
        params.height = -2;
        window.setGravity(17);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(1024, 1024);
        recyclerView = rootView.findViewById(R.id.cutout_help_recycler);
        viewPager = rootView.findViewById(R.id.cutout_help_view_pager);
        imageView = rootView.findViewById(R.id.iv_help);
        int radius2 = context.getResources().getDimensionPixelOffset(R.dimen.cutout2_help_radius);
        RoundedCorners roundedCornersTransform = new RoundedCorners(radius2);
        // Built once and shared by the primary and mirror loads, so both images get the same
        // corner radius.
        RequestOptions baseRequestOptions = new RequestOptions().transform(roundedCornersTransform);
        requestOptions = baseRequestOptions;
        // Its messages read recyclerView, viewPager, imageView, fallbackUrl and requestOptions,
        // all of which are set in this method.
        handler = new HelpHandler(this);
        imageUri = getContext().getString(R.string.ai_help_uri);
        // Three HelpData items, one per bundled drawable, in the order of helpImageIds.
        for (int i = 0; i < helpImageIds.length; ++i) {
            int resId = helpImageIds[i];
            HelpData helpData = new HelpData(0, resId);
            helpItems.add(helpData);
        }

        // The ViewPager takes the ThumbnailAdapter and the RecyclerView takes the
        // HelpPagerAdapter. HelpPageChangeListener keeps that adapter's selectedIndex in step with
        // the page.
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(getContext(), helpItems);
        viewPager.setAdapter(thumbnailAdapter);
        pageAdapter = new HelpPagerAdapter(context);
        RecyclerView recyclerView = this.recyclerView;
        getContext();
        LinearLayoutManager myHorizontalManager = new LinearLayoutManager(getContext(), 0, false);
        recyclerView.setLayoutManager(myHorizontalManager);
        this.recyclerView.setAdapter(pageAdapter);
        HelpPagerAdapter pager = pageAdapter;
        ArrayList items = helpItems;
        if (items != null) {
            // Replaces the adapter's list with the help items and redraws every row.
            pager.items.clear();
            pager.items.addAll(items);
            pager.notifyDataSetChanged();
        } else {
            pager.getClass();
        }
        // Row selections in the list are reported back to this dialog through
        // HelpSelectionListener.
        pageAdapter.selectionListener = this;
        viewPager.addOnPageChangeListener(new HelpPageChangeListener(this));
        if (context != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the dialog's context and undone in dismiss. The remote image is loaded
            // only when this receiver gets a connectivity broadcast.
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Clearing the field makes a second dismiss skip unregistering, which would otherwise
        // throw for a receiver that is already unregistered.
        if (connectivityReceiver != null && context != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (handler != null) {
            // Drops queued messages 1 and 2. With handler null, load callbacks that arrive later
            // post nothing.
            handler.removeCallbacksAndMessages((Object) null);
            handler = null;
        }
    }
}
