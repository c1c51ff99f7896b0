package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

/** Short name the code uses for CoroutineScopeKt. */
public final class d {
    public static CoroutineScope a(CoroutineContext context) { return CoroutineScopeKt.CoroutineScope(context); }
    public static CoroutineScope b() { return CoroutineScopeKt.MainScope(); }
}
