package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;

import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the message item layout. Field names do not match view types here, for example
 * bodyLayout is an image view and sendIcon a RecyclerView, so go by the declared type.
 */
public abstract class MessageItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final MaterialCardView attachmentCard;

  @NonNull
  public final MaterialCardView attachmentList;

  @NonNull
  public final MaterialCardView avatarCard;

  @NonNull
  public final MaterialCardView avatarImage;

  @NonNull
  public final AppCompatImageView bodyLayout;

  @NonNull
  public final FlowLayout bodyText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final AppCompatImageView countText;

  @NonNull
  public final AppCompatImageView dateText;

  @NonNull
  public final AppCompatImageView errorIcon;

  @NonNull
  public final AppCompatImageView footerText;

  @NonNull
  public final LinearLayoutCompat mentionList;

  @NonNull
  public final LinearLayoutCompat menuCard;

  @NonNull
  public final LinearLayoutCompat metaLayout;

  @NonNull
  public final LinearLayoutCompat nameText;

  @NonNull
  public final LinearLayoutCompat readIcon;

  @NonNull
  public final RelativeLayout reactionList;

  @NonNull
  public final RelativeLayout replyCard;

  @NonNull
  public final RelativeLayout replyText;

  @NonNull
  public final RecyclerView sendIcon;

  @NonNull
  public final RecyclerView firstRecycler;

  @NonNull
  public final RecyclerView secondRecycler;

  @NonNull
  public final RecyclerView thirdRecycler;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final AppCompatTextView thirdText;

  @NonNull
  public final AppCompatTextView fourthText;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final AppCompatTextView fifthText;

  @NonNull
  public final AppCompatTextView sixthText;

  @NonNull
  public final AppCompatTextView seventhText;

  @NonNull
  public final AppCompatTextView eighthText;

  @NonNull
  public final AppCompatTextView ninthText;

  @NonNull
  public final AppCompatTextView tenthText;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final AppCompatTextView eleventhText;

  @NonNull
  public final AppCompatTextView twelfthText;

  @NonNull
  public final AppCompatTextView thirteenthText;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final AppCompatTextView fourteenthText;

  @NonNull
  public final AppCompatTextView fifteenthText;

  @NonNull
  public final AppCompatTextView sixteenthText;

  @NonNull
  public final AppCompatTextView seventeenthText;

  @NonNull
  public final AppCompatTextView eighteenthText;

  @NonNull
  public final AppCompatTextView nineteenthText;

  @NonNull
  public final LinearLayoutCompat linearLayout;

  @NonNull
  public final View view;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  /**
   * Parameters are positional and must follow the field declaration order exactly; many share a
   * type, so a swapped argument still compiles but binds the wrong view. The counts are: five card
   * views, one image view, a flow layout, a frame, four image views, five linear layouts, three
   * relative layouts, four recycler views, nineteen texts, four labels, a linear layout, a plain
   * view and three cards.
   */
  protected MessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, MaterialCardView attachmentCard,
      MaterialCardView attachmentList, MaterialCardView avatarCard,
      MaterialCardView avatarImage, AppCompatImageView bodyLayout, FlowLayout bodyText,
      FrameLayout contentFrame, AppCompatImageView countText, AppCompatImageView dateText,
      AppCompatImageView errorIcon, AppCompatImageView footerText, LinearLayoutCompat mentionList,
      LinearLayoutCompat menuCard, LinearLayoutCompat metaLayout, LinearLayoutCompat nameText,
      LinearLayoutCompat readIcon, RelativeLayout reactionList, RelativeLayout replyCard,
      RelativeLayout replyText, RecyclerView sendIcon, RecyclerView firstRecycler,
      RecyclerView secondRecycler, RecyclerView thirdRecycler, TextView firstLabel,
      AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView thirdText,
      AppCompatTextView fourthText, TextView secondLabel, AppCompatTextView fifthText,
      AppCompatTextView sixthText, AppCompatTextView seventhText, AppCompatTextView eighthText,
      AppCompatTextView ninthText, AppCompatTextView tenthText, TextView thirdLabel,
      AppCompatTextView eleventhText, AppCompatTextView twelfthText,
      AppCompatTextView thirteenthText, TextView fourthLabel, AppCompatTextView fourteenthText,
      AppCompatTextView fifteenthText, AppCompatTextView sixteenthText,
      AppCompatTextView seventeenthText, AppCompatTextView eighteenthText,
      AppCompatTextView nineteenthText, LinearLayoutCompat linearLayout, View view,
      MaterialCardView firstCard, MaterialCardView secondCard, MaterialCardView thirdCard) {
    // The base constructor runs before any field is set, so the base class cannot read these
    // fields while it is constructed.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.attachmentCard = attachmentCard;
    this.attachmentList = attachmentList;
    this.avatarCard = avatarCard;
    this.avatarImage = avatarImage;
    this.bodyLayout = bodyLayout;
    this.bodyText = bodyText;
    this.contentFrame = contentFrame;
    this.countText = countText;
    this.dateText = dateText;
    this.errorIcon = errorIcon;
    this.footerText = footerText;
    this.mentionList = mentionList;
    this.menuCard = menuCard;
    this.metaLayout = metaLayout;
    this.nameText = nameText;
    this.readIcon = readIcon;
    this.reactionList = reactionList;
    this.replyCard = replyCard;
    this.replyText = replyText;
    this.sendIcon = sendIcon;
    this.firstRecycler = firstRecycler;
    this.secondRecycler = secondRecycler;
    this.thirdRecycler = thirdRecycler;
    this.firstLabel = firstLabel;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.secondLabel = secondLabel;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.thirdLabel = thirdLabel;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.thirteenthText = thirteenthText;
    this.fourthLabel = fourthLabel;
    this.fourteenthText = fourteenthText;
    this.fifteenthText = fifteenthText;
    this.sixteenthText = sixteenthText;
    this.seventeenthText = seventeenthText;
    this.eighteenthText = eighteenthText;
    this.nineteenthText = nineteenthText;
    this.linearLayout = linearLayout;
    this.view = view;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
  }

  /**
   * Uses the default binding component; pass a null root only when attachToRoot is false.
   */
  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id must belong to this binding type, since inflateInternal casts its result to
   * MessageItemBinding.
   */
  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageItemBinding>inflateInternal(inflater, LayoutIds.item_message, root, attachToRoot, component);
  }
}
