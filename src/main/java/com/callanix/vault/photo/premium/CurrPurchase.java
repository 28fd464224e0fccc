package com.callanix.vault.photo.premium;

import com.android.billingclient.api.Purchase;

/**
 * The user's active Play purchase (subscription week/month/year or the one-time life plan), set by
 * CustomBillingClient. null means the user has not paid.
 */
public class CurrPurchase {
    public static Purchase current_purchase;
}
