package com.welnotec.plat.js.sandbox;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public class SandboxContextFactory extends ContextFactory {

    /**
     * Custom {@link Context} to store the start time.
     */
    private static class StartTimeContext extends Context {
        long startTimeMillis;
    }

    /**
     * Causes the custom Context class to be created so that we can store the starting time.
     */
    @Override
    protected Context makeContext() {
        Context cx = new StartTimeContext();
        cx.setClassShutter(ClassShutterHolder.getInstance());

        cx.setWrapFactory(new SandboxWrapFactory());

        cx.setInstructionObserverThreshold(SandboxConfig.getRhinoOverTime() * 1000);
        return cx;
    }

    @Override
    public boolean hasFeature(Context cx, int featureIndex) {
        switch (featureIndex) {
            case Context.FEATURE_NON_ECMA_GET_YEAR:
                return true;
            case Context.FEATURE_MEMBER_EXPR_AS_FUNCTION_NAME:
                return true;
            case Context.FEATURE_RESERVED_KEYWORD_AS_IDENTIFIER:
                return true;
            case Context.FEATURE_PARENT_PROTO_PROPERTIES:
                return false;
        }
        return super.hasFeature(cx, featureIndex);
    }


    /**
     * Called every X bytecode instructions. This implementation
     * will throw an Error if the allowed run time has been exceeded.
     */
    @Override
    protected void observeInstructionCount(Context cx, int instructionCount) {
        StartTimeContext mCtx = (StartTimeContext) cx;

        long currentTime = System.currentTimeMillis();
        if ((currentTime - mCtx.startTimeMillis) > SandboxConfig.getRhinoOverTime() * 1000) {
            throw new TimeOutError();
        }
    }

    /**
     * Store the start time as we enter into Rhino's scope. The time is relative
     * to the current context.
     */
    @Override
    protected Object doTopCall(Callable callable, Context cx, Scriptable scope,
                               Scriptable thisObj, Object[] args) {

        StartTimeContext mCtx = (StartTimeContext) cx;
        mCtx.startTimeMillis = System.currentTimeMillis();

        return super.doTopCall(callable, cx, scope, thisObj, args);
    }
}
