/*
 * Shows a list of blocked users, one row each, with the user's name, a round avatar and an unblock
 * control. onBindViewHolder reads a BlockedUser from the shared list, builds the avatar URL from
 * the server base URL and the current session, and loads it with Glide. Tapping the unblock text
 * opens a BlockReportFragment dialog in unblock mode for that user. The Context passed to the
 * constructor is cast to Activity for Glide and to AppCompatActivity for the dialog, so it must be
 * an AppCompatActivity.
 */
package app.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.BlockReportFragment;
import com.galridex.reader.community.BlockedUser;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BlockedUsersAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of BlockedUser objects, kept by reference and cast on each bind; its size is the
     * row count.
     */
    private ArrayList items;
    /**
     * Needed both as the Glide owner and as the source of the support FragmentManager that shows
     * the dialog.
     */
    private Context context;

    public BlockedUsersAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    /**
     * The arguments carry the user id, the display name and an unblock flag set to true. Because
     * setCancelable(false) is called, back presses and outside taps do not dismiss the dialog;
     * only its own controls can.
     */
    private void showUnblockDialog(BlockedUser user, View view) {
        BlockReportFragment blockReportFragment = new BlockReportFragment();
        blockReportFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("userID", user.getUserId());
        bundle.putString("NAME", user.getName());
        bundle.putBoolean("IS_UNBLOCK_USER", true);
        blockReportFragment.setArguments(bundle);
        // Shown with an empty tag. The cast throws ClassCastException if the adapter was built
        // with a Context that is not an AppCompatActivity.
        blockReportFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BlockedUserViewHolder viewHolder = (BlockedUserViewHolder)holder;
        BlockedUser user = (BlockedUser) items.get(position);
        viewHolder.nameText.setText(user.getName());

        String url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + user.getUserId() + "/thumb?" +"&v=" + SessionUtility.getInstance(ApplicationLevel.getInstance()).getUserJsonString("profilePicVersion");
        // The image is circle-cropped, cached on disk in both original and transformed form, and
        // faded in. The avatar drawable appears if loading fails.
        Glide.with((Activity)context).load(url)
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(DrawableRes.avatar)
                .into(viewHolder.avatarImage);

        // The listener is set again on every bind, so a recycled row always unblocks the user it
        // is showing now and not the one bound to it before.
        viewHolder.unblockText.setOnClickListener(view -> showUnblockDialog(user, view));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_blocked_user, parent, false);
        return new BlockedUserViewHolder(view);

    }

    /**
     * Holds the three child views, looked up once per inflated row so each bind can skip
     * findViewById.
     */
    private class BlockedUserViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameText;
        private AppCompatTextView unblockText;
        private AppCompatImageView avatarImage;

        public BlockedUserViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(IdRes.txt_name);
            unblockText = itemView.findViewById(IdRes.txt_unblock);
            avatarImage = itemView.findViewById(IdRes.iv_user);
        }
    }
}
