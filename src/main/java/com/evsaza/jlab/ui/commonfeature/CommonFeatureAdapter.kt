/*
 * Binds each FeatureData into a common_feature_item row by setting its name, image and
 * shared-element transition names, then alternates how the name is aligned against the image
 * according to the row's position.
 */
package com.evsaza.jlab.ui.commonfeature

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonFeatureItemBinding

class CommonFeatureAdapter : BaseQuickAdapter<FeatureData, BaseViewHolder>(R.layout.common_feature_item) {
    override fun convert(holder: BaseViewHolder, item: FeatureData) {
        val binding = CommonFeatureItemBinding.bind(holder.itemView)
        binding.tvName.text = item.name
        binding.ifvPhoto.setImageResource(item.drawableId)
        // Transition names combine the item name with the adapter position, so each row's image
        // and label get names that differ from every other row's, and the tapped row's views can
        // be handed to the launch methods as shared elements.
        binding.ifvPhoto.transitionName = item.name + "_image_${holder.bindingAdapterPosition}"
        binding.tvName.transitionName = item.name + "_text_${holder.bindingAdapterPosition}"
        // Even rows align the name to the start of the image, odd rows to its end
        if (holder.bindingAdapterPosition % 2 == 0) {
            binding.tvName.gravity = Gravity.START
            (binding.tvName.layoutParams as ConstraintLayout.LayoutParams).startToStart = binding.ifvPhoto.id
            (binding.tvName.layoutParams as ConstraintLayout.LayoutParams).endToEnd =
                ConstraintLayout.LayoutParams.UNSET
        } else {
            binding.tvName.gravity = Gravity.END
            (binding.tvName.layoutParams as ConstraintLayout.LayoutParams).startToStart =
                ConstraintLayout.LayoutParams.UNSET
            (binding.tvName.layoutParams as ConstraintLayout.LayoutParams).endToEnd = binding.ifvPhoto.id
        }
    }
}
