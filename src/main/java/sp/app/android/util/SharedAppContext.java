/*
 * Application subclass that keeps a static reference to itself and owns one ServiceManager.
 * Subclasses fill that manager in onRegisterServices, which runs during onCreate.
 */
package sp.app.android.util;

import android.app.Application;

public class SharedAppContext extends Application {

    private static SharedAppContext mInstance;

    private ServiceManager mServiceManager = new ServiceManager();


    /**
     * The static instance is set in the constructor, so get() works as soon as the framework
     * creates the Application, before onCreate.
     */
    public SharedAppContext() {
        mInstance = this;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Services are registered only here, so getService calls made before onCreate finishes
        // will throw for ids that are not yet registered.
        onRegisterServices(mServiceManager);
    }


    @SuppressWarnings({"EmptyMethod", "unused"})
    protected void onRegisterServices(ServiceManager manager) {
    }


    //noinspection unchecked
    public static <T extends SharedAppContext> T get() {
        return (T)mInstance;
    }


    public static ServiceProvider getServiceProvider() {
        return mInstance.mServiceManager;
    }
}
