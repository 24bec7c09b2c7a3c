package app.chat.adapters

import app.databinding.AbstractUnreadEntryBinding
import pokercc.android.expandablerecyclerview.ExpandableAdapter

/**
 * Gives expandable adapters access to an entity row's views (AbstractUnreadEntryBinding): EntityAdapter's group rows.
 */
class UnreadEntryViewHolder(val binding: AbstractUnreadEntryBinding) :
    ExpandableAdapter.ViewHolder(binding.root)
