/*
 * Launches an activity from either a host Activity or a support Fragment, copying each non-null
 * parameter into the Intent as a Serializable extra. start fixes the order of steps: build the
 * intent, add the extras, let a subclass adjust it through configureIntent, then start it plainly
 * or for a result depending on whether a request code was given.
 */
package sp.screenrunner.android.runner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.Serializable;

import sp.screenrunner.android.Parameter;
import sp.screenrunner.android.ScreenArguments;

public class ActivityRunner implements ScreenRunner {

    /**
     * Each constructor sets only one of these; every helper uses mActivity when it is set and
     * mFragment otherwise.
     */
    private Activity mActivity;
    private Fragment mFragment;

    public ActivityRunner(Activity activity) {
        mActivity = activity;
    }

    public ActivityRunner(Fragment fragment) {
        mFragment = fragment;
    }

    public void start(Class<Activity> activityClass, ScreenArguments screenArguments) {
        Intent intent = createIntent(activityClass);
        forwardScreenArguments(screenArguments, intent);
        configureIntent(intent);

        if (screenArguments.requestCode == null) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, screenArguments.requestCode);
        }
    }

    /**
     * Empty hook that runs after the extras are added, so an override can add flags or change
     * extras just before launch.
     */
    protected void configureIntent(Intent intent) {

    }

    protected Intent createIntent(Class<Activity> activityClass) {
        return new Intent(getContext(), activityClass);
    }

    protected void forwardScreenArguments(ScreenArguments screenArguments, Intent intent) {
        for (Parameter parameter : screenArguments.parameters) {
            if (parameter.value == null) continue;
            if (parameter.value instanceof Serializable) {
                intent.putExtra(parameter.key, (Serializable) parameter.value);
            } else {
                // A non-null value that is not Serializable throws before anything is launched,
                // even if earlier extras were already added to the intent.
                throw new IllegalArgumentException("parameter must implements Serializable");
            }
        }
    }

    private Context getContext() {
        // On the fragment path, the fragment's getContext returns null while it is detached, so
        // the Intent would get no context.
        return mActivity != null ? mActivity : mFragment.getContext();
    }

    private void startActivity(Intent intent) {
        if (mActivity != null) {
            mActivity.startActivity(intent);
        } else {
            mFragment.startActivity(intent);
        }
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mFragment.startActivityForResult(intent, requestCode);
        }
    }
}
