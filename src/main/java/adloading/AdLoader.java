/*
 * Declares three ad operations, prepare, load and show, each taking the request and reporting
 * through one success-or-error callback.
 */
package adloading;

import vc.AdError;
import vc.AdRequest;

public interface AdLoader {

    void prepareAd(AdRequest request, AdLoadCallback callback);

    void loadAd(AdRequest request, AdLoadCallback callback);

    void showAd(AdRequest request, AdLoadCallback callback);

    interface AdLoadCallback {

        void onSuccess(Object object);

        void onError(AdError error);
    }
}
