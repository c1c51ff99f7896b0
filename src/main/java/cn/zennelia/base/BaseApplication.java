/*
 * Application subclass that stores itself in a static field when constructed, sets up the utility
 * library, crash handling and logging in onCreate, and serves as an app-wide ViewModelStoreOwner.
 * The ViewModelStore is built lazily on the first request and then kept for the life of the
 * process, so ViewModels obtained through this owner are shared by every screen that asks for
 * them. Static accessors hand the instance and its application context to code that has no Context
 * of its own.
 */
package cn.zennelia.base;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.realsil.sdk.bbpro.crash.CrashHandler;
import com.realsil.sdk.bbpro.crash.DefaultCrashListener;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseApplication extends Application implements ViewModelStoreOwner {

    public static boolean initialized;

    @Nullable
    public static BaseApplication instance;
    /**
     * Created on the first getViewModelStore call; every later call returns that same store.
     */
    @NotNull
    public final Lazy<ViewModelStore> viewModelStore = LazyKt.lazy(BaseApplication::createViewModelStore);

    public BaseApplication() {
        // Assigned in the constructor, before onCreate, so getInstance is non-null as soon as the
        // Application object exists.
        instance = this;
    }

    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    @NotNull
    public ViewModelStore getViewModelStore() {
        return getStore();
    }

    public final ViewModelStore getStore() {
        return viewModelStore.getValue();
    }

    public static final ViewModelStore createViewModelStore() {
        return new ViewModelStore();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because the AppUtils and LogUtils calls that follow read the application
        // stored by this call.
        Utils.init(this);
        CrashHandler.install(this, new DefaultCrashListener());
        initLogUtils();
    }

    /**
     * Logging, console output and file output are switched on only in debug builds. The finished
     * config is logged through its toString, and ArrayList<String> arguments are rendered by
     * LogFormatter.
     */
    public void initLogUtils() {
        // 配置LogUtils
        LogUtils.d(LogUtils.getConfig()
                .setLogSwitch(AppUtils.isAppDebug())
                .setConsoleSwitch(AppUtils.isAppDebug())
                .setGlobalTag(null)
                .setLogHeadSwitch(false)
                .setLog2FileSwitch(AppUtils.isAppDebug())
                .setDir("")
                .setFilePrefix("")
                .setFileExtension(".log")
                .setBorderSwitch(false)
                .setSingleTagSwitch(true)
                .setConsoleFilter(2)
                .setFileFilter(2)
                .setStackDeep(1)
                .setStackOffset(0)
                .setSaveDays(3)
                .addFormatter(new LogFormatter())
                .setFileWriter(null)
                .toString()
        );
    }

    public static final class Companion {

        public final boolean isAppInitialized() {
            return initialized;
        }

        @NotNull
        public static Context getAppContext() {
            Context context = BaseApplication.getInstance();
            // Throws here if no BaseApplication has been constructed yet.
            Intrinsics.checkNotNull(context);
            context = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            return context;
        }
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    public static final BaseApplication getInstance() {
        return instance;
    }

}
