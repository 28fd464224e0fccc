package com.callanix.vault.photo.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that keeps the width:height ratio set with setAspectRatio (the camera preview's),
 * fitting inside the space the layout gives it.
 */
public class ViewAutoFitTexture extends TextureView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public ViewAutoFitTexture(Context context) {
        this(context, null);
    }

    public ViewAutoFitTexture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAutoFitTexture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
