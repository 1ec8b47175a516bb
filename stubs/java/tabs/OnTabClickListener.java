/*
 * Stand-in: tap listener of the SlidingTabLayout stand-in.
 */
package tabs;

import android.view.View;

public interface OnTabClickListener {
    /** Called on every tap on a tab, the selected one included. */
    void onTabClick(int position, View clickedView);
}
