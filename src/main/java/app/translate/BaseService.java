/*
 * Base for the app's services, with an empty onTimeout, so the service timeout callback does
 * nothing unless a subclass overrides it.
 */
package app.translate;

import android.app.Service;

public abstract class BaseService extends Service {

    @Override
    public void onTimeout(int startId, int fgsType) {
    }
}
