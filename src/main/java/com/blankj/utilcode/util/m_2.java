package com.blankj.utilcode.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Short name the code uses for FragmentUtils. */
public final class m_2 {
    public static void n(FragmentManager fm) { FragmentUtils.pop(fm); }
    public static Fragment j(FragmentManager fm) { return FragmentUtils.getTopShow(fm); }
}
