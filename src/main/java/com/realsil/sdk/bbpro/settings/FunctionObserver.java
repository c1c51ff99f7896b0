/*
 * Wraps a Function1 as an androidx Observer, invoking it with every value delivered to onChanged.
 * hashCode and equals go through the wrapped function, so a new wrapper around an already used
 * function matches the earlier one.
 */
package com.realsil.sdk.bbpro.settings;

import androidx.lifecycle.Observer;

import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.Function;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    @NotNull
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        // Compares delegates rather than wrappers, so a FunctionDelegateObserver around the same
        // function also counts as equal.
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }
}
