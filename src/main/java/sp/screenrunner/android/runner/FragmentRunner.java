/*
 * Launches a framework Fragment: it builds the argument Bundle, attaches it with setArguments, and
 * then hands the fragment to the subclass's executeTransaction, which decides how it is shown.
 */
package sp.screenrunner.android.runner;

import android.app.Fragment;
import android.os.Bundle;

import sp.screenrunner.android.ScreenArguments;

public abstract class FragmentRunner extends BaseFragmentRunner {

    public void start(Fragment fragment, ScreenArguments screenArguments) {
        Bundle bundle = createBundle();
        forwardArguments(screenArguments, bundle);
        fragment.setArguments(bundle);
        executeTransaction(fragment);
    }

    protected abstract void executeTransaction(Fragment fragment);
}
