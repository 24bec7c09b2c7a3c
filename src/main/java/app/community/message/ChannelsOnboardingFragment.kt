package app.community.message

import app.chat.adapters.DrawableLabelAdapter as OnboardingAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import app.chat.ChannelUtils
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MviFragment
import app.databinding.AbstractChannelOnboardingBinding
import app.resources2.LayoutIds
import com.galridex.reader.community.ChannelModel

/**
 * Onboarding screen for a community channel.
 *
 * Shows a welcome title with the channel's name and a list of onboarding
 * items built for the channel.
 */
class ChannelsOnboardingFragment :
    MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {
    companion object {
        /**
         * Creates a new onboarding fragment for the given channel.
         *
         * @param channel The channel whose onboarding content should be shown.
         * @return A configured [ChannelsOnboardingFragment].
         */
        fun newInstance(channel: ChannelModel): ChannelsOnboardingFragment {
            return ChannelsOnboardingFragment().apply {
                this.arguments = Bundle().apply {
                    // The key "CHANNEL" must match the one read back in onViewCreated.
                    this.putParcelable("CHANNEL", channel)
                }
            }
        }
    }
    lateinit var binding: AbstractChannelOnboardingBinding
    
    // Shared with the hosting activity.
    override val viewModel: CommunityViewModel by createViewModelLazy(CommunityViewModel::class, { requireActivity().viewModelStore }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Inflates the onboarding layout.
     *
     * @param inflater LayoutInflater used to inflate the onboarding views.
     * @param container Parent ViewGroup for the inflated onboarding view.
     * @param savedInstanceState Previous saved state, if any.
     * @return Root view of the onboarding layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is assigned before super.onCreateView so the base class can rely on it being
        // initialised.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_channels_onboarding, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives a null channel; the title then reads "Welcome to null" and
        // getOnboardingItems receives null.
        val channel = arguments?.getParcelable<ChannelModel>("CHANNEL")
        binding.channelTitleText.text = "Welcome to ${channel?.title}"
        // The cast fails unless the host activity is an AppCompatActivity.
        val pagerAdapter = OnboardingAdapter(requireActivity() as AppCompatActivity, ChannelUtils.getOnboardingItems(channel))
        binding.onboardingList.adapter =  pagerAdapter
    }

    /**
     * This screen does not react to view-state changes.
     */
    override fun renderState(viewState: CommunityViewState) {  }
}
