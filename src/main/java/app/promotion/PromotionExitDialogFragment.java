/*
 * Bottom exit dialog that shows either a preloaded native ad or promoted gift entries, unless
 * gifts are disabled, and finishes the host activity when the user chooses to exit.
 * onCreateDialog, onCreate and onCreateView set up the dialog, its style and its window colors.
 * onViewCreated then decides which of the ad, inside-ad gift and side gift sections are visible,
 * and bindGiftAd fills the side gift section. The chosen gifts are kept in mainGift and sideGift
 * so that onClick can open their store links. Exit, back, cancel and content taps all dismiss, but
 * only exit and back also finish the activity.
 */
package app.promotion;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;
import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;

import sd.GiftBitmapLoader;
import sd.GiftImageLoader;
import sd.GiftItem;
import sd.GiftManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftTextHelper;

public class PromotionExitDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public static final String CLASS_NAME = PromotionExitDialogFragment.class.getCanonicalName();
    /**
     * Recorded in onViewCreated; onConfigurationChanged dismisses the dialog when a new
     * configuration reports a different value.
     */
    public int orientation;
    /**
     * Set only while their sections are bound and stay null otherwise, which is why onClick checks
     * each one for null before opening a link.
     */
    public GiftItem mainGift, sideGift;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Anonymous dialog subclass so that a back press, after the default handling, also
        // dismisses the fragment and finishes the host activity, the same result as the exit
        // button.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public final void onBackPressed() {
                super.onBackPressed();
                dismiss();
                requireActivity().finish();
            }
        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore from saved state the dialog style is never set. The fragment takes the
        // same dismiss call used by cancel and returns.
        if (null != savedInstanceState) {
            dismiss();
            return;
        }
        // Reached only on a fresh creation, so the bottom exit style is applied only to new
        // dialogs.
        setStyle(STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int sdk = Build.VERSION.SDK_INT;
        Dialog dialog = getDialog();
        // The window colors are applied only when both the dialog and its window already exist at
        // the time the view is created.
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (null != window) {
                int statusColor = androidx.core.content.ContextCompat.getColor(dialog.getContext(),
                        R.color.promotion_exit_dialog_background_color);
                // Below API 23 the navigation bar keeps this translucent variant with alpha 0x33,
                // that is 51 of 255 or about 20%. On API 23 and above the next call replaces it
                // with the opaque color.
                window.setNavigationBarColor(
                        androidx.core.graphics.ColorUtils.setAlphaComponent(statusColor, 0x33));
                if (sdk >= Build.VERSION_CODES.M) {
                    window.setNavigationBarColor(statusColor);
                }
            }
        }
        // Inflated without attaching to the container, because the dialog fragment places the
        // returned view in its dialog itself.
        return inflater.inflate(R.layout.layout_dialog_bottom_exit, container, false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation takes the same dismiss path as cancel instead of laying the dialog out again.
        // Other configuration changes are ignored.
        if (newConfig.orientation != orientation) {
            dismiss();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Baseline orientation for onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;
        FrameLayout contentLayout = view.findViewById(R.id.content_layout);
        FrameLayout adsLayout = view.findViewById(R.id.ads_layout);
        FrameLayout adsContentLayout = view.findViewById(R.id.ads_content_layout);

        ConstraintLayout insideAdsGiftLayout = view.findViewById(R.id.inside_ads_gift_layout);
        AppCompatImageView insideAdsGiftCover = view.findViewById(R.id.inside_ads_gift_cover);
        AppCompatImageView insideAdsGiftIcon = view.findViewById(R.id.inside_ads_gift_icon);
        MarqueeTextView insideAdsGiftTitle = view.findViewById(R.id.inside_ads_gift_title);
        MarqueeTextView insideAdsGiftDescription = view.findViewById(R.id.inside_ads_gift_description_text_view);
        MarqueeButton insideAdsGiftInstallButton = view.findViewById(R.id.inside_ads_gift_install_button);

        MarqueeTextView cancelButton = view.findViewById(R.id.cancel_button);
        MarqueeTextView exitButton = view.findViewById(R.id.exit_button);

        ConstraintLayout giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView tvGiftTitle = view.findViewById(R.id.tv_title);
        AppCompatTextView tvGiftDescription = view.findViewById(R.id.tv_description);
        AppCompatImageView ivGiftIcon = view.findViewById(R.id.iv_icon);
        AppCompatImageView ivGiftInstallButton = view.findViewById(R.id.btn_icon_install);

        // When gifts are disabled, both the side gift and the ad sections are hidden and only the
        // buttons remain. The click listeners at the end are still set.
        if (GiftManager.isGiftDisabled(requireContext())) {
            giftLayout.setVisibility(View.GONE);
            adsLayout.setVisibility(View.GONE);
        } else {
            // The host application is expected to be an AbstractApplication
            AbstractApplication abstractApplication = (AbstractApplication) requireActivity().getApplication();
            Application application = requireActivity().getApplication();
            AdsHelper adsHelper = AdsHelper.Companion.getInstance(application);
            FrameLayout adsNativeLayout = adsHelper.exitNativeLayout;
            // A native ad counts as ready only when the shared exit layout exists and has
            // children. Otherwise the gift-only path below is used.
            if (adsNativeLayout != null && adsNativeLayout.getChildCount() != 0) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                // The APP_RATE preference decides whether the side gift section appears next to
                // the ad. The inside-ad gift card is hidden on this path in both cases.
                boolean isAppRated = prefs.getBoolean("APP_RATE", false);

                if (isAppRated) {
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    giftLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.VISIBLE);
                } else {
                    giftLayout.setVisibility(View.GONE);
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    adsLayout.setVisibility(View.VISIBLE);
                }
                adsContentLayout.setVisibility(View.VISIBLE);

                // The ad layout is one shared instance and a view can have only one parent, so it
                // is detached from any earlier container before addView. removeAllViews also
                // clears that container's other children.
                if (null != adsNativeLayout.getParent()) {
                    ((ViewGroup) adsNativeLayout.getParent()).removeAllViews();
                }
                adsContentLayout.removeAllViews();
                adsContentLayout.addView(adsNativeLayout);

                View nativeAdView = adsNativeLayout.findViewById(R.id.native_ads_layout);
                // Makes the native ad's container transparent so that the dialog's own background
                // shows through.
                if (null != nativeAdView.getParent() && nativeAdView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) nativeAdView.getParent()).setBackgroundColor(Color.TRANSPARENT);
                }

                TextView adsTvTitle = adsNativeLayout.findViewById(R.id.ads_headline_text_view);
                TextView adsTvDescription = adsNativeLayout.findViewById(R.id.ads_body_text_view);

                // Ad texts are recolored to the dialog's primary and secondary text colors so that
                // they match the gift texts.
                int textColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.promotion_exit_dialog_text_color_primary);
                int textColorSecondary = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.promotion_exit_dialog_text_color_secondary);
                adsTvTitle.setTextColor(textColor);
                adsTvDescription.setTextColor(textColorSecondary);

                // bindGiftAd hides giftLayout when there are no side gifts, even if the APP_RATE
                // branch made it visible.
                bindGiftAd(tvGiftTitle, tvGiftDescription, ivGiftIcon, ivGiftInstallButton, giftLayout);
            } else {
                adsContentLayout.setVisibility(View.GONE);

                ArrayList<GiftItem> giftItems = GiftManager.mainGifts;
                // With no main gifts, the side gift section fills the ad slot. With main gifts,
                // the inside-ad gift card takes the slot and the side section is hidden.
                if (giftItems == null || giftItems.isEmpty()) {
                    giftLayout.setVisibility(View.VISIBLE);
                    insideAdsGiftLayout.setVisibility(View.GONE);
                    adsLayout.setVisibility(View.VISIBLE);

                    bindGiftAd(tvGiftTitle, tvGiftDescription, ivGiftIcon, ivGiftInstallButton, giftLayout);
                } else {
                    giftLayout.setVisibility(View.GONE);
                    insideAdsGiftLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.VISIBLE);

                    // An out-of-range index falls back to the first item: with 3 gifts, index 1
                    // picks the second gift and index 5 picks the first.
                    if (giftItems.size() <= GiftManager.mainGiftIndex) {
                        mainGift = giftItems.get(0);
                    } else {
                        mainGift = giftItems.get(GiftManager.mainGiftIndex);
                    }

                    HashMap<String, String> titleMap = GiftTextHelper.getTitleMap(requireActivity());
                    GiftTextHelper.setTitle(insideAdsGiftTitle, titleMap, mainGift.title, mainGift.title);
                    HashMap<String, String> descriptionMap = GiftTextHelper.getDescriptionMap(requireActivity());
                    GiftTextHelper.setDescription(insideAdsGiftDescription, descriptionMap, mainGift.description,
                            mainGift.secondaryDescription);

                    // The cover callback type is used for both images and sets a bitmap only when
                    // it is not null. The icon's second argument is the image base URL plus the
                    // package name, and the banner adds a fixed suffix to that.
                    GiftImageLoader.load(mainGift.iconUrl, GiftManager.imageBaseUrl + mainGift.packageName,
                            new GiftCoverBitmapCallback(insideAdsGiftIcon));
                    String url = GiftManager.imageBaseUrl + mainGift.packageName + ".icon_bannerPath";
                    GiftImageLoader.load(mainGift.bannerUrl, url, new GiftCoverBitmapCallback(insideAdsGiftCover));

                    // Only the install button opens the main gift link; the card itself gets no
                    // listener.
                    insideAdsGiftInstallButton.setOnClickListener(this);
                }
            }
        }

        // These listeners are set on every path, so the buttons respond even when gifts are
        // disabled or no ad is ready.
        view.findViewById(R.id.exit_layout).setOnClickListener(this);

        // The content area and the cancel button only dismiss, while the exit button also finishes
        // the activity.
        contentLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * Fills the side gift section from the first entry of GiftManager.sideGifts, or hides the
     * section when that list is null or empty. It is called from both the ad path and the
     * no-main-gift path.
     */
    public final void bindGiftAd(AppCompatTextView titleView, AppCompatTextView descriptionView,
                                 AppCompatImageView iconView, AppCompatImageView ivGiftInstallButton,
                                 ConstraintLayout giftLayout) {
        ArrayList<GiftItem> giftItems = GiftManager.sideGifts;
        if (giftItems == null || giftItems.isEmpty()) {
            giftLayout.setVisibility(View.GONE);
        } else {
            sideGift = giftItems.get(0);

            HashMap<String, String> titleMap = GiftTextHelper.getTitleMap(requireContext());
            GiftTextHelper.setTitle(titleView, titleMap, sideGift.title, sideGift.title);
            HashMap<String, String> descriptionMap = GiftTextHelper.getDescriptionMap(requireContext());
            GiftTextHelper.setDescription(descriptionView, descriptionMap, sideGift.description,
                    sideGift.secondaryDescription);
            // A bitmap returned at once is set right away. A bitmap delivered later goes through
            // the callback, which skips null.
            Bitmap iconBitmap = new GiftBitmapLoader().load(GiftManager.imageBaseUrl,
                    sideGift, new GiftIconBitmapCallback(iconView));
            if (iconBitmap != null) {
                iconView.setImageBitmap(iconBitmap);
            }

            // Both the whole card and the install icon open the side gift link.
            giftLayout.setOnClickListener(this);
            ivGiftInstallButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View v) {
        // Routes by view id; a click on a view whose id matches no branch does nothing.
        int id = v.getId();
        if (id == R.id.exit_button) {
            dismiss();
            requireActivity().finish();
        } else if (id == R.id.layout_gift || id == R.id.btn_icon_install) {

            // sideGift is null when no side gift was bound, so the tap is ignored. Otherwise a
            // referrer built with the campaign id from GiftManager is passed along with the gift's
            // package name.
            if (null != sideGift) {
                GiftManager.openGiftLink(requireActivity(), sideGift.packageName,
                        "&referrer=utm_source%3Dexamplevendor_exit_bottom_ad_" + GiftManager.getCampaignId()
                                + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.inside_ads_gift_install_button) {
            // mainGift is set only on the inside-ad gift path and uses the same referrer text as
            // the side gift.
            if (null != mainGift) {
                GiftManager.openGiftLink(requireActivity(), mainGift.packageName,
                        "&referrer=utm_source%3Dexamplevendor_exit_bottom_ad_" + GiftManager.getCampaignId()
                                + "%26utm_medium%3Dclick_download");
            }

        } else if (id == R.id.cancel_button) {
            // Cancel and content taps only close the dialog, so the activity keeps running.
            dismiss();
        } else if (id == R.id.content_layout) {
            dismiss();
        }
    }
}
