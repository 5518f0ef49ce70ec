/*
 * Support-library counterpart of FragmentRunner: it fills a Bundle from the screen arguments and
 * sets it on the fragment, then leaves showing the fragment to executeTransaction.
 */
package sp.screenrunner.android.runner;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import sp.screenrunner.android.ScreenArguments;

public abstract class SupportFragmentRunner extends BaseFragmentRunner {

    public void start(Fragment fragment, ScreenArguments screenArguments) {
        Bundle bundle = createBundle();
        forwardArguments(screenArguments, bundle);
        fragment.setArguments(bundle);
        executeTransaction(fragment);
    }

    protected abstract void executeTransaction(Fragment fragment);
}
