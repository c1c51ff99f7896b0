package kotlin.enums;

/** Short name the code uses for EnumEntriesKt.enumEntries. */
public final class a {
    public static <E extends Enum<E>> EnumEntries<E> a(E[] entries) { return EnumEntriesKt.enumEntries(entries); }
}
