/*
 * Answers each call on a navigator proxy by reading the method's Screen annotation, building an
 * InvocationContext from its arguments, and launching the named class through the runner that was
 * passed in. The screen class picks the path: activities go to an ActivityRunner, framework
 * fragments go to a FragmentRunner, and support fragments go to a SupportFragmentRunner. A runner
 * of the wrong kind throws.
 */
package sp.screenrunner.android;

import android.app.Activity;
import android.app.Fragment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import sp.log.android.SpLog;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ActivityRunner;
import sp.screenrunner.android.runner.FragmentRunner;
import sp.screenrunner.android.runner.SupportFragmentRunner;

class ScreenRunnerHandler implements InvocationHandler {

    private static String TAG = ScreenRunnerHandler.class.getSimpleName();

    /**
     * The builder has no fields, so each createContext call starts from fresh local state.
     */
    private InvocationContextBuilder mContextBuilder = new InvocationContextBuilder();

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args); // Object methods are answered by the handler itself
        }

        // The check applies only to methods declared on the navigator interface, since Object
        // methods were answered above.
        Screen screen = method.getAnnotation(Screen.class);
        if (screen == null) {
            throw new IllegalStateException("Method " + method.getName() + " must have Screen annotation");
        }

        // Arguments are validated before the screen type is checked, so a missing or duplicate
        // runner fails even for a screen class that none of the branches below would launch.
        InvocationContext context = mContextBuilder.createContext(method, args);

        // Activity is tested first. A class that matches none of the three branches is ignored,
        // and the call still returns normally.
        if (Activity.class.isAssignableFrom(screen.screen())) {
            showActivity((Class<Activity>) screen.screen(), context);
        } else if (Fragment.class.isAssignableFrom(screen.screen())) {
            showFragment((Class<Fragment>) screen.screen(), context);
        } else if (android.support.v4.app.Fragment.class.isAssignableFrom(screen.screen())) {
            showSupportFragment((Class<android.support.v4.app.Fragment>) screen.screen(), context);
        }

        // The same empty string comes back from every screen call; for a void navigator method the
        // proxy discards it.
        return "";
    }

    private void showActivity(Class<Activity> activityClass, InvocationContext context) {
        SpLog.v(TAG, "showActivity()");

        if (context.screenRunner instanceof ActivityRunner) {
            ((ActivityRunner) context.screenRunner).start(activityClass, context.screenArguments);
        } else {
            throw new IllegalStateException("Runner must be ActivityRunner");
        }
    }

    private void showFragment(Class<Fragment> fragmentClass, InvocationContext context) {
        SpLog.v(TAG, "showFragment()");

        // A Request argument is rejected before the runner type is checked, so a fragment call
        // with a request code fails even when the right runner is given.
        if (context.screenArguments.requestCode != null) {
            throw new IllegalStateException("starting fragment with Request annotation is not supported");
        }

        if (context.screenRunner instanceof FragmentRunner) {
            Fragment fragment;
            try {
                // The fragment is created through its no-argument constructor; any reflective
                // failure, such as an inaccessible constructor, is rethrown unchecked.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((FragmentRunner) context.screenRunner).start(fragment, context.screenArguments);
        } else {
            throw new IllegalStateException("Runner must be FragmentRunner");
        }
    }

    private void showSupportFragment(Class<android.support.v4.app.Fragment> fragmentClass, InvocationContext context) {
        SpLog.v(TAG, "showSupportFragment()");

        if (context.screenArguments.requestCode != null) {
            throw new IllegalStateException("starting fragment with Request annotation is not supported");
        }

        if (context.screenRunner instanceof SupportFragmentRunner) {
            android.support.v4.app.Fragment fragment;
            try {
                // This uses the same reflective creation as showFragment, but builds the
                // support-library Fragment type.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((SupportFragmentRunner) context.screenRunner).start(fragment, context.screenArguments);
        } else {
            throw new IllegalStateException("Runner must be FragmentRunner");
        }
    }
}
