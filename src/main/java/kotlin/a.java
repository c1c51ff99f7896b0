package kotlin;

import kotlin.jvm.functions.Function0;

/** Short name the code uses for LazyKt.lazy. */
public final class a {
    public static <T> Lazy<T> a(Function0<? extends T> initializer) { return LazyKt.lazy(initializer); }
}
