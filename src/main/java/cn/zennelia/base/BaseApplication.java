package cn.zennelia.base;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.b;
import com.blankj.utilcode.util.d;
import com.blankj.utilcode.util.g;
import com.realsil.sdk.bbpro.hf.e;
import com.realsil.sdk.bbpro.wf.k;
import com.realsil.sdk.bbpro.crash.c;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application that is also a ViewModelStoreOwner. View models requested with it as owner live for
 * the whole process, not for one screen.
 */
public class BaseApplication extends Application implements ViewModelStoreOwner {

    public static boolean initialized;

    @Nullable
    public static BaseApplication instance;
    @NotNull
    public final e viewModelStore = kotlin.a.a(BaseApplication::createViewModelStore);

    public BaseApplication() {
        // Set in the constructor, so getInstance is non-null from before onCreate onward.
        // getAppContext depends on this.
        instance = this;
    }

    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    @NotNull
    public ViewModelStore getViewModelStore() {
        // Every call goes through getStore, which casts the value held by viewModelStore.
        // createViewModelStore supplies that value.
        return getStore();
    }

    public final ViewModelStore getStore() {
        return (ViewModelStore) viewModelStore.getValue();
    }

    public static final ViewModelStore createViewModelStore() {
        return new ViewModelStore();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        g.b(this);
        com.realsil.sdk.bbpro.y3.a.d(this, new c());
        initLogUtils();
    }

    public void initLogUtils() {
        // 配置LogUtils
        d.v(d.q()
                .J(b.g())
                .A(b.g())
                .G(null)
                .I(false)
                .H(b.g())
                .B("")
                .E("")
                .C(".log")
                .y(false)
                .L(true)
                .z(2)
                .D(2)
                .M(1)
                .N(0)
                .K(3)
                .h(new LogFormatter())
                .F(null)
                .toString()
        );
    }

    public static final class Companion {

        public final boolean isAppInitialized() {
            return initialized;
        }

        @NotNull
        public final Context getAppContext() {
            Context context = BaseApplication.getInstance();
            k.c(context);
            context = context.getApplicationContext();
            k.e(context, "getApplicationContext(...)");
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
