package com.callanix.vault.photo.premium;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.events.Message_Event;

import org.greenrobot.eventbus.EventBus;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for the premium plans: subscriptions "week", "month", "year" and the one-time
 * product "life". After connecting it loads the plans into skuDetailsArrayList (read by the
 * paywall) and restores an owned purchase into CurrPurchase.current_purchase. A new purchase is
 * verified against the app's Play licence key (R.string.base64EncodedPublicKey), set as the current purchase, acknowledged, and
 * announced with a Message_Event containing "premium" (ActivityHome shows the thanks dialog).
 * newBillingClient and newBillingConnection may be called again (the paywall does when the list is
 * empty).
 */
public class CustomBillingClient implements PurchasesUpdatedListener {

    public static final String TAG = "CustomBillingClient";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String LIFE = "life";
    public static final List<String> SUBSCRIPTIONS = Arrays.asList(WEEK, MONTH, YEAR);

    private static CustomBillingClient instance;

    /** Plans loaded from Play; only changed on the main thread. */
    public ArrayList<ProductDetails> skuDetailsArrayList = new ArrayList<>();
    public BillingClient billingClient;
    public Context context;
    /** Play Console licence key (R.string.base64EncodedPublicKey) that purchase signatures are checked with. */
    public String base64EncodedPublicKey;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CustomBillingClient getInstance() {
        if (instance == null) {
            instance = new CustomBillingClient();
        }
        return instance;
    }

    public void newBillingClient(Context context) {
        if (billingClient == null) {
            this.context = context.getApplicationContext();
            base64EncodedPublicKey = this.context.getString(R.string.base64EncodedPublicKey);
            billingClient = BillingClient.newBuilder(this.context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
    }

    public void newBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(BillingClient.ProductType.SUBS, SUBSCRIPTIONS);
                    queryProductDetails(BillingClient.ProductType.INAPP, Collections.singletonList(LIFE));
                    queryPurchases(BillingClient.ProductType.SUBS);
                    queryPurchases(BillingClient.ProductType.INAPP);
                } else {
                    Log.d(TAG, "billing setup: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next App.setupBillingConnection (the paywall calls it when no plans are
                // loaded) connects again.
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    public void queryProductDetails(String productType, List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            mainHandler.post(() -> {
                // Replace the plans of this type, so a second connection does not list them twice.
                for (int i = skuDetailsArrayList.size() - 1; i >= 0; i--) {
                    if (productIds.contains(skuDetailsArrayList.get(i).getProductId())) {
                        skuDetailsArrayList.remove(i);
                    }
                }
                skuDetailsArrayList.addAll(productDetailsList);
            });
        });
    }

    /**
     * Restores an owned purchase of this type as the current purchase. When Play reports none, a
     * current purchase of this type is cleared (expired subscription, refund).
     */
    public void queryPurchases(String productType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            mainHandler.post(() -> {
                Purchase owned = null;
                for (Purchase purchase : purchases) {
                    if (isValid(purchase)) {
                        owned = purchase;
                        break;
                    }
                }
                if (owned != null) {
                    CurrPurchase.current_purchase = owned;
                    if (!owned.isAcknowledged()) {
                        acknowledge(owned, false);
                    }
                } else if (CurrPurchase.current_purchase != null
                        && productType.equals(productTypeOf(CurrPurchase.current_purchase))) {
                    CurrPurchase.current_purchase = null;
                }
            });
        });
    }

    public void launchPayment(ProductDetails productDetails, Activity activity) {
        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // Subscriptions are bought through an offer: the first one, whose price the paywall shows.
        if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            productParams.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()))
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "purchase not completed: " + billingResult.getResponseCode());
            return;
        }
        mainHandler.post(() -> {
            for (Purchase purchase : purchases) {
                // A pending purchase becomes premium only when Play reports it purchased (next
                // connection).
                if (isValid(purchase)) {
                    CurrPurchase.current_purchase = purchase;
                    if (purchase.isAcknowledged()) {
                        announce(purchase);
                    } else {
                        acknowledge(purchase, true);
                    }
                }
            }
        });
    }

    /**
     * Play refunds purchases that are not acknowledged within three days.
     */
    public void acknowledge(Purchase purchase, boolean announce) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (announce) {
                    mainHandler.post(() -> announce(purchase));
                }
            } else {
                Log.d(TAG, "acknowledge failed: " + billingResult.getDebugMessage());
            }
        });
    }

    public void announce(Purchase purchase) {
        EventBus.getDefault().post(new Message_Event("premium " + purchase.getProducts().get(0)));
    }

    public boolean isValid(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && verifySignature(purchase.getOriginalJson(), purchase.getSignature());
    }

    public String productTypeOf(Purchase purchase) {
        return purchase.getProducts().contains(LIFE) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
    }

    /**
     * Checks Play's SHA1withRSA signature of the purchase data with the app's public key. Any
     * failure (missing or malformed key, bad signature) rejects the purchase.
     */
    public boolean verifySignature(String signedData, String signature) {
        try {
            byte[] keyBytes = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d(TAG, "purchase signature not verified: " + e);
            return false;
        }
    }
}
