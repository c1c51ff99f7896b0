/*
 * Feeds a ViewPager2 from a mutable list of fragments, which the caller must assign before the
 * pager first asks for its count or a page.
 */
package cn.zennelia.base.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

public class FragmentArrayListAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    lateinit var fragments: ArrayList<Fragment>

    override fun createFragment(position: Int): Fragment {
        return this.fragments[position]
    }

    override fun getItemCount(): Int {
        return this.fragments.size
    }
}
