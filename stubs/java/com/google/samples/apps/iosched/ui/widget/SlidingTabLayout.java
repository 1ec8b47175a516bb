/*
 * Stand-in for the sliding tab strip widget of a sample app (not a published library), written
 * from its callers: one tab per page of a ViewPager, titled from the adapter's page titles, an
 * indicator under the selected tab, optional custom tab views, and a tap listener.
 */
package com.google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tabs.OnTabClickListener;

public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the indicator colour of each tab. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int iconTabPosition = -1;
    private int iconViewId;
    private int iconResId;
    private OnTabClickListener tabClickListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * Tabs are inflated from layoutResId; the title goes into textViewId, or into the root view
     * itself when textViewId is 0.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * The view iconViewId of tab position shows iconResId; 0 keeps the image of the tab layout.
     */
    public void setTabIcon(int position, int iconViewId, int iconResId) {
        this.iconTabPosition = position;
        this.iconViewId = iconViewId;
        this.iconResId = iconResId;
        applyTabIcon();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** The tab view at position, or null. */
    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = tabViewTextViewId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : (TextView) tabView;
            } else {
                title = createDefaultTabView(getContext());
                tabView = title;
            }
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tabView.setLayoutParams(lp);
            }
            if (title != null)
                title.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null)
                        tabClickListener.onTabClick(position, v);
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        applyTabIcon();
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Default tabs here are plain centred 12sp text with 16dp padding; the iosched widget also
     * makes them bold and all caps and gives them the theme's selectable item background.
     */
    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dp(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void applyTabIcon() {
        View tab = getTabView(iconTabPosition);
        if (tab == null || iconResId == 0)
            return;
        View icon = tab.findViewById(iconViewId);
        if (icon instanceof ImageView)
            ((ImageView) icon).setImageResource(iconResId);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void scrollToTab(int position, float offset) {
        View tab = getTabView(position);
        if (tab != null)
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - dp(24), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Each selection resets the strip and scroll at once; the iosched widget does this
            // only while the pager's scroll state is idle, tracking that state in
            // onPageScrollStateChanged, which is empty here.
            tabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The row of tabs; draws the indicator under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null)
                return;
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // With no colorizer the indicator is white; the iosched widget's default indicator is
            // a holo blue.
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
        }
    }
}
