/* Stand-in for com.synnapps:carouselview, which no registry serves: a small working replacement with only the members this app calls. */
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the carousel's image view for one page. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
