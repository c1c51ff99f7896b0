/*
 * LiveData that holds back values set before an observer subscribed. A shared counter rises on
 * every setValue. Each observer is wrapped together with the counter value at subscription time,
 * and the wrapper forwards a change only after the counter has moved past that value. Clearing
 * allowNullValue also drops null values.
 */
package cn.zennelia.base.architecture;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过版本号控制分发：观察者只会收到订阅之后设置的值
 */
public class MyProtectedUnPeekLiveData<T> extends LiveData<T> {

    /**
     * 初始化版本号
     */
    public final AtomicInteger version = new AtomicInteger(-1);
    /**
     * 是否允许发送空数据
     */
    public boolean allowNullValue = true;

    /**
     * 观察者数据变化监听
     */
    public class ObserverWrapper implements Observer<T> {

        public final Observer<? super T> observer;

        public int lastVersion;

        public ObserverWrapper(@NonNull Observer<? super T> observer, int version) {
            this.observer = observer;
            this.lastVersion = version;
        }

        @Override
        public void onChanged(T t) {
            // Example: a value is set, so version becomes 0, and then an observer subscribes with
            // lastVersion 0. The sticky replay finds 0 > 0 false and is skipped. The next setValue
            // raises version to 1, and that value is delivered.
            if (version.get() > this.lastVersion) {
                if (t == null && !allowNullValue) return;
                observer.onChanged(t);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ObserverWrapper that = (ObserverWrapper) o;
            // Equality depends only on the wrapped observer, so a wrapper built with any version
            // matches the one registered for the same observer.
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }
    }

    public final ObserverWrapper wrapObserver(@NonNull Observer<? super T> observer, int version) {
        return new ObserverWrapper(observer, version);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, version.get()));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if(observer.getClass().isAssignableFrom(ObserverWrapper.class)){
            super.removeObserver(observer);
        }else {
            // The -1 version has no effect on matching, because equals ignores it.
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    /**
     * 设置值并递增版本号
     */
    @Override
    public void setValue(T t) {
        // The version is raised before dispatch, so wrappers compare against the new value while
        // super.setValue notifies them.
        version.getAndIncrement();
        super.setValue(t);
    }

}
