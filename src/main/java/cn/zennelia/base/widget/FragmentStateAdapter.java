/*
 * Feeds a ViewPager2 from a fixed list of fragments: position n returns the list's nth fragment,
 * the count is the list size, and each item's id is its position.
 */
package cn.zennelia.base.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentStateAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    @Nullable
    public List<Fragment> fragments;

    public FragmentStateAdapter(@NotNull FragmentManager manager,
            @NotNull Lifecycle lifecycle,
            @NotNull List<Fragment> list) {
        super(manager, lifecycle);
        fragments = list;
    }

    @Override
    @NotNull
    public Fragment createFragment(int position) {
        // Returns the stored instance itself, so a null list throws here and positions must be
        // below the list size.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // 列表为 null 时拆箱抛出 NullPointerException
        Integer count = fragments != null ? fragments.size() : null;
        return count;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
