/*
 * Pairs the one ScreenRunner taken from a proxied call's arguments with the ScreenArguments
 * collected from the rest.
 */
package sp.screenrunner.android;

import sp.screenrunner.android.runner.ScreenRunner;

class InvocationContext {

    ScreenRunner screenRunner;
    ScreenArguments screenArguments;

    public InvocationContext(ScreenRunner screenRunner, ScreenArguments screenArguments) {
        this.screenRunner = screenRunner;
        this.screenArguments = screenArguments;
    }
}
