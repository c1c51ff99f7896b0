/*
 * A LiveData that hands each value set through setValue to at most one observer, once. setValue
 * raises the shared pending flag, and observe wraps every observer so that dispatchToObserver
 * clears that flag before forwarding. Re-deliveries, such as the replay of the last value when a
 * lifecycle starts again, find the flag already cleared and are dropped.
 */
package cn.zennelia.base.event;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
   @NotNull
   public final AtomicBoolean pending =  new AtomicBoolean(false);

   public static final void dispatchToObserver(SingleLiveEvent event, Observer observer, Object value) {
      Intrinsics.checkNotNullParameter(event, "event");
      Intrinsics.checkNotNullParameter(observer, "observer");
      // compareAndSet tests and clears in one atomic step, so with two wrapped observers only the
      // first one called gets the value.
      if (event.pending.compareAndSet(true, false)) {
         observer.onChanged(value);
      }

   }

   @Override
   @MainThread
   public void observe(@NotNull LifecycleOwner owner, @NotNull Observer<? super T> observer) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      Intrinsics.checkNotNullParameter(observer, "observer");
      if (this.hasActiveObservers()) {
         Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
      }

      super.observe(owner, (value) -> {
         dispatchToObserver(SingleLiveEvent.this, observer, value);
      });
   }

   @Override
   @MainThread
   public void setValue(@Nullable T value) {
      // The flag is raised first because super.setValue calls active observers synchronously, and
      // they test the flag during that call.
      this.pending.set(true);
      super.setValue(value);
   }
}
