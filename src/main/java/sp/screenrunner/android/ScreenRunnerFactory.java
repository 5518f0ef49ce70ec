/*
 * Creates a dynamic proxy for a navigator interface and routes every call to a new
 * ScreenRunnerHandler. Concrete classes are rejected because java.lang.reflect.Proxy can only
 * implement interfaces.
 */
package sp.screenrunner.android;

import java.lang.reflect.Proxy;

public class ScreenRunnerFactory {

    public <T> T create(final Class<T> navigator) {
        if (!navigator.isInterface()) {
            throw new IllegalArgumentException("classes not supported");
        }

        ScreenRunnerHandler handler = new ScreenRunnerHandler();
        ClassLoader classLoader = navigator.getClassLoader();
        Object proxy = Proxy.newProxyInstance(classLoader, new Class[] { navigator }, handler);

        return (T) proxy;
    }
}
