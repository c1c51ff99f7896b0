/*
 * The same pager adapter over a read-only list; fragments must be set before the pager first reads
 * it, or the access throws.
 */
package cn.zennelia.base.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    lateinit var fragments: List<Fragment>

    override fun createFragment(position: Int): Fragment {
        return this.fragments[position]
    }

    override fun getItemCount(): Int {
        return this.fragments.size
    }
}
