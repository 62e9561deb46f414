/* Stand-in for com.synnapps:carouselview, which no registry serves: a small working replacement with only the members this app calls. */
package com.synnapps.carouselview;

/** Told which page was tapped. */
public interface ImageClickListener {
    void onClick(int position);
}
