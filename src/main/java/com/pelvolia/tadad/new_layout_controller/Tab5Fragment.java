/*
 * Builds an about and contact page in which each button launches an outside activity: a share
 * chooser, store and web pages, an email draft, or a store listing for rating this app or getting
 * a second one. onCreateView inflates the layout, looks up the buttons and wires a click listener
 * on each. onActivityCreated then sticks the header to the scroll view stored in a field during
 * onCreateView. Each listener builds its Intent only when tapped and hands it to startActivity.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelvolia.tadad.R;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;

public class Tab5Fragment extends Fragment {
    Context context;
    ScrollView tab5_scroll;
    ImageView tab5_share, tab5_ios, tab5_android,
              tab5_email, tab5_site;

    LinearLayout rate_app, buy_pro;
    /**
     * These are fixed targets for the email, Android and iOS buttons. The share, site, rate and
     * pro buttons take their targets from string resources or the package name.
     */
    String email = "info@mail.example",
            play_store = "https://play.google.com/store/apps/developer?id=Example+Developer",
            ios = "https://itunes.apple.com/us/artist/example-developer/id000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_frag5_layout, null);
        context = getActivity();
        StaticClass.overrideFonts(context, view);

        tab5_scroll = (ScrollView) view.findViewById(R.id.tab5_scroll);
        tab5_share = (ImageView) view.findViewById(R.id.tab5_share);
        tab5_ios = (ImageView) view.findViewById(R.id.tab5_ios);
        tab5_android = (ImageView) view.findViewById(R.id.tab5_android);
        tab5_email = (ImageView) view.findViewById(R.id.tab5_email);
        tab5_site = (ImageView) view.findViewById(R.id.tab5_site);

        rate_app = (LinearLayout) view.findViewById(R.id.rate_app);
        buy_pro = (LinearLayout) view.findViewById(R.id.buy_pro);

        // Share sends the store address from R.string.google_play_url as plain text through a
        // chooser, so the user picks the receiving app on every tap.
        tab5_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT,getString(R.string.google_play_url));
                startActivity(Intent.createChooser(i, "مشاركة بواسطة:"));
            }

        });
        tab5_ios.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_VIEW on an http(s) Uri opens it in whichever
                                            // installed app handles web links, usually a browser.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ios));
                                            startActivity(browserIntent);
                                        }
                                    }
        );
        tab5_android.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(play_store));
                                                startActivity(browserIntent);
                                            }
                                        }
        );
        tab5_email.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_SENDTO with a mailto Uri limits the choice to
                                            // email apps. The recipient comes from the email field
                                            // and the body from the store address string.
                                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                    "mailto",email, null));
                                            emailIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.google_play_url));
                                            startActivity(Intent.createChooser(emailIntent, "ارسال بواسطة:"));
                                        }
                                    }
        );
        tab5_site.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The site address is read from resources on each
                                                // tap rather than stored in a field.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.site)));
                                                startActivity(browserIntent);
                                            }
                                        }
        );
        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page from staying in the history once the user leaves
                // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task of its own
                // rather than on top of this app's task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });
        buy_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same store-then-web fallback as the rate button, but the listing
                // id comes from R.string.app_pro_id instead of this package's name.
                String buy_pro_app = getResources().getString(R.string.app_pro_id);
                Uri uri = Uri.parse("market://details?id=" + buy_pro_app);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + buy_pro_app)));
                }
            }
        });
        if ("free".equals("pro")){
            buy_pro.setVisibility(View.GONE);
        }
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

        // This is the same sticky-header setup as the help tab, reading the same
        // min_height_header_4 dimension for the collapsed height.
        StikkyHeaderBuilder.stickTo(tab5_scroll)
                .setHeader(R.id.tab5_header, (ViewGroup) getView())
                .minHeightHeader(minH)
                .build();

    }
}
