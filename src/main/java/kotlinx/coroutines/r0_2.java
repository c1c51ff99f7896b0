package kotlinx.coroutines;

/** Short name the code uses for Dispatchers. */
public final class r0_2 {
    public static CoroutineDispatcher b() { return Dispatchers.getIO(); }
}
