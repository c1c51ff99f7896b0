/*
 * Keeps one process-wide list of ActivityRecord entries that callers add to, search and remove
 * from by Activity. push inserts at the head, and find and remove both walk from head to tail, so
 * the most recently pushed matching record is the one returned or removed. All three methods share
 * the single static LinkedList, which has no synchronization of its own, and push and remove write
 * a line to Logger for each change.
 */
package com.realsil.sdk.bbpro.v4;

import android.app.Activity;

import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.t4.Logger;
import com.realsil.sdk.bbpro.u4.ActivityRecord;

import java.util.LinkedList;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityStack {

    @NotNull
    public static final ActivityStack INSTANCE = new ActivityStack();

    @NotNull
    public static final LinkedList<ActivityRecord> stack = new LinkedList<>();

    /**
     * Returns the first record, counting from the newest, for which condition is true; null when
     * the list is empty or nothing matches, and the list is never modified.
     */
    @Nullable
    public static final ActivityRecord find(@NotNull Function1<? super ActivityRecord, Boolean> condition) {
        Intrinsics.checkNotNullParameter(condition, "condition");
        ListIterator<ActivityRecord> listIterator = stack.listIterator();
        while (listIterator.hasNext()) {
            ActivityRecord next = listIterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "it.next()");
            ActivityRecord record = next;
            if (condition.invoke(record).booleanValue()) {
                return record;
            }
        }
        return null;
    }

    public static final boolean isEmpty() {
        return stack.isEmpty();
    }

    public static final void push(@NotNull ActivityRecord item) {
        Intrinsics.checkNotNullParameter(item, "item");
        stack.push(item);
        Logger.INSTANCE.log("push the activity[" + item.getActivity() + "].");
    }

    /**
     * Removes only the first, newest record whose activity equals the given one and returns it;
     * older duplicates stay, and null means no record matched.
     */
    @Nullable
    public static final ActivityRecord remove(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ListIterator<ActivityRecord> listIterator = stack.listIterator();
        while (listIterator.hasNext()) {
            ActivityRecord next = listIterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "it.next()");
            ActivityRecord record = next;
            if (Intrinsics.areEqual(record.getActivity(), activity)) {
                // Removing through the iterator keeps the walk valid; calling stack.remove inside
                // this loop would make the next iterator call throw
                // ConcurrentModificationException, though the return right after avoids that here.
                listIterator.remove();
                Logger.INSTANCE.log("remove the activity[" + activity + "].");
                return record;
            }
        }
        return null;
    }
}
