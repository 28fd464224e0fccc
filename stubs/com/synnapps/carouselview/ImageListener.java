// Stand-in for CarouselView (not served here): fills the ImageView of a CarouselView page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
