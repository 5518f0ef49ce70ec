/*
 * Turns one proxied interface call into an InvocationContext by walking each parameter's
 * annotations alongside the matching argument value. Every argument must carry Request, Param or
 * Runner. processArgument sorts each one into the shared ScreenArguments builder or into the
 * one-slot runner holder, and createContext then insists that a runner was supplied.
 */
package sp.screenrunner.android;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.runner.ScreenRunner;

class InvocationContextBuilder {

    InvocationContext createContext(Method method, Object[] methodArguments) {
        ScreenArguments.Builder screenArguments = new ScreenArguments.Builder();
        // A one-element array acts as a mutable slot, so processArgument can hand the runner back
        // while still returning nothing.
        ScreenRunner[] runner = new ScreenRunner[1];

        Annotation[][] annotationsOfArguments = method.getParameterAnnotations();
        for (int idx = 0; idx < annotationsOfArguments.length; idx++) {
            processArgument(screenArguments, runner, methodArguments[idx], annotationsOfArguments[idx]);
        }

        // A method with no parameters also ends here, because the loop never reads args, which a
        // proxy passes as null in that case.
        if (runner[0] == null) throw new IllegalStateException("ScreenRunner not provided");

        return new InvocationContext(runner[0], screenArguments.build());
    }

    /**
     * Only the first of the three recognized annotations in the array decides how a parameter is
     * handled, because every branch either returns or throws.
     */
    private void processArgument(ScreenArguments.Builder screenArguments, ScreenRunner[] runner, Object argument, Annotation[] annotations) {
        for (Annotation annotation : annotations) {

            if (annotation instanceof Request) {
                // A null argument fails this check and throws, as does a Long or any other boxed
                // type; a second Request argument overwrites the first.
                if (argument instanceof Integer) {
                    screenArguments.requestCode((Integer) argument);
                } else {
                    throw new IllegalArgumentException("request id must be integer value");
                }
                return;

            } else if (annotation instanceof Param) {
                // Null values are kept here and skipped later by the runners when they copy
                // extras.
                Parameter parameter = new Parameter(((Param) annotation).key(), argument);
                screenArguments.addParameter(parameter);
                return;

            } else if (annotation instanceof Runner) {
                if (argument instanceof ScreenRunner) {
                    if (runner[0] != null) throw new IllegalArgumentException("ScreenRunner already provided");
                    runner[0] = (ScreenRunner) argument;
                    return;
                } else {
                    throw new IllegalArgumentException("object provided as Runner is not ScreenRunner");
                }
            }
        }

        // Reached when a parameter has no annotations at all, or only ones other than Request,
        // Param and Runner.
        throw new IllegalArgumentException("Not supported argument. Probably missing Param annotation use.");
    }
}
