/* Stand-in for com.synnapps:carouselview, which no registry serves: a small working replacement with only the members this app calls. */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows one page at a time in an ImageView it owns. A horizontal fling moves to the next or
 * previous page (wrapping around), a tap reports the current page.
 */
public class CarouselView extends FrameLayout {
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;
    private int pageCount;
    private int position;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new Gestures());
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        position = 0;
        showPage();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        position = 0;
        showPage();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    private void showPage() {
        if (pageCount <= 0) {
            imageView.setImageDrawable(null);
        } else if (imageListener != null) {
            imageListener.setImageForPosition(position, imageView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Implements OnGestureListener only, so taps are reported at once (no double-tap wait). */
    private class Gestures implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (imageClickListener != null && pageCount > 0) {
                imageClickListener.onClick(position);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Keep a scrolling parent from taking a horizontal swipe away
            ViewParent parent = getParent();
            if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Unlike the library's ViewPager-based carousel, the page does not follow the finger and
         * changes only on a fling.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (pageCount <= 1 || Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            // Swiping left brings the next page, swiping right the previous one
            position = velocityX < 0 ? (position + 1) % pageCount : (position - 1 + pageCount) % pageCount;
            showPage();
            return true;
        }
    }
}
