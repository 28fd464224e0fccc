package com.callanix.vault.photo.gamecenter.shop;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionGames;
import com.callanix.vault.photo.database.SelectionPremium;
import com.callanix.vault.photo.dialogs.CongratulationsDialog;
import com.callanix.vault.photo.models.PremiumUser;
import com.callanix.vault.photo.utils.TimeUtils;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * Spends game coins on time-limited premium items. Without the "category" extra it lists the
 * categories (R.array.shop_Titles / shop_Prices / shop_Images); with it, the items of that
 * category, whose Titles arrays hold the length in days and Prices arrays the price in coins.
 * A bought item is stored through SelectionPremium under the category's key and its price taken
 * from the coins in SelectionGames; with too few coins the purchase is refused.
 */
public class ActivityShop extends ActivityBase {
    public final String TAG = ActivityShop.class.getCanonicalName();
    public static final String CATEGORY = "category";

    // Per category (same order as R.array.shop_Titles): item arrays and the premium key.
    public static final int[] ITEM_TITLES = {R.array.shop_vip_Titles, R.array.shop_fakeAcc_Titles, R.array.shop_noAds_Titles, R.array.shop_Lock_Type_Title};
    public static final int[] ITEM_PRICES = {R.array.shop_vip_Prices, R.array.shop_fakeAcc_Prices, R.array.shop_noAds_Prices, R.array.shop_Lock_Type_Prices};
    public static final int[] ITEM_IMAGES = {R.array.shop_vip_Images, R.array.shop_fakeAcc_Images, R.array.shop_noAds_Images, R.array.shop_Lock_Type_Images};

    public Toolbar toolbar;
    public TextView coinsCount;
    public RecyclerView recyclerview;
    public int category = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getIntExtra(CATEGORY, -1);
        setContentView(category < 0 ? R.layout.activity_shop : R.layout.activity_shop_item);
        toolbar = findViewById(R.id.toolbar);
        coinsCount = findViewById(R.id.coinsCount);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        String title = category < 0 ? getString(R.string.go_premium) : getResources().getStringArray(R.array.shop_Titles)[category];
        setHeaderInfo(toolbar, null, title, false);
        recyclerview.setAdapter(category < 0 ? new CategoriesAdapter() : new ItemsAdapter(category));
    }

    @Override
    public void onStart() {
        super.onStart();
        showCoins();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getCoins() {
        SelectionGames games = SelectionGames.getInstance();
        return games.getGameValue(games.getValueByName(games.TOTAL_COINS));
    }

    public void showCoins() {
        if (coinsCount != null) {
            coinsCount.setText(String.valueOf(getCoins()));
        }
    }

    public String premiumKey(int category) {
        SelectionPremium premium = SelectionPremium.getInstance();
        String[] keys = {premium.VIP, premium.FAKE_ACC, premium.NO_ADS, premium.LOCK_TYPE};
        return keys[category];
    }

    public String itemTitle(String days) {
        return getString(R.string.days, Integer.parseInt(days.trim()));
    }

    /**
     * Refuses when the coins do not cover the price, otherwise asks for confirmation.
     */
    public void onBuyClicked(int category, int position) {
        String[] titles = getResources().getStringArray(ITEM_TITLES[category]);
        int price = getResources().getIntArray(ITEM_PRICES[category])[position];
        String what = getResources().getStringArray(R.array.shop_Titles)[category] + " - " + itemTitle(titles[position]);
        if (getCoins() < price) {
            Dialog dialog = makeDialog(R.layout.dialog_no_coins);
            ((TextView) dialog.findViewById(R.id.coinsQuantity)).setText(String.valueOf(price));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> dialog.dismiss());
            dialog.show();
            return;
        }
        Dialog dialog = makeDialog(R.layout.dialog_redeem_coins);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(what);
        ((TextView) dialog.findViewById(R.id.coinsQuantity)).setText(String.valueOf(price));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            dialog.dismiss();
            redeem(premiumKey(category), Integer.parseInt(titles[position].trim()), price);
        });
        dialog.show();
    }

    /**
     * Adds the days to the premium entry (from its end when it is still running, else from now,
     * network time as PremiumUser checks it) and takes the price from the coins once the entry is
     * stored.
     */
    public void redeem(String key, int days, int price) {
        Date now;
        try {
            now = TrueTime.now();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            NetworkState.showNetworkDialog(this);
            return;
        }
        int coins = getCoins();
        if (coins < price) {
            return;
        }
        Date from = now;
        PremiumUser current = new PremiumUser(SelectionPremium.getInstance().getPremiumByName(key));
        if (current.premium_end_day != null) {
            Date end = TimeUtils.stringToDate(current.premium_end_day, TimeUtils.time_format);
            if (end != null && end.after(now)) {
                from = end;
            }
        }
        String start = TimeUtils.formatTimestamp(now.getTime(), TimeUtils.time_format);
        String endDay = TimeUtils.formatTimestamp(from.getTime() + days * 24L * 60 * 60 * 1000, TimeUtils.time_format);
        SelectionPremium.getInstance().addPremium(new PremiumUser(key, start, endDay));

        PremiumUser stored = new PremiumUser(SelectionPremium.getInstance().getPremiumByName(key));
        if (!endDay.equals(stored.premium_end_day)) {
            showErrorDialog(getString(R.string.something_went_wrong));
            return;
        }
        SelectionGames.getInstance().updateCoins(coins - price);
        showCoins();
        CongratulationsDialog.newInstance(R.layout.dialog_congratulations, this).show(getSupportFragmentManager(), "congratulations");
    }

    public Dialog makeDialog(int layout) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        }
        return dialog;
    }

    public static class ShopHolder extends RecyclerView.ViewHolder {
        public View shop_item_bg;
        public ImageView image;
        public TextView shop_item_title, shop_item_price, shop_item_offer;
        public Button buy_btn;

        public ShopHolder(@NonNull View itemView) {
            super(itemView);
            shop_item_bg = itemView.findViewById(R.id.shop_item_bg);
            image = itemView.findViewById(R.id.shop_item_img) != null ? itemView.findViewById(R.id.shop_item_img) : itemView.findViewById(R.id.shop_item_image);
            shop_item_title = itemView.findViewById(R.id.shop_item_title);
            shop_item_price = itemView.findViewById(R.id.shop_item_from_price) != null ? itemView.findViewById(R.id.shop_item_from_price) : itemView.findViewById(R.id.shop_item_price);
            shop_item_offer = itemView.findViewById(R.id.shop_item_offer);
            buy_btn = itemView.findViewById(R.id.buy_btn);
        }
    }

    /**
     * The categories; a tap opens the items of that category.
     */
    public class CategoriesAdapter extends RecyclerView.Adapter<ShopHolder> {
        public final String[] titles = getResources().getStringArray(R.array.shop_Titles);
        public final int[] prices = getResources().getIntArray(R.array.shop_Prices);
        public final TypedArray images = getResources().obtainTypedArray(R.array.shop_Images);

        @NonNull
        @Override
        public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
            holder.shop_item_title.setText(titles[position]);
            holder.shop_item_price.setText(String.valueOf(prices[position]));
            holder.image.setImageDrawable(images.getDrawable(position));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ActivityShop.this, ActivityShop.class);
                intent.putExtra(CATEGORY, holder.getAdapterPosition());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }

    /**
     * The items of one category. The item with the lowest price per day is marked best value.
     */
    public class ItemsAdapter extends RecyclerView.Adapter<ShopHolder> {
        public final int category;
        public final String[] titles;
        public final int[] prices;
        public final TypedArray images;
        public int bestValue = -1;

        public ItemsAdapter(int category) {
            this.category = category;
            titles = getResources().getStringArray(ITEM_TITLES[category]);
            prices = getResources().getIntArray(ITEM_PRICES[category]);
            images = getResources().obtainTypedArray(ITEM_IMAGES[category]);
            float best = Float.MAX_VALUE;
            for (int i = 0; i < titles.length; i++) {
                float perDay = prices[i] / (float) Integer.parseInt(titles[i].trim());
                if (perDay < best) {
                    best = perDay;
                    bestValue = i;
                }
            }
        }

        @NonNull
        @Override
        public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
            holder.shop_item_title.setText(itemTitle(titles[position]));
            holder.shop_item_price.setText(String.valueOf(prices[position]));
            holder.image.setImageDrawable(images.getDrawable(position));
            boolean best = position == bestValue && titles.length > 1;
            holder.shop_item_offer.setVisibility(best ? View.VISIBLE : View.GONE);
            holder.shop_item_bg.setBackgroundResource(best ? R.drawable.bg_shop_yellow_rounded : R.drawable.bg_shop_rounded);
            holder.buy_btn.setOnClickListener(v -> onBuyClicked(category, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }
}
