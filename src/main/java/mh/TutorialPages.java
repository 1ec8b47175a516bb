package mh;

import obnotec.com.eldair.R;

/**
 * The tutorial's pages.
 */
public class TutorialPages {
    /**
     * The user agreement page, with the checkbox the tutorial reads before going on.
     */
    public static TutorialPage create() {
        // Each call returns a new page instance.
        return TutorialPage.withLayout(R.layout.tutorial_agreement);
    }
}
