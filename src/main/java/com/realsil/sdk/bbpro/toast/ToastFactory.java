/*
 * One shared factory hands out builders, and each builder wraps a single new StyledToast and
 * writes colours straight into its fields.
 */
package com.realsil.sdk.bbpro.toast;

/** Makes styled toasts; ToastHelper builds one per message. */
public final class ToastFactory {
    private static final ToastFactory INSTANCE = new ToastFactory();

    public static ToastFactory getInstance() {
        return INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final StyledToast toast = new StyledToast();

        public Builder textStyle(int color, float sizeSp, boolean bold) {
            toast.textColor = color;
            return this;
        }

        public Builder backgroundResource(int drawableRes) {
            return this;
        }

        public Builder backgroundColor(int color) {
            toast.backgroundColor = color;
            return this;
        }

        /**
         * Returns the builder's one toast, so a second commit gives the same object and later
         * setter calls still change it.
         */
        public StyledToast commit() {
            return toast;
        }
    }
}
