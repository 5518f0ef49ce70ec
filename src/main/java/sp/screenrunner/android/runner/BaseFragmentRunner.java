/*
 * Shared argument handling for the fragment runners. Each non-null parameter is stored under its
 * key as a Serializable in a fresh Bundle, and a non-Serializable value throws.
 */
package sp.screenrunner.android.runner;

import android.os.Bundle;

import java.io.Serializable;

import sp.screenrunner.android.Parameter;
import sp.screenrunner.android.ScreenArguments;

public class BaseFragmentRunner implements ScreenRunner {

    /**
     * Subclasses may override this to start from a prefilled bundle.
     */
    protected Bundle createBundle() {
        return new Bundle();
    }

    protected void forwardArguments(ScreenArguments screenArguments, Bundle bundle) {
        for (Parameter parameter : screenArguments.parameters) {
            if (parameter.value == null) continue;
            if (parameter.value instanceof Serializable) {
                bundle.putSerializable(parameter.key, (Serializable) parameter.value);
            } else {
                throw new IllegalArgumentException("parameter must implements Serializable");
            }
        }
    }
}
