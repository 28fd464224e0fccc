/*
 * Builds a full-screen premium offer dialog that shows a carousel of benefit icons, fills four
 * plan tiles with prices from the product list held by the billing client, and starts a purchase
 * when a tile is tapped. onCreateDialog inflates the layout passed to newInstance, then calls
 * findViews, which binds the views, starts the shine animation and fills the slider, and then
 * calls setupPremiumSubscriptions. A five-second countdown keeps the close button disabled. The
 * static activity is shared by the ad manager, the purchase launch and the tile click handlers.
 * Closing runs through an interstitial callback before the dialog is dismissed.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.ProductDetails;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.generalinfo.PrPolicy;
import com.callanix.vault.photo.premium.CurrPurchase;
import com.callanix.vault.photo.premium.CustomBillingClient;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class DialogPremiumSubscr extends DialogFragment {

    /**
     * Serves as the log tag and is also passed twice to showInterstitial when the close button is
     * tapped.
     */
    public String TAG = DialogPremiumSubscr.class.getCanonicalName();
    public Dialog dialog;
    /**
     * Static, so the activity passed to the most recent newInstance call is the one every instance
     * uses for ads, the shine animation and payments.
     */
    public static Activity activity;
    public CarouselView imageSlider;
    public TextView week_price, month_price, year_price, life_price;
    public TextView privacy_policy;
    public ConstraintLayout week_premium, month_premium, year_premium, life_premium;
    public TextView month_tv_month, year_tv_month, life_time, month_tv_month_quantity, year_tv_month_quantity;
    public View shine;
    /**
     * Filled by initSlider; the carousel's page count is set to its length, so every page position
     * indexes into it.
     */
    public Drawable[] premium_Icons;

    /**
     * The layout id goes into the arguments bundle, but the activity is kept only in the static
     * field.
     */
    public static DialogPremiumSubscr newInstance(int layoutRes, Activity activity1) {
        DialogPremiumSubscr dialogFragment = new DialogPremiumSubscr();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layoutRes);
        activity = activity1;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments nothing is built, and the method returns the dialog field, which is
        // still null on a first call.
        if (getArguments() != null) {
            int layoutRes = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layoutRes);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // Matches the parent in both directions, so this dialog covers the screen, while
                // the other dialogs wrap their height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }


            // Must run before setupPremiumSubscriptions, because that method writes into the
            // TextViews and tiles bound here.
            findViews(dialog);

            // Reads the shared list at this moment; if it is still empty,
            // setupPremiumSubscriptions restarts the billing connection instead of filling prices.
            setupPremiumSubscriptions(CustomBillingClient.getInstance().skuDetailsArrayList);

            ImageView imgClose = dialog.findViewById(R.id.img_close);
            ConstraintLayout constr_seconds = dialog.findViewById(R.id.constr_seconds);
            ConstraintLayout close_constr = dialog.findViewById(R.id.close);
            TextView text_seconds = dialog.findViewById(R.id.text_seconds);


            // Counts down 5000 ms in 1000 ms ticks, and the label shows whole seconds left, so
            // 3400 ms remaining displays "3". onFinish hides the countdown group, shows the close
            // group and enables the close image.
            new CountDownTimer(5 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Reapplied on every tick, so the close image stays disabled until onFinish
                    // enables it.
                    imgClose.setEnabled(false);
                    text_seconds.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    constr_seconds.setVisibility(View.GONE);
                    close_constr.setVisibility(View.VISIBLE);
                    imgClose.setEnabled(true);
                }
            }.start();

            // The dialog is dismissed only inside the callback given to showInterstitial, so it
            // stays on screen until the ad manager runs that callback. An exception thrown by
            // dismiss is logged, not rethrown.
            imgClose.setOnClickListener(view -> AdsManager.getInstance(activity).showInterstitial(() -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());

                }
            }, TAG, TAG));
            dialog.show();
        }
        return dialog;
    }

    /**
     * Every id looked up here must exist in the layout passed to newInstance, because
     * setupPremiumSubscriptions calls methods on these fields without null checks.
     */
    public void findViews(Dialog dialog) {

        imageSlider = dialog.findViewById(R.id.imageSlider);

        week_price = dialog.findViewById(R.id.week_price);
        week_premium = dialog.findViewById(R.id.week_premium);

        month_price = dialog.findViewById(R.id.month_price);
        year_price = dialog.findViewById(R.id.year_price);

        life_price = dialog.findViewById(R.id.life_price);

        month_tv_month = dialog.findViewById(R.id.month_tv_month);

        year_tv_month = dialog.findViewById(R.id.year_tv_month);

        life_time = dialog.findViewById(R.id.life_premium_tv);

        month_tv_month_quantity = dialog.findViewById(R.id.month_tv_month_quantity);

        year_tv_month_quantity = dialog.findViewById(R.id.year_tv_month_quantity);

        year_premium = dialog.findViewById(R.id.year_premium);

        month_premium = dialog.findViewById(R.id.month_premium);

        life_premium = dialog.findViewById(R.id.life_premium);

        privacy_policy = dialog.findViewById(R.id.privacy_policy);

        shine = dialog.findViewById(R.id.shine);
        AnimUtils.getInstance().shineAnimation(shine, activity);
        // initSlider reads the dialog field, so findViews only works after onCreateDialog has
        // assigned it.
        initSlider();
    }


    /**
     * The slider gets a listener and a page count only when the icon array has at least one entry;
     * with an empty array the carousel is left untouched.
     */
    public final void initSlider() {
        premium_Icons = load_Benefits_Icons();
        if (premium_Icons.length > 0) {
            imageSlider = dialog.findViewById(R.id.imageSlider);
            imageSlider.setImageListener(imageListener);
            imageSlider.setPageCount(premium_Icons.length);
        }
    }

    /**
     * The carousel calls this once per page, with a position from 0 to the icon count minus one.
     */
    public ImageListener imageListener = new ImageListener() {

        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            // Skip icons that could not be loaded
            if (premium_Icons[position] != null) {
                imageView.setImageDrawable(premium_Icons[position]);
            }
        }
    };


    //Set Premium subscriptions
    public void setupPremiumSubscriptions(ArrayList<ProductDetails> skuDetails) {
        // An empty list sets no click listeners; it restarts the billing connection through App
        // and asks the user to reload with a toast.
        if (skuDetails.size() != 0) {
            for (ProductDetails productDetails : skuDetails) {
                if (productDetails.getProductId().equals("week")) {
                    week_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null
                            && CurrPurchase.current_purchase.getProducts().size() > 0
                            && CurrPurchase.current_purchase.getProducts().get(0).equals(productDetails.getProductId())) {
                        week_price.setText(R.string.subscribed);
                    } else {
                        // Shows the formatted price of the first pricing phase of the first
                        // subscription offer.
                        week_price.setText(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    }
                } else if (productDetails.getProductId().equals("month")) {
                    // The quantity "1" here and "12" for the year tile go next to the month and
                    // months labels to give each tile its duration.
                    month_tv_month_quantity.setText("1");
                    month_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null
                            && CurrPurchase.current_purchase.getProducts().size() > 0
                            && CurrPurchase.current_purchase.getProducts().get(0).equals(productDetails.getProductId())) {
                        month_price.setText(R.string.subscribed);
                    } else {
                        month_price.setText(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    }
                    // getString needs the fragment to be attached; on failure the label keeps its
                    // layout text.
                    try {
                        month_tv_month.setText(getString(R.string.month, ""));
                    } catch (Exception e) {

                    }
                } else if (productDetails.getProductId().equals("year")) {
                    year_tv_month_quantity.setText("12");
                    year_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null
                            && CurrPurchase.current_purchase.getProducts().size() > 0
                            && CurrPurchase.current_purchase.getProducts().get(0).equals(productDetails.getProductId())) {
                        year_price.setText(R.string.subscribed);
                    } else {
                        year_price.setText(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                    }
                    try {
                        year_tv_month.setText(getString(R.string.months, ""));
                    } catch (Exception e) {

                    }
                } else {
                    // Any product id other than week, month or year lands here, and its price
                    // comes from the one-time purchase offer rather than from subscription offers.
                    life_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null
                            && CurrPurchase.current_purchase.getProducts().size() > 0
                            && CurrPurchase.current_purchase.getProducts().get(0).equals(productDetails.getProductId())) {
                        life_price.setText(R.string.subscribed);
                    } else {
                        life_price.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                }
            }
            // A tap starts a purchase only while there is no current purchase. Otherwise a thanks
            // dialog is shown, but only when the stored activity is an ActivityHome, so on other
            // activities the tap does nothing. The other three tiles follow the same rule.
            week_premium.setOnClickListener(v -> {
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("week");
                } else if (activity instanceof ActivityHome) {
                    ((ActivityBase) activity).showThanksDialog("", false);
                }
            });
            month_premium.setOnClickListener(v -> {
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("month");
                } else if (activity instanceof ActivityHome) {
                    ((ActivityBase) activity).showThanksDialog("", false);
                }
            });
            year_premium.setOnClickListener(v -> {
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("year");
                } else if (activity instanceof ActivityHome) {
                    ((ActivityBase) activity).showThanksDialog("", false);
                }
            });
            life_premium.setOnClickListener(v -> {
                if (CurrPurchase.current_purchase == null) {
                    // inappPurchase needs an exact id match, so a tap on this tile launches
                    // payment only for a product whose id is "life", even though any unmatched id
                    // fills this tile's price.
                    inappPurchase("life");
                } else if (activity instanceof ActivityHome) {
                    ((ActivityBase) activity).showThanksDialog("", false);
                }
            });
            privacy_policy.setOnClickListener(v -> {
                Intent ppolicy = new Intent(getActivity(), PrPolicy.class);
                getActivity().startActivity(ppolicy);
            });
        } else {
            App.getInstance().setupBillingConnection();
            Toast.makeText(requireContext(), getText(R.string.something_went_wrong_reload), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Scans the shared product list for the first product whose id equals the argument and
     * launches payment for it with the static activity. With no match, nothing happens.
     */
    public void inappPurchase(String Subscription) {
        for (ProductDetails skuDetailsLoop : CustomBillingClient.getInstance().skuDetailsArrayList) {
            if (skuDetailsLoop.getProductId().equals(Subscription)) {
                // Turns off the show-interstitial-on-resume flag before the billing flow takes the
                // foreground.
                AdsManager.setShowInterstitialOnResume(false);
                CustomBillingClient.getInstance().launchPayment(skuDetailsLoop, activity);
                break;
            }
        }
    }

    //  Load premium benefit icons
    public final Drawable[] load_Benefits_Icons() {
        // Reads the premium_images typed array. An entry whose resource id is 0, or whose drawable
        // fails to load, stays null, so the result keeps the array's length and the image listener
        // skips those slots.
        TypedArray ar = getResources().obtainTypedArray(R.array.premium_images);
        int len = ar.length();
        Drawable[] resIds = new Drawable[ar.length()];
        for (int i = 0; i < len; i++) {
            int resId = ar.getResourceId(i, 0);

            if (resId != 0) {
                try {
                    // A load failure is reported to Crashlytics and leaves that slot null, so the
                    // remaining icons still load.
                    resIds[i] = ContextCompat.getDrawable(requireContext(), resId);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        // Releases the TypedArray; this must come after the last getResourceId call.
        ar.recycle();
        return resIds;
    }

}
