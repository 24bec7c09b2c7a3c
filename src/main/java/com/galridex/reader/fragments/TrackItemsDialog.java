/*
 * Full-screen, frameless dialog that lists tracking items in a vertical RecyclerView through
 * TrackingAdapter, under a localized heading with a close button. The list comes from the
 * arguments under TRACK_ITEMS_LIST, so the dialog must be created with those arguments set.
 */
package com.galridex.reader.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.TrackingAdapter;

import com.galridex.applicationlevel.ApplicationLevel;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class TrackItemsDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog style using the platform Theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.dialog_track_item, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, which leaves the close icon as the way to dismiss
        // it.
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout supply the visible background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatTextView txtDeliveryInfo = view.findViewById(IdRes.txt_delivery_info);
        txtDeliveryInfo.setText(ApplicationLevel.getInstance().getString(StringRes.delivery_info,"Delivery Info"));

        ImageView close = view.findViewById(IdRes.close_dialog);
        RecyclerView rvTrackItems = view.findViewById(IdRes.rv_track_items);

        // getArguments() must not be null and should hold a serializable list under this key; the
        // raw list goes to the adapter without an element type check.
        ArrayList trackItemEntityArrayList = (ArrayList)
                getArguments().getSerializable("TRACK_ITEMS_LIST");


        rvTrackItems.setLayoutManager(new LinearLayoutManager(requireActivity()));
        TrackingAdapter adapter = new TrackingAdapter(requireActivity(), trackItemEntityArrayList);
        rvTrackItems.setAdapter(adapter);

        close.setOnClickListener(view1 -> dismiss());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
