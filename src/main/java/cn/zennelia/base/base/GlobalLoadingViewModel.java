/*
 * ViewModel holding a loading-state stream as MyUnPeekLiveData, so observers receive only
 * LoadingInfo values set after they subscribe. LoadingInfo is an immutable value made of a type,
 * content text and a delay, with equality based on those values, and the Companion factories build
 * the two standard states. The active flag defaults to true and is not read in this class.
 */
package cn.zennelia.base.base;

import androidx.lifecycle.ViewModel;

import cn.zennelia.base.architecture.MyUnPeekLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GlobalLoadingViewModel extends ViewModel {

    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    public final MyUnPeekLiveData<LoadingInfo> loadingState = new MyUnPeekLiveData<>();
    public boolean active = true;

    @NotNull
    public final MyUnPeekLiveData<LoadingInfo> getLoadingState() {
        return this.loadingState;
    }

    public static final class LoadingInfo {
        @Nullable
        public final String content;

        public final long delay;

        public final int type;

        public LoadingInfo(int type, @Nullable String content, long delay) {
            this.type = type;
            this.content = content;
            this.delay = delay;
        }

        @Nullable
        public final String getContent() {
            return this.content;
        }

        public final long getDelay() {
            return this.delay;
        }

        public final int getType() {
            return this.type;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            else if (!(other instanceof LoadingInfo)) return false;
            else {
                LoadingInfo that = (LoadingInfo) other;
                if (this.type != that.type) return false;
                else if (!Intrinsics.areEqual(this.content, that.content)) return false;
                else {
                    // Equality covers all three fields, so two states that differ only in delay
                    // are distinct.
                    return this.delay == that.delay;
                }
            }
        }

        @Override
        public int hashCode() {
            int result = Integer.hashCode(this.type) * 31;
            String content = this.content;
            // Example for hide(): type 1 gives 1 * 31 = 31, empty content adds 0, times 31 is 961,
            // plus Long.hashCode(0) = 0 gives 961.
            return (result + (content == null ? 0 : content.hashCode())) * 31 + Long.hashCode(this.delay);
        }

        @Override
        @NotNull
        public String toString() {
            return "LoadingInfo(type=" + this.type + ", content=" + this.content + ", delay=" + this.delay + ')';
        }

    }

    public static final class Companion {

        @NotNull
        public static LoadingInfo loading(@Nullable String content) {
            // Null content becomes an empty string, so loading(null) equals loading(""); the state
            // is type 0 with a delay of 300.
            return new LoadingInfo(0, content == null ? "" : content, 300L);
        }

        @NotNull
        public static LoadingInfo hide() {
            // Type 1 with empty content and zero delay, so any two hide() results are equal.
            return new LoadingInfo(1, "", 0L);
        }
    }
}
