package kotlin.collections;

import java.util.Map;

import kotlin.Pair;

/** Short name the code uses for MapsKt. */
public final class a {
    public static <K, V> Map<K, V> m(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> other) { return MapsKt.plus(map, other); }
    @SafeVarargs
    public static <K, V> Map<K, V> j(Pair<? extends K, ? extends V>... pairs) { return MapsKt.mapOf(pairs); }
    public static <K, V> Map<K, V> h() { return MapsKt.emptyMap(); }
}
