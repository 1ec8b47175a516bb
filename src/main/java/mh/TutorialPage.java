package mh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One page of the tutorial: a fragment showing a layout. Pages of this kind go into the
 * tutorial's scrolling container.
 */
public class TutorialPage extends Fragment {
    private static final String ARG_LAYOUT = "layout";

    /**
     * The layout is kept in the arguments rather than a field, so it survives the fragment being
     * recreated.
     */
    static TutorialPage withLayout(int layoutId) {
        TutorialPage page = new TutorialPage();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when the page was built without withLayout. attachToRoot is
        // false, so the container adds the view itself.
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
    }

    public boolean isFragment() {
        return true;
    }
}
