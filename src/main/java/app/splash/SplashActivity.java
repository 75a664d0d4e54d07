/*
 * Entry screen that either shows a terms-of-service panel or runs a short ad countdown before
 * opening the app. onCreate picks the panel when the stored is_splash_show_again flag is true and
 * DisplayUtils.check passes. Otherwise it starts a SplashCountDownTimer, which ends in
 * launchMainActivity and finish, either directly or through SplashAdCallback. In the panel, the
 * start button stores the flag as false, sets up ad modules and opens the main activity.
 * showTerms, timerRunning, countDownTimer and adsShown carry state between the lifecycle
 * callbacks, and subclasses supply the main activity class and the permission lines.
 */
package app.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import adcore.AdModule;

import ads.AdsApplication;

import adunit.AdUnit;
import adunit.LoadableAdUnit;
import adunit.ShowableAdUnit;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import app.detail.VisibilityTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import promo.PreferenceUtils;

import utils.DisplayUtils;

/**
 * Splash activity
 *
 */
public abstract class SplashActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Zero, so OR-ing it into the flags leaves the other flags unchanged.
     */
    public static final int DEFAULT_FLAG = 0;

    public Button startButton;

    public Button exitButton;

    /**
     * Set only on the timer path. onPause cancels it and sets it to null, and onResume takes null
     * as the signal to start a new one.
     */
    public SplashCountDownTimer countDownTimer;

    public TextView contentText;

    /**
     * Becomes true the first time onWindowFocusChanged requests ads, so that request happens once
     * per activity instance.
     */
    public boolean adsShown = false;

    /**
     * Whether to show the terms page to the user
     * true if need to show terms page
     * false otherwise
     */
    public boolean showTerms = false;

    public RelativeLayout containerLayout;

    public ScrollView scrollView;

    /**
     * Duration of the timer that is started again on resume
     */
    public long resumeDuration = 200;

    /**
     * Activity started by launchMainActivity with no transition animation.
     */
    public abstract Class<? extends Activity> getMainActivityClass();

    /**
     * Lines listed in the terms panel. onCreate treats the list as a List of String, so each
     * element must be a String, and an empty list leaves out the permission section.
     */
    public abstract ArrayList getPermissions();

    /**
     * Hook run in onCreate after the window setup and before any content view is set; the default
     * does nothing.
     */
    public void onPrepareLayout() {
    }

    /**
     * Set the duration to wait for the ad before the main activity is launched.
     * By default this value is 800 ms.
     */
    public long splashDuration = 800;

    /**
     * Whether the timer is started
     * true if start the first timer
     * false otherwise
     */
    public boolean timerRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a MAIN intent arrives with FLAG_ACTIVITY_BROUGHT_TO_FRONT, this splash finishes at
        // once and skips all further setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }

        int version = Build.VERSION.SDK_INT;

        Window window = getWindow();
        // setNavigationBarColor takes effect only when translucent navigation is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. Together with the layout flags, this lets
        // content draw behind a transparent navigation bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(DEFAULT_FLAG | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window extend
        // into a cutout on the short edges, and the attributes must be set back on the window to
        // apply.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Defaults to true, so a first install shows the terms panel.
        boolean showAgain = (boolean) PreferenceUtils.get(this, "is_splash_show_again", true);
        Application application = getApplication();
        if (application instanceof AbstractApplication) {
            ((AbstractApplication) application).getClass();
        }
        onPrepareLayout();

        // A false check skips the panel whatever the stored flag says.
        if (!DisplayUtils.check(this)) showAgain = false;

        // Kept in a field because onWindowFocusChanged reads it to hold off ad loading while the
        // panel is shown.
        showTerms = showAgain;
        if (showTerms) {
            setContentView(R.layout.activity_launcher);
            containerLayout = findViewById(R.id.container_layout);
            scrollView = findViewById(R.id.term_of_service_scroll_view);
            contentText = findViewById(R.id.term_of_service_content_text_view);
            startButton = findViewById(R.id.start_button);
            exitButton = findViewById(R.id.exit_button);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String link = getString(R.string.fenvaro_setting_privacypolicy_title);
            String linkText = String.format(getString(R.string.promotion_term_of_service_privacy_policy), link);
            // indexOf finds the first occurrence of the title in the formatted sentence. For "Read
            // our Privacy Policy" and "Privacy Policy", start is 9 and end is 23. If the title is
            // missing, start is -1 and setSpan throws IndexOutOfBoundsException.
            int start = linkText.indexOf(link);
            int end = start + link.length();
            builder.append(linkText);
            // The three spans share one range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later,
            // such as the permission section, outside them.
            builder.setSpan(new PrivacyLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this, R.color.splashPrivacyTextColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            List<String> permissionToDeclare = getPermissions();
            if (!permissionToDeclare.isEmpty()) {
                builder.append("\n\n");
                // Taken after the blank lines, so only the heading text is bold.
                int permissionStart = builder.length();
                builder.append(getString(R.string.promotion_term_of_service_permission));
                builder.setSpan(new StyleSpan(Typeface.BOLD), permissionStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("\n\n");
                // Numbers appear only with two or more items, and no separator follows the last
                // item. Items A and B give "1. A", a blank line, then "2. B"; a single item is
                // shown bare.
                for (int i = 0; i < permissionToDeclare.size(); i++) {
                    if (permissionToDeclare.size() > 1) {
                        builder.append(String.valueOf(i + 1)).append(". ");
                    }
                    builder.append(permissionToDeclare.get(i));
                    if (i != permissionToDeclare.size() - 1) {
                        builder.append("\n\n");
                    }
                }
            }
            contentText.setText(builder);
            // Without LinkMovementMethod, the TextView does not pass clicks on to PrivacyLinkSpan.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // post queues the task on the UI thread, so it runs after onCreate returns.
            scrollView.post(new VisibilityTask(1, this));

            startButton.setOnClickListener(this);
            exitButton.setOnClickListener(this);
            // start animation to show the container
            if (containerLayout.getVisibility() == View.VISIBLE) return;
            containerLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            containerLayout.startAnimation(animation);
        } else {
            // timerRunning lets onPause and onResume stop and restart the countdown; it stays
            // false on the terms path.
            countDownTimer = new SplashCountDownTimer(this, splashDuration);
            countDownTimer.start();
            timerRunning = true;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending tick or finish callback, so a destroyed splash cannot
        // launch the main activity or show an ad.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only the timer path is affected. Setting the field to null tells onResume to start a new
        // timer.
        if (timerRunning && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the first resume after onCreate the timer already exists, so nothing restarts. After
        // a pause, a new timer runs for resumeDuration, 200 ms by default, rather than the full
        // splashDuration.
        if (timerRunning && countDownTimer == null) {
            countDownTimer = new SplashCountDownTimer(this, resumeDuration);
            countDownTimer.start();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hide virtual buttons and status bar
        if (hasFocus) {
            // Reapplied each time focus returns, since user interaction can clear the
            // hide-navigation flag.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Runs on the first focus change of either kind, not only on gaining focus, and never
        // while the terms panel is up.
        if (!showTerms && !adsShown) {
            loadSplashAd();
            AdsHelper.from(getApplication()).loadAds();
            adsShown = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_button) {
            // Disabled at once so a second tap cannot launch the main activity twice.
            view.setClickable(false);
            // Stored as false, so later launches take the timer path.
            PreferenceUtils.put(this, "is_splash_show_again", false);
            if (getApplication() instanceof AdsApplication) {
                new WebView(this);

                // On the terms path, ad modules are initialized here; each element is cast to
                // AdModule.
                for (Object module : ((AdsApplication) getApplication()).getAdModules()) {
                    ((AdModule) module).initialize(this);
                }

                loadSplashAd();
                AdsHelper.from(getApplication()).loadAds();
            }
            // The main activity opens without waiting for an ad to load.
            launchMainActivity();
            finish();
        } else if (view.getId() == R.id.exit_button) {
            finish();
            // The helper is released only on the exit path, after finish is requested.
            AdsHelper.Companion.getInstance(getApplication()).release();
        }
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Any other request code, or any result other than RESULT_OK, leaves the splash open.
        if (request == 4369 && result == Activity.RESULT_OK) {
            launchMainActivity();
            finish();
        }
    }

    public final void loadSplashAd() {
        // Nothing is loaded when the helper reports ad-free.
        if (!AdsHelper.Companion.getInstance(getApplication()).isAdFree()) {
            boolean splashLoaded = false;
            // The loop stops at the first module whose unit 1 is loaded, and units that are not
            // LoadableAdUnit are skipped. With no modules, a load is requested.
            Iterator<AdModule> iterator = AdsHelper.Companion.getInstance(getApplication()).adModules.iterator();
            while (iterator.hasNext()) {
                AdUnit adUnit = iterator.next().getAdUnit(1);
                if (adUnit instanceof LoadableAdUnit) {
                    if (((LoadableAdUnit) adUnit).isLoaded()) {
                        splashLoaded = true;
                        break;
                    }
                }
            }
            if (!splashLoaded) {
                AdsHelper helper = AdsHelper.Companion.getInstance(getApplication());
                AdsHelper.loadAd(helper, this);
            }
        }
    }

    public final void launchMainActivity() {
        Intent intent = new Intent(this, getMainActivityClass());
        startActivity(intent);
        // Zeros turn off both the enter and exit transitions; callers finish the splash right
        // after.
        overridePendingTransition(0, 0);
    }

    public static boolean isAdReady(SplashActivity activity) {
        AdsHelper helper = AdsHelper.Companion.getInstance(activity.getApplication());
        boolean adReady = false;
        // Unlike loadSplashAd, this asks each module for unit 4 and tests isReady. It returns
        // false when no module has a ready ShowableAdUnit, including when there are no modules.
        for (AdModule module : (ArrayList<AdModule>) helper.adModules) {
            AdUnit adUnit = module.getAdUnit(4);
            if (adUnit instanceof ShowableAdUnit) {
                if (((ShowableAdUnit) adUnit).isReady(activity)) {
                    adReady = true;
                    break;
                }
            }
        }
        return adReady;
    }
}
