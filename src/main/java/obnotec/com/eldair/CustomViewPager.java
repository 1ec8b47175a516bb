package obnotec.com.eldair;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's day pager (declared in its layout).
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor; the pager cannot be inflated from its
     * layout without it.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
