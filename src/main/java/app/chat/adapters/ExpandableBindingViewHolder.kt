/*
 * Wraps a MultiChannelBaseBinding so that an expandable adapter can reach the row's views through
 * its holder.
 */
package app.chat.adapters

import app.databinding.MultiChannelBaseBinding
import pokercc.android.expandablerecyclerview.ExpandableAdapter

class ExpandableBindingViewHolder(val binding: MultiChannelBaseBinding) :
    ExpandableAdapter.ViewHolder(binding.root)
