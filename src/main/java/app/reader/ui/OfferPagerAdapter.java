/*
 * Pages through promotional offers in a ViewPager. The constructor reads the offer list as a
 * JSONArray from session data, getCount reports its length, and getItem builds one OfferFragment
 * per position with the offer's image URL and link in its arguments. Each fragment inflates its
 * image view in onCreateView. In onActivityCreated it loads the image with Glide and makes a tap
 * pass the link to AppUtility.handleAppLink. The offer list and the page width are static, so
 * every instance uses the values set by the most recent constructor.
 */
package app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;

public class OfferPagerAdapter extends FragmentStatePagerAdapter {

    private static JSONArray offers;
    /**
     * The fraction of the pager width that each page takes; getPageWidth returns it for every
     * position.
     */
    private static float pageWidth = 1.0f;

    public OfferPagerAdapter(FragmentManager fm, Context context, float pageWidth) {
        super(fm);

        this.pageWidth = pageWidth;
        offers = AppUtility.getOfferFields2(SessionUtility.getInstance(context));
    }

    @Override
    public int getCount() {
        // A null or empty offer list gives zero pages.
        if (offers != null && offers.length() > 0)
            return offers.length();

        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        OfferFragment fragment = new OfferFragment();
        Bundle bundle = new Bundle();
        // If either key is missing, getString throws JSONException and the bundle lacks that key,
        // so the fragment later reads null for it.
        try {
            JSONObject offerObj = offers.getJSONObject(position);
            bundle.putString("IMAGE_URL", offerObj.getString("imageUrl"));
            bundle.putString("OFFER_URL", offerObj.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public static class OfferFragment extends Fragment {


        private ImageView offerImage;

        private void onOfferClick(String offerUrl, View view) {
            AppUtility.handleAppLink(getActivity(), offerUrl, false, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Bundle args = getArguments();
            String portalUrl = ApplicationLevel.getInstance().getPortalUrl();
            String imageUrl = args.getString("IMAGE_URL");
            // Relative image paths are joined to the portal host over https; a missing image URL
            // stays null.
            if (imageUrl != null && !imageUrl.startsWith("http")) {
                imageUrl = "https://" + portalUrl + imageUrl;
            }
            String offerUrl = args.getString("OFFER_URL");
            // The image loads only while the fragment is attached to an activity, because
            // Glide.with needs one.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(offerImage);
            }
            offerImage.setOnClickListener((view) -> onOfferClick(offerUrl, view));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutRes.store_offers_item, viewGroup, false);
            offerImage = view.findViewById(IdRes.offer_image);
            return view;
        }
    }
}
