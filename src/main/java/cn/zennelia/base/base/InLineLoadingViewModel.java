/*
 * Publishes inline loading states through a LiveData of LoadingInfo values built by the Companion
 * factories, each with a fixed type code and a delay of 0. A caller builds a value such as
 * Companion.loading(text) and sets it on loadingLiveData. loadingEnabled is a separate flag kept
 * beside it. LoadingInfo is immutable and compares by type, content and delay together.
 */
package cn.zennelia.base.base;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 局内加载 ViewModel 基类
 */
public class InLineLoadingViewModel extends BaseViewModel {

    /**
     * The factories are static, so they can be called on the class as well as through this
     * instance.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Public and non-final, so it can be replaced or set to null; the getter returns whatever it
     * holds at that moment.
     */
    @Nullable
    public MutableLiveData<LoadingInfo> loadingLiveData = new MutableLiveData<>();

    public boolean loadingEnabled = true;

    /**
     * 获取LiveData，用于启动InLine Loading
     */
    @Nullable
    public final MutableLiveData<LoadingInfo> getLoadingLiveData() {
        return loadingLiveData;
    }

    public final boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public final void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public static final class Companion {
        /**
         * Ignores its argument and delegates to the no-argument constructor; the static field
         * above is built this way with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public static LoadingInfo hide() {
            // Type 1 with empty content; all four factories pass a delay of 0.
            return new LoadingInfo(1, "", 0);
        }

        @NotNull
        public static LoadingInfo error(@Nullable String text) {
            return new LoadingInfo(2, text, 0);
        }

        @NotNull
        public static LoadingInfo message(@Nullable String text) {
            return new LoadingInfo(3, text, 0);
        }

        @NotNull
        public static LoadingInfo loading(@Nullable String text, boolean showToast) {
            // Type 0 shows the loading view; the given text is kept as content.
            return new LoadingInfo(0, text, 0);
        }

        public Companion() {
        }
    }

    /**
     * LoadingInfo，type、content、delay
     * type = 0LOADING, 1消失, 2ERROR, 3EMPTY
     * content = 文本提示内容
     * delay = 延迟ms
     */
    public static final class LoadingInfo {
        public final int type;

        @Nullable
        public final String content;

        public final long delay;

        public LoadingInfo(int type, @Nullable String content, long delay) {
            this.type = type;
            this.content = content;
            this.delay = delay;
        }

        @Nullable
        public final String getContent() {
            return content;
        }

        public final long getDelay() {
            return delay;
        }

        public final int getType() {
            return type;
        }

        @Override
        @NotNull
        public String toString() {
            return "LoadingInfo(type=" + type + ", content=" + content + ", delay=" + delay + ")";
        }

        @Override
        public int hashCode() {
            // Mixes the same fields that equals compares, with multiplier 31: type 2, null content
            // and delay 0 give (2*31+0)*31+0 = 1922.
            int result = Integer.hashCode(type);
            result = result * 31 + (content == null ? 0 : content.hashCode());
            result = result * 31 + Long.hashCode(delay);
            return result;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof LoadingInfo)) return false;
            LoadingInfo that = (LoadingInfo) other;
            if (type != that.type) return false;
            // Null-safe, so two infos with null content compare equal.
            if (!Intrinsics.areEqual(content, that.content)) return false;
            return delay == that.delay;
        }
    }
}
