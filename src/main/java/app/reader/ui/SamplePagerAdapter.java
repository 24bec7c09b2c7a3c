/*
 * Pages through a book sample, with one PdfViewerFragment per page id and then an end page that
 * offers the book for purchase. The constructor stores the BookEntity in a static field, which the
 * static nested EndOfSampleFragment reads. As a result, the most recently constructed adapter
 * decides which book every end page shows. getCount adds the end page only when the book is
 * non-null, and getItem maps the index one past the last page id to that end page.
 */
package app.reader.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.PdfViewerFragment;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class SamplePagerAdapter extends FragmentStatePagerAdapter {

    private static BookEntity book;
    private ArrayList pageIds;
    private String bookId;

    public SamplePagerAdapter(FragmentManager fm, ArrayList pageIds, String bookId, BookEntity bookEntity) {
        super(fm);
        this.pageIds = pageIds;
        this.bookId = bookId;
        this.book = bookEntity;
    }

    @Override
    public int getCount() {
        // One page per page id, plus the end-of-sample page when there is a book to offer.
        return pageIds.size() + (book != null ? 1 : 0);
    }

    @Override
    public Fragment getItem(int position) {

        // For example, 5 page ids make positions 0 to 4 viewers and position 5 the end page.
        // Without a book, the count is 5, so position 5 is never requested.
        if (position == pageIds.size()) {
            return new EndOfSampleFragment();
        } else {
            Fragment fragment = new PdfViewerFragment();
            Bundle bundle = new Bundle();
            // Each viewer receives its page id, the book id and its own position as arguments.
            bundle.putString("PAGE_ID", (String) pageIds.get(position));
            bundle.putString("BOOK_ID_EXIST", bookId);
            bundle.putInt("POSITION", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public static class EndOfSampleFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(LayoutRes.end_of_sample_layout, container, false);

            // The currency code stored in the session is used as the price prefix. An empty code
            // falls back to the currency_symbol string resource.
            String currencySymbol = SessionUtility.getInstance(getContext()).getOrganisationCurrencyCode();
            if (currencySymbol.isEmpty()) {
                currencySymbol = getResources().getString(StringRes.currency_symbol);
            }


            ImageView sample_cover = (ImageView) view.findViewById(IdRes.sample_cover);
            TextView sample_mrp = (TextView) view.findViewById(IdRes.sample_mrp);
            TextView sample_discount = (TextView) view.findViewById(IdRes.sample_discount);
            Button sample_buy_button = (Button) view.findViewById(IdRes.sample_buy_button);

            // The cover is loaded only while the fragment is attached to an activity.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(book.getThumbnailUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(sample_cover);
            }

            // The discount is parsed from a numeric string. A value above zero shows the MRP
            // struck through, plus the discount rounded to a whole percent. For example, the
            // discount "12.6" with MRP "500" and symbol "$" shows "$500" struck through and " (13
            // % OFF)". Otherwise both views are cleared.
            if (Double.parseDouble(book.getDiscount()) > 0.0) {
                sample_mrp.setText(currencySymbol + book.getMrp());
                sample_mrp.setPaintFlags(sample_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                sample_discount.setText(" (" + Math.round(Double.parseDouble(book.getDiscount())) + " % OFF)");
            } else {
                sample_mrp.setText("");
                sample_discount.setText("");
            }

            // The symbol and price are joined with no space between them, so the price "250" with
            // "$" reads "Buy $250".
            sample_buy_button.setText("Buy " + currencySymbol + book.getPrice());

            sample_buy_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the shared static book and the host activity to
                    // BookPurchaseHelper.addToCart.
                    BookPurchaseHelper.addToCart(book, getActivity(), true);
                }
            });

            return view;
        }

    }
}
