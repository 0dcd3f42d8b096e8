/*
 * Shows a help page whose text has its links made tappable, inside a scroll view with a header
 * that sticks at the top. onCreateView fills the context and scroll view fields that
 * onActivityCreated reads later, so it has to run first.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolia.tadad.R;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;

public class Tab4Fragment extends Fragment {
    Context context;
    ScrollView tab4_scroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_frag4_layout, null);
        context = getActivity();
        StaticClass.overrideFonts(context, view);
        tab4_scroll = (ScrollView) view.findViewById(R.id.tab4_scroll);

        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // help text into tappable links.
        Linkify.addLinks((TextView) view.findViewById(R.id.help_text), Linkify.ALL);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // minimum header height, plus the status bar on KitKat and later
        int minH = context.getResources().getDimensionPixelSize(R.dimen.min_height_header_4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            minH += StaticClass.getStatusBarHeight(context);
        }

        // getView() returns the view from onCreateView, so the header is looked up inside this
        // fragment's own layout. minH is the smallest height the header shrinks to while the
        // content scrolls.
        StikkyHeaderBuilder.stickTo(tab4_scroll)
                .setHeader(R.id.tab4_header, (ViewGroup) getView())
                .minHeightHeader(minH)
                .build();

    }
}
