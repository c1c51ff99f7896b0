/*
 * A ThreadLocal whose first get on each thread calls the supplier to build that thread's value.
 */
package com.realsil.sdk.bbpro.threadlocal;

import java.util.function.Supplier;

public final class ThreadLocalSupplier extends ThreadLocal {
    public final Supplier supplier;

    public ThreadLocalSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object initialValue() {
        return this.supplier.get();
    }
}
