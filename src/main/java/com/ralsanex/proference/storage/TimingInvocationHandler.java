/*
 * A dynamic proxy handler that forwards each call to the wrapped target, logs how many
 * milliseconds the call took, and rethrows any failure as its innermost cause.
 */
package com.ralsanex.proference.storage;

import com.ralsanex.proference.ProferenceLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class TimingInvocationHandler implements InvocationHandler {

    private Object target;

    public TimingInvocationHandler(final Object target) {
        super();
        this.target = target;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        try {
            final long start = System.currentTimeMillis();
            // Method.invoke wraps anything the target throws in InvocationTargetException, which
            // the catch block unwraps; failed calls are not timed.
            final Object returnValue = method.invoke(target, args);

            ProferenceLog.info(
                    "Method " + method.getName() + "() took " + (System.currentTimeMillis() - start) + " ms");

            return returnValue;
        } catch (Throwable t) {
            ProferenceLog.debug("Caught " + t.getClass());
            // rethrow the root cause rather than the reflection wrapper
            while (t.getCause() != null) {
                t = t.getCause();
            }
            ProferenceLog.debug("Throwing " + t.getClass());
            throw t;
        }
    }

}
