/*
 * Adapts a Function1 into a LiveData Observer whose onChanged passes each emitted value to that
 * function. Equality and hash code come from the wrapped function, so two wrappers around the same
 * function compare equal.
 */
package com.evsaza.jlab.ui.troubleshooting;

import androidx.lifecycle.Observer;

import kotlin.Function;
import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LiveData observer that forwards every value to a function.
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    @NotNull
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        // Only another object that is both an Observer and a FunctionAdapter can be equal, and
        // only when the delegates match by a null-tolerant equality check.
        return o instanceof Observer && o instanceof FunctionAdapter ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) o).getFunctionDelegate())
                : false;
    }

    @Override
    public final int hashCode() {
        // Uses the same delegate as equals, so equal wrappers hash alike.
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object o) {
        function.invoke(o);
    }
}
