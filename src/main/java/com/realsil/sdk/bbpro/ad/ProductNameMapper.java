package com.realsil.sdk.bbpro.ad;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProductNameMapper {

    @NotNull
    public static final ProductNameMapper INSTANCE = new ProductNameMapper();

    /**
     * 将产品名称映射为显示名
     *
     * @param name 原始产品名
     * @param isPd 是否为 PD 场景（默认 false）
     */
    @NotNull
    public final String getDisplayName(@NotNull String name, @Nullable Boolean isPd) {
        Intrinsics.checkNotNullParameter(name, "name");

        String upperName = name.toUpperCase(Locale.ROOT);

        // JBuds Air SPORT → JBuds Air Sport Gen 3
        if (Intrinsics.areEqual(upperName, "Acme JBuds Air Sport".toUpperCase(Locale.ROOT))) {
            return "JBuds Air Sport Gen 3";
        }

        // JBuds Air ANC → JBuds Air ANC Gen 2
        if (Intrinsics.areEqual(upperName, "Acme JBuds Air ANC".toUpperCase(Locale.ROOT))) {
            return "JBuds Air ANC Gen 2";
        }

        // Epic Air ANC → Epic Air ANC Gen 2
        if (Intrinsics.areEqual(upperName, "Acme Epic Air ANC".toUpperCase(Locale.ROOT))) {
            return "Epic Air ANC Gen 2";
        }

        // Epic Air Sport ANC → Epic Air Sport ANC Gen 2
        if (Intrinsics.areEqual(upperName, "Epic Air Sport ANC".toUpperCase(Locale.ROOT))) {
            return "Epic Air Sport ANC Gen 2";
        }

        // PD 且以品牌前缀开头 → 去掉前缀
        if (Intrinsics.areEqual(isPd, Boolean.TRUE) && StringsKt.startsWith(name, "Acme ", false)) {
            return StringsKt.replace(name, "Acme ", "", false);
        }

        // 默认返回原名
        return name;
    }

    /**
     * 重载方法，默认非 PD 场景
     */
    @NotNull
    public final String getDisplayName(@NotNull String name) {
        return getDisplayName(name, false);
    }
}
