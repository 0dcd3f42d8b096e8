/*
 * Runs a dictionary search screen: the user types into an autocomplete field, DBPelvolia supplies
 * suggestions, and every search (IME search key, a suggestion tap, a related-word tap, a "word"
 * argument or onStart) goes through performSearch. performSearch stores the key as last_search,
 * clears the old results and starts a SearchAsyncTask with the fragment as its GettingDataResult
 * callback. getResultData then builds one numbered card per result, with the search words
 * highlighted, and onResult adds a row of clickable related words. On the first launch,
 * InitialDataAsyncTask runs first, and getInitialData sets the database field that the suggestion,
 * favorite and history code needs. Banner and interstitial ads, analytics events, store links and
 * a website search are wired up alongside.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolia.tadad.MyApplication;
import com.pelvolia.tadad.R;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.model.WordResultTable;
import com.pelvolia.tadad.task.GettingDataResult;
import com.pelvolia.tadad.task.InitialDataAsyncTask;
import com.pelvolia.tadad.task.SearchAsyncTask;
import com.pelvolia.tadad.utils.CustomToast;
import com.pelvolia.tadad.utils.TextFormatting;
import com.pelvolia.tadad.view.MyCustomFontTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as the GettingDataResult callback for both background tasks, so every callback touches
 * views that onCreateView must already have bound.
 */
public class Tab3Fragment extends Fragment implements GettingDataResult {
    Context context;
    private DBPelvolia database;
    private AutoCompleteTextView text_Search;
    /**
     * Cleared on each refresh, then replaced by whatever list getSuggestionsList returns.
     */
    private List<String> suggestions = new ArrayList<String>();
    private ScrollView resultsScroll;
    private LinearLayout linearResults;
    private TextView textNoResults;
    TextView search_key;
    ImageView add_fav;
    LinearLayout search_key_linear;
    TextView site_search, site_search_2, facebook_share;
    AdView adView;
    private InterstitialAd interstitial;
    Drawable clearIcon;
    LinearLayout rate_app, buy_pro;
    FrameLayout related_words_progress;
    /**
     * Preference key that stays true (its default) until the first onCreateView writes false.
     */
    private String TAG_FirstOpen = "FirstOpen";
    private ProgressDialog loadingDialog;
    LinearLayout noResults_Linear;
    View status_bar;
    /**
     * Kept so onDestroy can cancel a pending full-screen ad.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds before the interstitial is shown; showFullScreenAdAfterTime multiplies it by 1000,
     * so 15 becomes 15000 ms.
     */
    int fullScreenAdDelay = 15;
    /**
     * Rebuilt from scratch by getResultData for every non-empty result list.
     */
    private String resultToShare = "";
    /**
     * Set after a "word" argument search so the onStart that follows skips its own search, then
     * reset there.
     */
    private boolean argumentSearched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up by initViewIds before any listener below uses the fields it fills.
        View view = inflater.inflate(R.layout.tab_frag3_layout, null);
        context = getActivity();


        StaticClass.overrideFonts(context, view);

        initViewIds(view);

        ((MyApplication) getActivity().getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The flag is written false before the task starts, so any later creation takes the else
        // branch; on this first path database stays null until getInitialData runs.
        if (SharedPrefSingleton.getInstance().getPrefs().getBoolean(TAG_FirstOpen, true)) {
            SharedPrefSingleton.getInstance().getPrefs().edit().putBoolean(TAG_FirstOpen, false).commit();
            new InitialDataAsyncTask(context, this).execute();
        } else {
            // Later launches get the database at once and show the empty-state text instead of the
            // search-key header.
            database = DBPelvolia.getInstance(context);
            search_key_linear.setVisibility(View.GONE);
            textNoResults.setVisibility(View.VISIBLE);
        }


        clearIcon = getResources().getDrawable(R.drawable.clear_text);
        // setCompoundDrawables draws a drawable only within the bounds set on it, so the icon gets
        // a 30dp square here.
        clearIcon.setBounds(0, 0, StaticClass.convertDpToPixel(30, context), StaticClass.convertDpToPixel(30, context));

        text_Search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the clear icon empties the search field and forgets the last search
                if (text_Search.getCompoundDrawables()[0] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The icon sits at the left, so a lift within the first 27dp counts as a
                        // tap on it; on a screen with 2 pixels per dp that is the first 54 px.
                        if (event.getX() < StaticClass.convertDpToPixel(27, context)) {
                            text_Search.setText("");
                            clearOldResult();
                            textNoResults.setVisibility(View.VISIBLE);
                            hideKeyboard();
                            text_Search.setCompoundDrawables(null, null, null, null);
                            SharedPreferences sh = SharedPrefSingleton.getInstance().getPrefs();
                            sh.edit().remove("last_search").apply();
                        }
                    }
                }
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        text_Search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Suggestions start at two characters; typing "a" alone shows no dropdown and
                // leaves the old results. From two characters on, refreshAutoCompleteList also
                // clears the shown results.
                if (s.length() >= 2)
                    refreshAutoCompleteList();

                Log.d("onTextChanged", "onTextChanged");
                // Tests the untrimmed text, so a single space is enough to show the clear icon.
                text_Search.setCompoundDrawables(text_Search.getText().toString().equals("") ? null : clearIcon, null, null, null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        text_Search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_Search.dismissDropDown();
                // By the time this runs the widget has already placed the chosen suggestion in the
                // field, so the field text is what gets searched.
                performSearch(text_Search.getText().toString().trim(), true);
            }
        });

        text_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                                  @Override
                                                  public boolean onEditorAction(TextView v, int actionId,
                                                                                KeyEvent event) {
                                                      boolean handled = false;

                                                      // Only the search action is consumed; any other
                                                      // action returns false and keeps its default
                                                      // handling.
                                                      if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                                          text_Search.dismissDropDown();
                                                          performSearch(text_Search.getText().toString().trim(), true);
                                                          handled = true;
                                                      }
                                                      return handled;
                                                  }
                                              }
        );

        // A "word" argument starts a search at once, so the onStart that follows does not search
        // it again.
        if (getArguments() != null) {
            String st = getArguments().getString("word");
            // A missing "word" key gives null, which TextView shows as empty text, so
            // performSearch then only shows the empty-key toast.
            text_Search.setText(st);
            try {
                text_Search.dismissDropDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            performSearch(text_Search.getText().toString().trim(), true);
            argumentSearched = true;
        }

        add_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is passed as both arguments; the filled icon and the toast follow
                // only when addToFav returns true.
                if (database.addToFav(text_Search.getText().toString(), text_Search.getText().toString())) {
                    add_fav.setImageDrawable(getResources().getDrawable(R.drawable.add_fav_2));
                    CustomToast.showCustomToast(context, "تمت الاضافة الي المفضلة");
                }
            }
        });

        site_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A blank field does nothing. Otherwise the word is recorded by
                // checkFavoriteWords, reported, and opened in the browser as the site string plus
                // the trimmed word plus "/"; with site "S" and word "ab" the URL is "Sab/".
                if (!text_Search.getText().toString().trim().isEmpty()) {
                    checkFavoriteWords(text_Search.getText().toString().trim());
                    sendGoogleAnalyticsReport(
                            "User Events",
                            "Website Search",
                            text_Search.getText().toString().trim());

                    String url = getResources().getString(R.string.site) + text_Search.getText().toString().trim() + "/";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }

            }
        });

        // Performs the same steps as site_search for a second button.
        site_search_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (!text_Search.getText().toString().trim().isEmpty()) {
                    checkFavoriteWords(text_Search.getText().toString().trim());
                    sendGoogleAnalyticsReport(
                            "User Events",
                            "Website Search",
                            text_Search.getText().toString().trim());
                    String url = getResources().getString(R.string.site) + text_Search.getText().toString().trim() + "/";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });

        if ("free".equals("free")) {
            // A new banner request is made on each view creation; onPause, onResume and onDestroy
            // manage the banner afterwards.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: URI first and falls back to the web store page when no app can
                // handle it. The flags keep the store screen out of this task's history and open
                // it as a separate document.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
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
                // Uses the same market-then-web fallback, with the package id taken from resources
                // instead of this app's package.
                String pro = getResources().getString(R.string.app_pro_id);
                Uri uri = Uri.parse("market://details?id=" + pro);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(

                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + pro)));
                }
            }
        });


        return view;

    }

    /**
     * Fills the view fields, wires the share button, and creates the interstitial so it can load
     * while the user searches.
     */
    void initViewIds(View view) {
        status_bar = view.findViewById(R.id.status_bar);
        related_words_progress = (FrameLayout) view.findViewById(R.id.related_words_progress);
        textNoResults = (TextView) view.findViewById(R.id.textNoResults);
        text_Search = (AutoCompleteTextView) view.findViewById(R.id.text_Search);
        linearResults = (LinearLayout) view.findViewById(R.id.linearResults);
        resultsScroll = (ScrollView) view.findViewById(R.id.resultsScroll);
        search_key = (TextView) view.findViewById(R.id.search_key);
        add_fav = (ImageView) view.findViewById(R.id.add_fav);
        search_key_linear = (LinearLayout) view.findViewById(R.id.search_key_linear);
        site_search = (TextView) view.findViewById(R.id.site_search);
        site_search_2 = (TextView) view.findViewById(R.id.site_search_2);
        noResults_Linear = (LinearLayout) view.findViewById(R.id.noResults_Linear);
        facebook_share = (TextView) view.findViewById(R.id.facebook_share);
        facebook_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Shares a store link for this app's package through the system chooser.
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                startActivity(Intent.createChooser(i, "مشاركة بواسطة:"));
            }
        });

        //------------------------ ad -----------------------------------------------
        adView = (AdView) view.findViewById(R.id.banner);

        // Loading starts once per view creation; showFullScreenAdAfterTime shows it only if
        // loading has finished by then.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(getString(R.string.full_ad));

        // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest2);

        rate_app = (LinearLayout) view.findViewById(R.id.rate_app);
        buy_pro = (LinearLayout) view.findViewById(R.id.buy_pro);

        if ("free".equals("pro")) {
            buy_pro.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreateView, so getView() already holds the header that StikkyHeader pins to the
     * scroll view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int minH = context.getResources().getDimensionPixelSize(R.dimen.min_height_header);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the header's minimum height grows by the status bar height, and
            // the spacer view takes that height; with a 100 px dimen and a 50 px status bar the
            // header keeps at least 150 px.
            minH += StaticClass.getStatusBarHeight(context);
            status_bar.getLayoutParams().height = StaticClass.getStatusBarHeight(context);
        }

        StikkyHeaderBuilder.stickTo(resultsScroll)
                .setHeader(R.id.header, (ViewGroup) getView())
                .minHeightHeader(minH)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(context).reportActivityStart(getActivity());
        // Each start re-runs the search for the current text, except the first after a word
        // argument's search. With an empty field it restores last_search, which performSearch
        // writes and the clear icon removes.
        if (argumentSearched) {
            argumentSearched = false;
        } else if (!text_Search.getText().toString().trim().isEmpty()) {
            text_Search.dismissDropDown();
            performSearch(text_Search.getText().toString().trim(), true);
        } else {
            try {
                SharedPreferences sh = SharedPrefSingleton.getInstance().getPrefs();
                if (sh.contains("last_search")) {
                    // On the first open the initial data task hasn't called back yet, and setText
                    // already asks the database for suggestions.
                    if (database == null) database = DBPelvolia.getInstance(context);
                    // The " " default only applies if the key vanishes after the contains check;
                    // performSearch receives the text trimmed.
                    text_Search.setText(sh.getString("last_search", " "));

                    try {
                        text_Search.dismissDropDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    performSearch(text_Search.getText().toString().trim(), true);
                }
            } catch (Exception e) {
                text_Search.setText("");
                e.printStackTrace();
            }
        }
    }

    // Hide keyboard
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus() is null, and the resulting exception is
            // caught, so nothing happens.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refresh auto complete list
    private void refreshAutoCompleteList() {
        Log.d("refreshAutoCompleteList", "refreshAutoCompleteList");

        // Clears shown results on every qualifying keystroke, so results for an older query never
        // sit under a changed one.
        clearOldResult();
        suggestions.clear();

        String userSearchWord = text_Search.getText().toString().trim();
        // The cleared list is passed in, and the returned list replaces the field.
        suggestions = database.getSuggestionsList(userSearchWord, suggestions);

        // LinkedHashSet drops repeats but keeps first-seen order; for [b, a, b] the dropdown shows
        // b then a.
        Set<String> duplicatesRemovedList = new LinkedHashSet<>(suggestions);
        Log.e("suggestions num", duplicatesRemovedList.size() + "");
        String[] array = new String[duplicatesRemovedList.size()];

        int i = 0;
        Iterator<String> iterator = duplicatesRemovedList.iterator();
        while (iterator.hasNext() && i < duplicatesRemovedList.size())
            array[i++] = iterator.next();
        try {
            // Each row hides the keyboard when touched and returns false, so the item click still
            // reaches the field.
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, R.layout.list_item_drop_down_menu, array) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    v.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard();
                            return false;
                        }
                    });
                    return v;
                }
            };
            text_Search.setAdapter(adapter);
            // Forces the dropdown open without waiting for the widget's own filtering.
            text_Search.showDropDown();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Clear old result
    private void clearOldResult() {

        Log.d("clearOldResult", "clearOldResult");

        // All four result areas are hidden; each caller makes the right one visible again.
        textNoResults.setVisibility(View.GONE);
        linearResults.setVisibility(View.GONE);
        noResults_Linear.setVisibility(View.GONE);
        search_key_linear.setVisibility(View.GONE);
        linearResults.removeAllViews();

    }

    // Search in database
    public void performSearch(String searchKey, boolean appSearch) {
        Log.d("performSearch", "performSearch");
        hideKeyboard();
        // An empty key shows a toast and stops; last_search and the current results stay
        // unchanged.
        if (searchKey.isEmpty()) {
            CustomToast.showCustomToast(context, "الرجاء ادخال كلمة للبحث");
        } else {
            SharedPreferences.Editor ed = SharedPrefSingleton.getInstance().getPrefs().edit();
            ed.putString("last_search", searchKey);
            // commit writes synchronously, so last_search is stored before the search begins.
            ed.commit();
            clearOldResult();
            // setText fires onTextChanged, which for keys of two or more characters refreshes
            // suggestions and opens the dropdown; dismissDropDown right after closes it again.
            text_Search.setText(searchKey);
            try {
                text_Search.dismissDropDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Related-word taps pass false because they send their own event.
            if (appSearch)
                sendGoogleAnalyticsReport(
                        "User Events",
                        "Application Search",
                        searchKey);
            // Results arrive later through getResultData and onResult.
            new SearchAsyncTask(context, searchKey, this, this).execute();
        }

    }


    @Override
    public void getInitialData() {
        // First-launch path: until this callback the database field is null.
        database = DBPelvolia.getInstance(context);
        search_key_linear.setVisibility(View.GONE);
        textNoResults.setVisibility(View.VISIBLE);
        noResults_Linear.setVisibility(View.GONE);
    }

    @Override
    public void onResult(List<String> relatedWords) {
        // Hides the spinner that getResultData showed for a non-empty result list.
        related_words_progress.setVisibility(View.GONE);
        final View listItem_relatedWords = LayoutInflater.from(context).inflate(R.layout.list_item_related_words, null);
        LinearLayout linearRelatedWords = (LinearLayout) listItem_relatedWords.findViewById(R.id.linearRelatedWords);
        // One text view is added per related word; an empty list adds an empty row.
        for (int x = 0; x < relatedWords.size(); x++) {

            View tt = LayoutInflater.from(context).inflate(R.layout.item_related_words, null);
            final MyCustomFontTextView text = (MyCustomFontTextView) tt.findViewById(R.id.itemRelated);
            StaticClass.overrideFonts(context, text);
            text.setText(relatedWords.get(x).trim());
            linearRelatedWords.addView(text);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Clicked_Text", text.getText().toString());
                    sendGoogleAnalyticsReport(
                            "User Events",
                            "Related Word Search",
                            text.getText().toString());
                    // Passes false so the search is reported only once, under the related-word
                    // event.
                    performSearch(text.getText().toString().trim(), false);
                }
            });
        }
        linearResults.addView(listItem_relatedWords);

        final HorizontalScrollView hs = (HorizontalScrollView) listItem_relatedWords.findViewById(R.id.scroll);
        // After a 10 ms delay, so the row has been laid out, both arrows are shown only when the
        // row can scroll further toward positive x (direction 1).
        hs.postDelayed(new Runnable() {
            public void run() {
                try {

                    if (hs.canScrollHorizontally(1)) {
                        listItem_relatedWords.findViewById(R.id.arrow1).setVisibility(View.VISIBLE);
                        listItem_relatedWords.findViewById(R.id.arrow2).setVisibility(View.VISIBLE);
                    }else {
                        listItem_relatedWords.findViewById(R.id.arrow1).setVisibility(View.GONE);
                        listItem_relatedWords.findViewById(R.id.arrow2).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10L);
    }

    // Found result, go to result view
    @SuppressLint("InflateParams")
    @Override
    public void getResultData(final List<WordResultTable> resultList, List<String> relatedWords) {
        // With no results only the no-results panel is shown; the related-words spinner stays
        // hidden.
        if (resultList.size() == 0) {
            search_key_linear.setVisibility(View.GONE);
            textNoResults.setVisibility(View.GONE);
            noResults_Linear.setVisibility(View.VISIBLE);

        } else {
            related_words_progress.setVisibility(View.VISIBLE);
            noResults_Linear.setVisibility(View.GONE);
            search_key_linear.setVisibility(View.VISIBLE);
            textNoResults.setVisibility(View.GONE);
            linearResults.setVisibility(View.VISIBLE);
            Log.e("results Num", resultList.size() + "");

            search_key.setText(text_Search.getText().toString().trim());
            // The add-favorite icon shows the filled form when the searched word is already among
            // the favorites.
            if (checkFavWord(text_Search.getText().toString().trim())) {
                add_fav.setImageDrawable(getResources().getDrawable(R.drawable.add_fav_2));
            } else {
                add_fav.setImageDrawable(getResources().getDrawable(R.drawable.add_fav));
            }
            resultToShare = "";
            for (int i = 0; i < resultList.size(); i++) {
                View listItem = LayoutInflater.from(context).inflate(R.layout.list_item_result, null);
                StaticClass.overrideFonts(context, listItem);

                TextView textItem_word = (TextView) listItem.findViewById(R.id.textItem_word);
                TextView textItem_meaning = (TextView) listItem.findViewById(R.id.textItem_meaning);
                TextView textItem_no = (TextView) listItem.findViewById(R.id.textItem_no);
                TextView textItem_ext = (TextView) listItem.findViewById(R.id.textItem_ext);

                WordResultTable item = resultList.get(i);
                String exp = "";
                // An explanation is shown only if it isn't blank or the literal text "null";
                // quotes and hyphens are removed and " : " is put in front, so "\"a-b\"" becomes "
                // : ab".
                if (!resultList.get(i).getExplination().trim().isEmpty() && !resultList.get(i).getExplination().trim().equals("null"))
                    exp = " : " + resultList.get(i).getExplination().replace("\"", "").replace("-", "").trim();

                // The leading "\n" is put before the whole string built so far, so each item adds
                // one more line break at the start.
                resultToShare = "\n" + resultToShare + item.getWord() + " " + exp + "\n" + item.getMeaning() + "\n";
                int resultNum = i + 1;
                textItem_ext.setText(exp);
                textItem_no.setText("." + resultNum);
                textItem_word.setText(item.getWord());
                textItem_meaning.setText(item.getMeaning());

                // A "|" in word or meaning becomes a line break; "x|y" becomes "x \ny".
                textItem_word.setText(textItem_word.getText().toString().replace("|", " \n").trim());
                textItem_meaning.setText(textItem_meaning.getText().toString().replace("|", " \n").trim());
                // Only the first double quote is removed, and only when the meaning starts with
                // one.
                if (textItem_meaning.getText().toString().startsWith("\""))
                    textItem_meaning.setText(textItem_meaning.getText().toString().replaceFirst("\"", "").trim());

                hashWordsForColoring(item.getSearchword(), textItem_word, textItem_meaning);

                linearResults.addView(listItem);

                ImageView copy = (ImageView) listItem.findViewById(R.id.copy);

                // The copy text is word, explanation, newline and meaning, stored in the button
                // tag so the one listener body reads its own card's text.
                String cc = textItem_word.getText().toString();
                cc = cc + (textItem_ext.getText());
                cc = cc + "\n";
                cc = cc + (textItem_meaning.getText());

                copy.setTag(cc);
                copy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cc = (String) v.getTag();
                        // Below Honeycomb the older text ClipboardManager is used; newer versions
                        // set a plain-text ClipData.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(cc);
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("maany", cc);
                            clipboard.setPrimaryClip(clip);
                        }
                        CustomToast.showCustomToast(context, "تم نسخ النص في الحافظة");
                    }
                });


            }
            // Puts a header line with the query before the collected text and turns any remaining
            // "|" into line breaks.
            resultToShare = "نتائج البحث عن كلمة " + text_Search.getText().toString().trim() + "- تطبيق معجم المعاني عربى عربى" + "\n" + resultToShare.replace("|", " \n").trim();

            // full_ad defaults to true; showFullScreenAdAfterTime sets it false straight away, and
            // nothing here sets it back to true, so the timer starts at most once while the flag
            // stays false.
            if (SharedPrefSingleton.getInstance().getPrefs().getBoolean("full_ad", true))
                showFullScreenAdAfterTime();
        }
    }


    void showFullScreenAdAfterTime() {
        if (!"free".equals("pro")) {
            SharedPrefSingleton.getInstance().getPrefs().edit().putBoolean("full_ad", false).apply();
            // A 15-second countdown (15 × 1000 ms) with a 1 ms tick whose onTick does nothing;
            // only onFinish matters.
            mCountDownTimer = new CountDownTimer(fullScreenAdDelay * 1000, 1) {
                @Override
                public void onTick(long mill) {

                }

                @Override
                public void onFinish() {
                    // An ad still loading when the time runs out is not shown, and the timer is
                    // not restarted.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        SharedPrefSingleton.getInstance().getPrefs().edit().putBoolean("full_ad", false).apply();
                    }

                }
            };
            mCountDownTimer.start();
        }
    }

    // If the searched for word is favorite or not
    private boolean checkFavWord(String word) {
        // Compares the trimmed word with each trimmed favorite and returns at the first match; an
        // empty favorites list gives false.
        List<WordFavorite> fav = database.getFav();
        for (WordFavorite wf : fav) {
            if (word.trim().equals(wf.getWord().trim())) {
                return true;
            }
        }
        return false;
    }

    private void hashWordsForColoring(String searchWords, TextView textItem_word, TextView textItem_meaning) {
        String meaningText = textItem_meaning.getText().toString();

        final String WORD_TO_SEARCH_FOR = "##";

        // Splits the result's search words on runs of whitespace and highlights each one in turn,
        // so "ab cd" makes two passes over the meaning.
        String[] splits = searchWords.trim().split("\\s+");
        for (int j = 0; j < splits.length; j++) {
            String searchWordsString = splits[j];

            try {
                Pattern COMPILED_PATTERN = Pattern.compile(buildRegex(searchWordsString));
                Matcher matcher = COMPILED_PATTERN.matcher(meaningText);
                while (matcher.find()) { // FOR EACH WORD IN TEXT WE FIND
                    // The match includes the surrounding whitespace from the pattern. Each match is
                    // wrapped as " ##<match>## " ($0) and colorHashedWords later turns each ## pair
                    // into color.
                    meaningText = matcher.replaceAll(" " + WORD_TO_SEARCH_FOR + "$0" + WORD_TO_SEARCH_FOR + " "); // add ## ## to word
                }
            } catch (PatternSyntaxException ps) {
                // Characters are put into the pattern unescaped, so a word holding a regex symbol
                // such as "(" may not compile; that word is then left unhighlighted.
                ps.printStackTrace();
            }
        }
        // The meaning text is set with its ## markers first, and colorHashedWords then turns them
        // into color spans.
        textItem_meaning.setText(meaningText);
        colorHashedWords(textItem_meaning); // hash word in meaning view (text view)
    }

    // Builds a regex matching the word as a whole token, ignoring punctuation and diacritics between letters
    String buildRegex(String word) {
        Log.d("word", word);

        // For "ab" the pattern becomes (^|\s)a[\p{P}\p{Mn}]*b[\p{P}\p{Mn}]*(\s|$). A whitespace
        // character or the end of the text must follow.
        String PU = "[\\p{P}\\p{Mn}]*"; // character to ignore in text
        String st = "(^|\\s)";

        // Every character, the last one included, is followed by PU, so punctuation or marks right
        // after the word still count as part of the match.
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            st = st + ch;
            st = st + PU;
        }

        st = st + "(\\s|$)";

        Log.d("st", st);
        return st;
    }

    private void colorHashedWords(TextView textItem) {
        final String WORD_TO_SEARCH_FOR = "##";
        CharSequence text = textItem.getText();
        CharSequence newText;

        // Calls setSpanBetweenTokens repeatedly, as long as any ## remains in the text, each time
        // with a new theme-colored span.
        while (text.toString().contains(WORD_TO_SEARCH_FOR)) {
            newText = TextFormatting.setSpanBetweenTokens(text, WORD_TO_SEARCH_FOR, new ForegroundColorSpan(this.getResources().getColor(R.color.theme_color)));
            text = newText;
        }
        textItem.setText(text);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(context).reportActivityStop(getActivity());
    }

    private void sendGoogleAnalyticsReport(String category, String action, String label
    ) {
        // Needs getActivity() to be non-null, so it can only run while the fragment is attached.
        Tracker t = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        // Build and send an event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner paused in onPause starts again.
        if (adView != null) {
            adView.resume();
        }
    }

    public void checkFavoriteWords(String word) {
        // Reloads database.history from getReversedFavoritesList and then scans it for an exact,
        // case-sensitive match.
        database.history.clear();
        database.history = database.getReversedFavoritesList(database.history);

        boolean wordExists = false;

        for (int i = 0; i < database.history.size(); i++) {
            if (database.history.get(i).getWord().equals(word)) {
                wordExists = true;
            }
        }
        if (!wordExists) {
            // Inserts the field's trimmed text when no entry matched; both callers pass that same
            // trimmed text.
            database.insertNewFavoriteWord(text_Search.getText().toString().trim());
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause(), the reverse of the order used in
            // onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the fragment is destroyed.
            adView.destroy();
        }
        // A pending full-screen ad is not shown after the fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
