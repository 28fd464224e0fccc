// Stand-in for MaterialColorPicker (not served here): a dialog with a title and a grid of material colour swatches; a tap reports the colour and closes it.
package com.turkialkhateeb.materialcolorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorChooserDialog extends Dialog {

    private static final String[] COLORS = {
            "#f44336", "#e91e63", "#9c27b0", "#673ab7",
            "#3f51b5", "#2196f3", "#03a9f4", "#00bcd4",
            "#009688", "#4caf50", "#8bc34a", "#cddc39",
            "#ffeb3b", "#ffc107", "#ff9800", "#ff5722",
            "#795548", "#9e9e9e", "#607d8b", "#07ccde"};
    private static final int COLUMNS = 4;

    private ColorListener colorListener;
    private CharSequence title;
    private TextView titleView;

    public ColorChooserDialog(Activity activity) {
        super(activity);
    }

    public void setColorListener(ColorListener listener) {
        this.colorListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(0, 0, 0, dp(12));
        titleView.setText(title);
        root.addView(titleView);

        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        int size = dp(48);
        for (String hex : COLORS) {
            final int color = Color.parseColor(hex);
            View swatch = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            swatch.setBackground(circle);
            swatch.setOnClickListener(v -> {
                if (colorListener != null) {
                    colorListener.OnColorClick(v, color);
                }
                dismiss();
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(dp(6), dp(6), dp(6), dp(6));
            swatch.setLayoutParams(lp);
            grid.addView(swatch);
        }
        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridLp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(grid, gridLp);

        setContentView(root);
    }
}
