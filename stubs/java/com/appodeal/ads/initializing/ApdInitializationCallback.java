/*
 * Stand-in for the Appodeal SDK's initialisation listener.
 */
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    /** Called once initialisation ends, with the list of errors (empty when none). */
    void onInitializationFinished(List errors);
}
