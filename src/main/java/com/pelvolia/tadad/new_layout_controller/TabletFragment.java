/*
 * A search screen for a tablet layout: the user types a word, picks a suggestion or taps a history
 * or favorites entry, and the results come back as numbered word, explanation and meaning rows
 * with the searched tokens colored, plus a strip of related words. onCreateView wires every view
 * and listener. On the very first open it runs InitialDataAsyncTask, whose getInitialData callback
 * supplies the database; on later opens the database is taken at once. performSearch saves the key
 * and starts SearchAsyncTask, which reports back through getResultData and onResult. Side menus
 * show app links and the history or favorites list, and banner and full-screen ads and analytics
 * events run alongside.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelvolia.tadad.MyApplication;
import com.pelvolia.tadad.R;
import com.pelvolia.tadad.adapter.ListAdapterFavorites_3;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.model.WordResultTable;
import com.pelvolia.tadad.swipemenulistview.SwipeMenu;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuCreator;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuItem;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the GettingDataResult callback for both background tasks it starts, so every result
 * arrives in this class's own methods.
 */
public class TabletFragment extends Fragment implements
		GettingDataResult {

	private LinearLayout linearResults;
	private TextView textNoResults;
	private AutoCompleteTextView text_Search;
	/**
	 * Refilled by refreshAutoCompleteList on each suggestion lookup; duplicates are removed only
	 * in the array handed to the adapter, not in this list.
	 */
	private List<String> suggestions = new ArrayList<String>();
	Drawable clearIcon;
	Context context;

	ImageView add_fav;

	private ProgressDialog loadingDialog;

	private ScrollView resultsScroll;

	TextView search_key;
	LinearLayout search_key_linear;
	private DBPelvolia database;
	TextView site_search_2, site_search;
	TextView facebook_share;

	LinearLayout noResults_Linear;

	FrameLayout related_words_progress;
	AdView mAdView;

	private InterstitialAd interstitial;
	/**
	 * Seconds to wait before showing the full-screen ad; it is multiplied by 1000 to get
	 * milliseconds for the timer, so 15 gives 15000 ms.
	 */
	int fullScreenAdDelay = 15;
	private CountDownTimer mCountDownTimer;
	/**
	 * True only between onCreateView searching a "word" argument and the next onStart, which
	 * clears it.
	 */
	private boolean argumentSearched;

	/** Preference key marking that the app has already been opened */
	private String TAG_FirstOpen = "FirstOpen";

	/**
	 * Rebuilt on each non-empty result list from every row's word, explanation and meaning, with a
	 * heading line in front.
	 */
	private String resultToShare = "";

	LinearLayout left_menu_root, right_menu_root;

	ListView right_menu_list;

	TextView fav_text, history_text;

	TextView right_menu_edit, right_menu_ok, right_menu_cancel;
	LinearLayout rate_app;
	LinearLayout buy_pro ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so no container layout params are applied to
		// its root.
		View view = inflater.inflate(R.layout.tablet_layout, null);

		context = getActivity();

		StaticClass.overrideFonts(context, view);

		initViewIds(view);
		initSelection();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View v = view.findViewById(R.id.menu_status_bar);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, StaticClass
							.getStatusBarHeight(context)));
		}

		((MyApplication) getActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);

		// Defaults to true, so a missing preference counts as the first open; it is written false
		// before the task starts, which means a later open never runs the initial data task again,
		// even if this one did not finish.
		if (SharedPrefSingleton.getInstance().getPrefs()
				.getBoolean(TAG_FirstOpen, true)) {
			SharedPrefSingleton.getInstance().getPrefs()
					.edit().putBoolean(TAG_FirstOpen, false)
					.commit(); // First open
			// The database field stays null until this task calls getInitialData, so code that
			// uses it before then relies on its own null check or catch.
			new InitialDataAsyncTask(context, this).execute();
		} else {
			database = DBPelvolia.getInstance(context);
			search_key_linear.setVisibility(View.GONE);
			textNoResults.setVisibility(View.VISIBLE);
		}

		clearIcon = getResources().getDrawable(R.drawable.clear_text);

		// Bounds must be set by hand because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws a drawable at its own bounds; here they are a 30 dp square.
		clearIcon.setBounds(0, 0, StaticClass.convertDpToPixel(30, context),
				StaticClass.convertDpToPixel(30, context));

		// Returns false in every case, so the field still handles the touch normally after any
		// clearing done here.
		text_Search.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The clear icon is the left compound drawable, so it is present only while the
				// field holds text.
				if (text_Search.getCompoundDrawables()[0] != null) {
					// A tap counts as a press on the icon only on release and only within 27 dp of
					// the field's left edge.
					if (event.getAction() == MotionEvent.ACTION_UP)
						if (event.getX() < StaticClass.convertDpToPixel(27,
								context)) {// 27 is the x pos of the
											// close(x) button
							text_Search.setText("");
							clearOldResult();
							textNoResults.setVisibility(View.VISIBLE);
							hideKeyboard();
							// The icon is removed here as well, since the watcher sets it from the
							// text.
							text_Search.setCompoundDrawables(null, null, null,
									null);
						}
				}
				return false;
			}

		});

		// Fires on every change, including the setText calls made by performSearch and onStart.
		text_Search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Uses the untrimmed length, so two characters including spaces are enough to
				// query suggestions.
				if (s.length() >= 2) {
					refreshAutoCompleteList();
				}

				Log.d("onTextChanged", "onTextChanged");
				// Shows the clear icon exactly when the field is non-empty; a field holding only
				// spaces still gets it.
				text_Search.setCompoundDrawables(
						text_Search.getText().toString().equals("") ? null : clearIcon,
						null, null, null);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// A chosen suggestion has already been put into the field by the view, so the search reads
		// the field rather than the list item.
		text_Search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				performSearch(text_Search.getText().toString().trim(), true);
			}

		});

		// Only the keyboard's search action is consumed; any other action returns false and keeps
		// its default handling.
		text_Search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch(text_Search.getText().toString().trim(), true);
					return true;
				}
				return false;
			}
		});

		initLeftMenu(view);

		initRightMenu(view);

		// A "word" argument is put into the field and searched at once, so the onStart that follows
		// does not search it again.
		if (getArguments() != null) {
			String st = getArguments().getString("word");
			text_Search.setText(st);
			performSearch(text_Search.getText().toString().trim(), true);
			argumentSearched = true;
		}
		
		// Adds the field's untrimmed text as both arguments; the icon and toast change only when
		// addToFav returns true, so a failed add leaves the screen as it was.
		add_fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (database.addToFav(text_Search.getText().toString(),
						text_Search.getText().toString())) {

					add_fav.setImageDrawable(getResources().getDrawable(
							R.drawable.add_fav_2));

					CustomToast
							.showCustomToast(context,
									"تمت الاضافة الي المفضلة");
				}
			}
		});

		// Opens the site's page for the trimmed field text; an empty or blank field only hides the
		// keyboard.
		site_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				hideKeyboard();
				if (text_Search.getText().toString().trim().isEmpty()) {
					return;
				}

				// Records the word in the history list before leaving the app, so a website search
				// appears there like an in-app one.
				checkFavoriteWords(text_Search.getText().toString()
						.trim());

				sendGoogleAnalyticsReport("User Events", "Website Search",
						text_Search.getText().toString().trim());

				// The URL is the site string followed by the trimmed text and a slash, so "word"
				// becomes the site string plus "word/".
				String url = getResources().getString(R.string.site)
						+ text_Search.getText().toString().trim() + "/";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);

			}
		});

		// Same action as site_search, bound to the second button.
		site_search_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (text_Search.getText().toString().trim().isEmpty()) {
					return;
				}

				checkFavoriteWords(text_Search.getText().toString()
						.trim());

				sendGoogleAnalyticsReport("User Events", "Website Search",
						text_Search.getText().toString().trim());

				String url = getResources().getString(R.string.site)
						+ text_Search.getText().toString().trim() + "/";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);

			}
		});

		textNoResults.setVisibility(View.VISIBLE);

		rate_app = (LinearLayout) view.findViewById(R.id.rate_app);
		buy_pro = (LinearLayout) view.findViewById(R.id.buy_pro);

		// Tries the store app first through the market scheme; if no activity handles it, the
		// catch opens the same page through the web store URL.
		rate_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points at this app's own package name.
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ context.getPackageName())));
				}
			}
		});

		// Same market-then-web fallback as rate_app, but for the package named by the app_pro_id
		// string.
		buy_pro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id="
						+ getResources().getString(R.string.app_pro_id));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getResources().getString(R.string.app_pro_id))));
				}
			}
		});
	
		if ("free".equals("pro"))
			buy_pro.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Must run before initSelection and the menu setup, which read fav_text, history_text and the
	 * menu roots found here.
	 */
	void initViewIds(View view) {
		mAdView = (AdView) view.findViewById(R.id.banner);
		related_words_progress = (FrameLayout) view
				.findViewById(R.id.related_words_progress);
		textNoResults = (TextView) view.findViewById(R.id.textNoResults);
		text_Search = (AutoCompleteTextView) view
				.findViewById(R.id.text_Search);
		linearResults = (LinearLayout) view.findViewById(R.id.linearResults);
		resultsScroll = (ScrollView) view.findViewById(R.id.resultsScroll);
		search_key = (TextView) view.findViewById(R.id.search_key);
		add_fav = (ImageView) view.findViewById(R.id.add_fav);
		search_key_linear = (LinearLayout) view
				.findViewById(R.id.search_key_linear);

		site_search = (TextView) view.findViewById(R.id.site_search);
		site_search_2 = (TextView) view.findViewById(R.id.site_search_2);

		noResults_Linear = (LinearLayout) view
				.findViewById(R.id.noResults_Linear);

		facebook_share = (TextView) view.findViewById(R.id.facebook_share);

		// Shares a plain-text store link for this app's package through the system chooser; it
		// does not share resultToShare.
		facebook_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(
						Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id="
								+ context.getPackageName());
				startActivity(Intent.createChooser(i, "مشاركة بواسطة:"));
			}
		});

		left_menu_root = (LinearLayout) view.findViewById(R.id.left_menu_root);

		// Tapping the menu's root view closes it; the menu button below toggles it open and shut.
		left_menu_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				left_menu_root.setVisibility(View.GONE);
			}
		});

		ImageView left_menu = (ImageView) view.findViewById(R.id.left_menu);
		left_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (left_menu_root.getVisibility() == View.GONE) {
					left_menu_root.setVisibility(View.VISIBLE);
				} else {
					left_menu_root.setVisibility(View.GONE);
				}
			}
		});

		right_menu_root = (LinearLayout) view
				.findViewById(R.id.right_menu_root);

		right_menu_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				right_menu_root.setVisibility(View.GONE);
			}
		});

		ImageView right_menu = (ImageView) view.findViewById(R.id.right_menu);
		// Opening the right menu always resets it to non-edit mode and rebuilds the list for the
		// current tab.
		right_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (right_menu_root.getVisibility() == View.GONE) {
					right_menu_root.setVisibility(View.VISIBLE);

					// The catch covers a menu list with no adapter yet, which the adapter cast
					// would otherwise throw on.
					try {
						right_menu_edit.setVisibility(View.VISIBLE);
						right_menu_ok.setVisibility(View.GONE);
						right_menu_cancel.setVisibility(View.GONE);

						// The list is reloaded on each open, so it shows the words searched and
						// added since it was last built.
						if (selection == 1) setHistory(); else setFav();
						((ListAdapterFavorites_3) right_menu_list.getAdapter())
								.setEdit(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					right_menu_root.setVisibility(View.GONE);
				}
			}
		});

		// From KitKat on, both menus are padded at the top by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			left_menu_root.setPadding(0, StaticClass.getStatusBarHeight(context), 0, 0);
			right_menu_root.setPadding(0, StaticClass.getStatusBarHeight(context), 0, 0);
		}

		history_text = (TextView) view.findViewById(R.id.history_text);
		fav_text = (TextView) view.findViewById(R.id.fav_text);

		// The full-screen ad is requested once per view creation; showFullScreenAdAfterTime shows
		// it only if it has loaded by the time its timer ends.
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(getString(R.string.full_ad));

		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
	}

	/**
	 * Pairs with reportActivityStop in onStop so analytics sees this screen's start and stop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(context).reportActivityStart(
				getActivity());

		// Requests a new banner on every start, not just the first.
		initAd();

		// Text already in the field is searched again on every start but the first after a word
		// argument's search; otherwise the last saved key is restored. The " " default is never
		// returned because contains is checked first. If reading the preference throws, the field
		// is emptied.
		if (argumentSearched) {
			argumentSearched = false;
		} else if (!text_Search.getText().toString().trim().isEmpty()) {
			performSearch(text_Search.getText().toString().trim(), true);
		} else {
			try {
				SharedPreferences sh = SharedPrefSingleton.getInstance()
						.getPrefs();
				if (sh.contains("last_search")) {
					// On the first open the initial data task hasn't called back yet, and setText
					// already asks the database for suggestions.
					if (database == null) database = DBPelvolia.getInstance(context);
					text_Search.setText(sh.getString("last_search", " "));
					performSearch(text_Search.getText().toString().trim(), true);
				}
			} catch (Exception e) {
				text_Search.setText("");
				e.printStackTrace();
			}
		}
	}

	/**
	 * getCurrentFocus can be null when no view has focus; the catch turns that case into a no-op.
	 */
	private void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the drop-down from the database's suggestions for the trimmed text and shows it at
	 * once.
	 */
	private void refreshAutoCompleteList() {

		Log.d("refreshAutoCompleteList", "refreshAutoCompleteList");

		// Typing hides the previous results and messages, so the screen shows only the drop-down
		// while a word is being entered.
		clearOldResult();

		suggestions.clear();
		String userSearchWord = text_Search.getText().toString().trim();

		// The cleared list is passed in and the returned list replaces the field.
		suggestions = database.getSuggestionsList(userSearchWord, suggestions);

		// A LinkedHashSet drops repeats but keeps the first-seen order, so ["ab","ac","ab"]
		// becomes ["ab","ac"].
		Set<String> duplicatesRemovedList = new LinkedHashSet<String>(
				suggestions);

		Log.e("suggestions num", "" + duplicatesRemovedList.size());

		// The array is sized to the set, so the loop fills every slot exactly once.
		String[] array = new String[duplicatesRemovedList.size()];
		Iterator<String> iterator = duplicatesRemovedList.iterator();

		int i = 0;

		while (iterator.hasNext() && ((i < duplicatesRemovedList.size()))) {
			array[i] = iterator.next();
			i++;
		}

		try {
			// Rows use the drop-down item layout; getView is overridden only to add a touch
			// listener to each row.
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context,
					R.layout.list_item_drop_down_menu, array) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					View v = super.getView(position, convertView, parent);

					// Touching any suggestion hides the keyboard; returning false lets the click
					// still reach the list.
					v.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							hideKeyboard();
							return false;
						}
					});

					return v;
				}
			};

			text_Search.setAdapter(adapter);
			text_Search.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides every result-related view and drops the old result rows, leaving the area empty until
	 * a task calls back.
	 */
	private void clearOldResult() {

		Log.d("clearOldResult", "clearOldResult");

		textNoResults.setVisibility(View.GONE);
		linearResults.setVisibility(View.GONE);
		noResults_Linear.setVisibility(View.GONE);
		search_key_linear.setVisibility(View.GONE);

		// Old rows must be removed because getResultData and onResult only ever add views.
		linearResults.removeAllViews();
	}

	/**
	 * appSearch decides whether an "Application Search" event is sent; related-word taps pass
	 * false because they send their own event first.
	 */
	public void performSearch(String searchKey, boolean appSearch) {
		Log.d("performSearch", "performSearch");

		hideKeyboard();

		// An empty key shows a toast and returns before anything is saved or searched; callers
		// trim first, so a blank field also ends here.
		if (searchKey.isEmpty()) {
			CustomToast.showCustomToast(context, "الرجاء ادخال كلمة للبحث");
			return;
		}

		// commit writes synchronously, so onStart on a later run can restore this key as the last
		// search.
		SharedPreferences.Editor ed = SharedPrefSingleton.getInstance()
				.getPrefs().edit();
		ed.putString("last_search", searchKey);
		ed.commit();

		clearOldResult();
		// setText fires the watcher, which for keys of two or more characters opens the suggestion
		// drop-down again.
		text_Search.setText(searchKey);
		try {
			// Dismissing after setText closes the drop-down the watcher has just opened.
			text_Search.dismissDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (appSearch)
			sendGoogleAnalyticsReport("User Events", "Application Search",
					searchKey);

		// The task calls back into getResultData and onResult on this fragment.
		new SearchAsyncTask(context, searchKey, this, null).execute();
	}

	/**
	 * Callback from InitialDataAsyncTask on the first open; it takes the database and shows the
	 * same empty state that onCreateView shows on later opens.
	 */
	@Override
	public void getInitialData() {
		database = DBPelvolia.getInstance(context);
		search_key_linear.setVisibility(View.GONE);
		textNoResults.setVisibility(View.VISIBLE);
		noResults_Linear.setVisibility(View.GONE);
	}

	/**
	 * Fills the related-words strip for the current results and hides its progress view, which
	 * getResultData had made visible.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onResult(List<String> relatedWords) {

		related_words_progress.setVisibility(View.GONE);

		final View listItem_relatedWords = LayoutInflater.from(context)
				.inflate(R.layout.list_item_related_words, null);

		LinearLayout linearRelatedWords = (LinearLayout) listItem_relatedWords
				.findViewById(R.id.linearRelatedWords);

		// One clickable text view is made per related word, in list order; an empty list still
		// adds an empty strip.
		for (int x = 0; x < relatedWords.size(); x++) {

			final View v = LayoutInflater.from(context).inflate(
					R.layout.item_related_words, null);

			final MyCustomFontTextView text = (MyCustomFontTextView) v
					.findViewById(R.id.itemRelated);

			StaticClass.overrideFonts(context, text);

			text.setText(relatedWords.get(x).trim());

			// Only the inner text view is added to the strip, not the view it was inflated with.
			linearRelatedWords.addView(text);

			// A tap searches the word shown, after trimming, with appSearch false.
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("Clicked_Text", text.getText().toString());

					sendGoogleAnalyticsReport("User Events",
							"Related Word Search", text.getText().toString());
					performSearch(text.getText().toString().trim(), false);
				}
			});
		}

		linearResults.addView(listItem_relatedWords);

		final HorizontalScrollView hs = (HorizontalScrollView) listItem_relatedWords
				.findViewById(R.id.scroll);

		// Posted with a 10 ms delay rather than run at once, so the check runs after the strip has
		// been added and can be laid out; the arrows appear only when the content can scroll
		// further right.
		hs.postDelayed(new Runnable() {
			public void run() {
				try {
					if (hs.canScrollHorizontally(1)) {
						listItem_relatedWords.findViewById(R.id.arrow1)
								.setVisibility(View.VISIBLE);
						listItem_relatedWords.findViewById(R.id.arrow2)
								.setVisibility(View.VISIBLE);
					} else {
						listItem_relatedWords.findViewById(R.id.arrow1)
								.setVisibility(View.GONE);
						listItem_relatedWords.findViewById(R.id.arrow2)
								.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 10);
	}

	/**
	 * Builds one result row per entry; the key shown and the favorite check both read the search
	 * field, not a value passed in.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void getResultData(List<WordResultTable> resultList,
			List<String> relatedWords) {

		// No results shows the no-results panel and returns early, which also skips the
		// full-screen ad check below.
		if (resultList.size() == 0) {
			search_key_linear.setVisibility(View.GONE);
			textNoResults.setVisibility(View.GONE);
			noResults_Linear.setVisibility(View.VISIBLE);
			return;
		} else {

			// The related-words progress view stays visible until onResult hides it.
			related_words_progress.setVisibility(View.VISIBLE);
			noResults_Linear.setVisibility(View.GONE);
			search_key_linear.setVisibility(View.VISIBLE);
			textNoResults.setVisibility(View.GONE);
			linearResults.setVisibility(View.VISIBLE);

			search_key.setText(text_Search.getText().toString().trim());

			// The filled favorite icon is shown when the trimmed key matches a saved favorite, the
			// empty one otherwise.
			if (checkFavWord(text_Search.getText().toString().trim()))
				add_fav.setImageDrawable(getResources().getDrawable(
						R.drawable.add_fav_2));
			else
				add_fav.setImageDrawable(getResources().getDrawable(
						R.drawable.add_fav));

			// Reset so each result list starts a fresh share text.
			resultToShare = "";

			for (int i = 0; i < resultList.size(); i++) {

				View listItem = LayoutInflater.from(context).inflate(
						R.layout.list_item_result, null);
				StaticClass.overrideFonts(context, listItem);

				final TextView textItem_word = (TextView) listItem
						.findViewById(R.id.textItem_word);

				final TextView textItem_meaning = (TextView) listItem
						.findViewById(R.id.textItem_meaning);

				TextView textItem_no = (TextView) listItem
						.findViewById(R.id.textItem_no);

				TextView textItem_ext = (TextView) listItem
						.findViewById(R.id.textItem_ext);

				final WordResultTable item = resultList.get(i);

				String exp = "";

				// An explanation is shown only if it is non-blank and not the literal text "null";
				// quotes and hyphens are removed, so "\"a-b\"" becomes " : ab".
				if (!resultList.get(i).getExplination().trim().isEmpty()
						&& !resultList.get(i).getExplination().trim()
								.equals("null"))
					exp = " : "
							+ resultList.get(i).getExplination()
									.replace("\"", "").replace("-", "").trim();

				// Each pass puts a newline before the whole text so far, so the newlines gather at
				// the front; the final trim removes them.
				resultToShare = "\n" + resultToShare + item.getWord() + " "
						+ exp + "\n" + item.getMeaning() + "\n";

				int resultNum = i + 1;
				textItem_ext.setText(exp);
				// Rows are numbered from one, so the first row reads ".1".
				textItem_no.setText("." + resultNum);
				textItem_word.setText(item.getWord());
				textItem_meaning.setText(item.getMeaning());

				// Each "|" in the word or meaning becomes a line break, so "a|b" shows as two
				// lines.
				textItem_word.setText(textItem_word.getText().toString()
						.replace("|", " \n").trim());
				textItem_meaning.setText(textItem_meaning.getText().toString()
						.replace("|", " \n").trim());

				// Only the first leading quote of the meaning is removed.
				if (textItem_meaning.getText().toString().startsWith("\""))
					textItem_meaning.setText(textItem_meaning.getText()
							.toString().replaceFirst("\"", "").trim());

				// Runs after all the meaning edits, so the coloring is applied to the text exactly
				// as shown.
				hashWordsForColoring(item.getSearchword(), textItem_word,
						textItem_meaning);

				linearResults.addView(listItem);
			}

			// Puts a heading naming the searched word in front of the collected rows and turns any
			// "|" left in them into a line break.
			resultToShare = "نتائج البحث عن كلمة "
					+ text_Search.getText().toString().trim()
					+ "- \u062a\u0637\u0628\u064a\u0642 \u0645\u0639\u062c\u0645 \u0627\u0644\u0645\u0639\u0627\u0646\u0649 \u0639\u0631\u0628\u0649 \u0639\u0631\u0628\u0649" + "\n"
					+ resultToShare.replace("|", " \n").trim();
		}

		// The flag defaults to true, so the first result list on a fresh install arms the ad
		// timer.
		if (SharedPrefSingleton.getInstance().getPrefs()
				.getBoolean("full_ad", true)) {
			showFullScreenAdAfterTime();
		}
	}

	/**
	 * Arms a one-off timer that shows the interstitial fullScreenAdDelay seconds later, if it has
	 * loaded by then.
	 */
	void showFullScreenAdAfterTime() {
		if (!"free".equals("pro")) {
			// The flag is cleared before the timer starts, so later result lists do not arm
			// another timer while it is false.
			SharedPrefSingleton.getInstance().getPrefs()
					.edit().putBoolean("full_ad", false).apply();
			// The 1 ms tick interval does nothing because onTick is empty; only onFinish matters.
			mCountDownTimer = new CountDownTimer(fullScreenAdDelay * 1000, 1) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// If the ad has not loaded when the timer ends, nothing is shown and no retry
					// is made.
					if (interstitial.isLoaded()) {
						interstitial.show();
						SharedPrefSingleton.getInstance().getPrefs()
								.edit().putBoolean("full_ad", false).apply();
					}
				}
			};
			mCountDownTimer.start();
		}
	}

	/**
	 * Scans every favorite and compares trimmed words, so "word " matches a saved "word".
	 */
	private boolean checkFavWord(String word) {
		List<WordFavorite> fav = database.getFav();
		for (WordFavorite wf : fav) {
			if (word.trim().equals(wf.getWord().trim()))
				return true;
		}

		return false;
	}

	/**
	 * Marks every match of each search token in the meaning with "##", then colors the marked
	 * spans.
	 */
	private void hashWordsForColoring(String searchWords,
			TextView textItem_word, TextView textItem_meaning) {

		String meaningText = textItem_meaning.getText().toString();

		// The search words are split on runs of whitespace; each token is matched and marked
		// separately.
		String[] splits = searchWords.trim().split("\\s+");

		for (int j = 0; j < splits.length; j++) {

			String searchWordsString = splits[j];

			// The match includes the whitespace around the token, so in "a ab c" the token "ab"
			// matches " ab " and the text becomes "a ## ab ## c".
			Pattern COMPILED_PATTERN = Pattern
					.compile(buildRegex(searchWordsString));
			Matcher matcher = COMPILED_PATTERN.matcher(meaningText);
			while (matcher.find()) {
				// replaceAll wraps every match in the text ($0) as " ##match## ".
				meaningText = matcher.replaceAll(" ##$0## ");
			}

		}

		// The marked text replaces the meaning before coloring, because colorHashedWords reads it
		// back from the view.
		textItem_meaning.setText(meaningText);
		colorHashedWords(textItem_meaning);
	}

	/**
	 * Builds a pattern that matches the word as a separate token and lets any run of punctuation
	 * or non-spacing marks follow each letter. For "ab" the result is
	 * (^|\s)a[\p{P}\p{Mn}]*b[\p{P}\p{Mn}]*(\s|$). A whitespace or the end of the text must
	 * follow. The surrounding whitespace is part of the match.
	 */
	String buildRegex(String word) {
		String PU = "[\\p{P}\\p{Mn}]*";
		String st = "(^|\\s)";
		// Each letter is followed by an optional run of punctuation or combining marks, so marks
		// placed between letters do not stop a match.
		for (int i = 0; i < word.length(); i++) {
			char ch = word.charAt(i);
			st += ch;
			st += PU;
		}
		st += "(\\s|$)";
		return st;
	}

	/**
	 * Applies the theme color between pairs of "##" markers in the view's text.
	 */
	private void colorHashedWords(TextView textItem) {

		CharSequence text = textItem.getText();

		// The loop ends only once no "##" is left in the text.
		while (text.toString().contains("##")) {
			text = TextFormatting.setSpanBetweenTokens(text, "##",
					new ForegroundColorSpan(getResources().getColor(
							R.color.theme_color)));
		}
		textItem.setText(text);

	}

	/**
	 * Reports the stop that matches reportActivityStart in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop(
				getActivity());
	}

	/**
	 * Sends one event hit with the given category, action and label to the app tracker.
	 */
	private void sendGoogleAnalyticsReport(String category, String action,
			String label) {
		Tracker t = ((MyApplication) getActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());

	}

	/**
	 * Resumes the banner paused in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The banner paused in onPause starts again.
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	/**
	 * Reloads the history list and inserts the trimmed field text only if no entry already equals
	 * word, so a repeat search adds no second entry.
	 */
	public void checkFavoriteWords(String word) {

		// The shared list is emptied before being refilled, so it holds only the freshly read
		// entries.
		database.history.clear();
		database.history = database
				.getReversedFavoritesList(database.history);

		boolean wordExists = false;

		for (int i = 0; i < database.history.size(); i++) {
			if (database.history.get(i).getWord().equals(word))
				wordExists = true;
		}

		// The existence check uses word, but the insert reads the field again.
		if (!wordExists) {
			database.insertNewFavoriteWord(text_Search.getText().toString()
					.trim());
		}
	}

	/**
	 * Builds a new banner request on each call; it is called from onStart.
	 */
	void initAd() {
		if ("free".equals("free")) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Which list the right menu shows: 1 for history, which is the default, and 0 for favorites.
	 */
	int selection = 1;

	/**
	 * Both tabs share one listener that first resets both to the outlined style, then fills the
	 * tab that was tapped.
	 */
	private void initSelection() {

		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				fav_text.setTextColor(getResources().getColor(
						R.color.theme_color));
				history_text.setTextColor(getResources().getColor(
						R.color.theme_color));

				((LinearLayout) history_text.getParent())
						.setBackgroundResource(R.drawable.rounded_box_outline_theme_right);
				((LinearLayout) fav_text.getParent())
						.setBackgroundResource(R.drawable.rounded_box_outline_theme_left);

				switch (v.getId()) {

				case R.id.fav_text:

					fav_text.setTextColor(Color.WHITE);

					((LinearLayout) fav_text.getParent())
							.setBackgroundResource(R.drawable.rounded_box_fill_theme_left);

					// The list is reloaded and edit mode reset only when switching tabs; tapping
					// the current tab just restyles it.
					if (selection == 1) {
						setFav();
						selection = 0;
						right_menu_edit.setVisibility(View.VISIBLE);
						right_menu_ok.setVisibility(View.GONE);
						right_menu_cancel.setVisibility(View.GONE);
						((ListAdapterFavorites_3) right_menu_list.getAdapter())
								.setEdit(false);
					}

					break;

				case R.id.history_text:

					history_text.setTextColor(Color.WHITE);

					((LinearLayout) history_text.getParent())
							.setBackgroundResource(R.drawable.rounded_box_fill_theme_right);

					// Mirrors the favorites case for the history tab.
					if (selection == 0) {
						setHistory();
						selection = 1;
						right_menu_edit.setVisibility(View.VISIBLE);
						right_menu_ok.setVisibility(View.GONE);
						right_menu_cancel.setVisibility(View.GONE);
						((ListAdapterFavorites_3) right_menu_list.getAdapter())
								.setEdit(false);
					}

					break;

				}
			}
		};

		fav_text.setOnClickListener(onClickListener);
		history_text.setOnClickListener(onClickListener);
	}

	/**
	 * Wires the left menu's link rows and its about and help panels, which share a back arrow.
	 */
	private void initLeftMenu(View v) {
		final FrameLayout email_frame = (FrameLayout) v
				.findViewById(R.id.email_frame);

		final FrameLayout site_frame = (FrameLayout) v
				.findViewById(R.id.site_frame);
		final FrameLayout play_frame = (FrameLayout) v
				.findViewById(R.id.play_frame);
		final FrameLayout ios_frame = (FrameLayout) v
				.findViewById(R.id.ios_frame);
		final FrameLayout share_frame = (FrameLayout) v
				.findViewById(R.id.share_frame);
		final FrameLayout buy_pro_frame = (FrameLayout) v
				.findViewById(R.id.buy_pro_frame);
		final FrameLayout rate_frame = (FrameLayout) v
				.findViewById(R.id.rate_frame);

		// Giving this view a click listener makes it clickable, so taps on it are handled there
		// and do nothing.
		View rrr = v.findViewById(R.id.rrr);
		rrr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Shared press highlight: a light background on press and white on any other action,
		// including move and release; returning false keeps clicks working.
		OnTouchListener onTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#f3f6f8"));
				} else {
					v.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		};

		email_frame.setOnTouchListener(onTouchListener);
		site_frame.setOnTouchListener(onTouchListener);
		play_frame.setOnTouchListener(onTouchListener);
		ios_frame.setOnTouchListener(onTouchListener);
		share_frame.setOnTouchListener(onTouchListener);

		// Shares the store URL string through the chooser and closes the menu.
		share_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(R.string.google_play_url));
				startActivity(Intent.createChooser(i, "مشاركة بواسطة:"));
				left_menu_root.setVisibility(View.GONE);
			}
		});

		ios_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ios));
				startActivity(browserIntent);
				left_menu_root.setVisibility(View.GONE);
			}
		});

		play_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(play_store));
				startActivity(browserIntent);
				left_menu_root.setVisibility(View.GONE);
			}
		});

		// Opens a mail app addressed to the email field, with the store URL as the body.
		email_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", email, null));
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.google_play_url));
				startActivity(Intent.createChooser(emailIntent, "ارسال بواسطة:"));
				left_menu_root.setVisibility(View.GONE);
			}
		});

		site_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getResources().getString(R.string.site)));
				startActivity(browserIntent);
				left_menu_root.setVisibility(View.GONE);
			}
		});

		final ScrollView about_scroll = (ScrollView) v
				.findViewById(R.id.about_scroll);
		final ScrollView help_scroll = (ScrollView) v
				.findViewById(R.id.help_scroll);
		final LinearLayout main_left_menu = (LinearLayout) v
				.findViewById(R.id.main_left_menu);
		final ImageView left_menu_back = (ImageView) v
				.findViewById(R.id.left_menu_back);

		// The back arrow returns from the about or help panel to the main menu list and hides
		// itself.
		left_menu_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				left_menu_back.setVisibility(View.GONE);
				about_scroll.setVisibility(View.GONE);
				help_scroll.setVisibility(View.GONE);
				main_left_menu.setVisibility(View.VISIBLE);
			}
		});

		final FrameLayout about_frame = (FrameLayout) v
				.findViewById(R.id.about_frame);
		about_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				left_menu_back.setVisibility(View.VISIBLE);
				about_scroll.setVisibility(View.VISIBLE);
				help_scroll.setVisibility(View.GONE);
				main_left_menu.setVisibility(View.GONE);
			}
		});

		final FrameLayout help_frame = (FrameLayout) v
				.findViewById(R.id.help_frame);
		help_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				left_menu_back.setVisibility(View.VISIBLE);
				about_scroll.setVisibility(View.GONE);
				help_scroll.setVisibility(View.VISIBLE);
				main_left_menu.setVisibility(View.GONE);
			}
		});

		TextView help_text = (TextView) v.findViewById(R.id.help_text);
		// Turns web addresses, email addresses, phone numbers and map addresses in the help text
		// into links.
		Linkify.addLinks(help_text, Linkify.ALL);

		// Same market-then-web fallback as rate_app, closing the menu first.
		rate_frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				left_menu_root.setVisibility(View.GONE);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ context.getPackageName())));
				}
			}
		});

		buy_pro_frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id="
						+ getResources().getString(R.string.app_pro_id));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket
						.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				left_menu_root.setVisibility(View.GONE);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getResources().getString(
											R.string.app_pro_id))));
				}
			}
		});
	}

	/**
	 * Wires the history and favorites list: tapping a row searches it, and edit, ok and cancel
	 * switch and apply the deletion mode.
	 */
	private void initRightMenu(View v) {

		right_menu_list = (ListView) v.findViewById(R.id.right_menu_list);

		View lll = v.findViewById(R.id.lll);
		lll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Each swipe menu from this creator holds a single delete item 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.parseColor("#fcd964")));
				// set item width
				deleteItem
						.setWidth(StaticClass.convertDpToPixel(90, context));

				deleteItem.setIcon(R.drawable.cell_item_delete);

				deleteItem.setTitle("حذف");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// Rows are searchable only outside edit mode.
		right_menu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes the same list the adapter was built from: a fresh
				// getFav for favorites or the shared history list.
				if (!((ListAdapterFavorites_3) right_menu_list.getAdapter())
						.getEdit()) {
					String word = "";
					// The favorites case queries getFav again, so the position is valid only while
					// that list has not changed since the adapter was built.
					if (selection == 0)
						word = database.getFav().get(position).getWord();
					if (selection == 1)
						word = database.history.get(position).getWord();
					text_Search.setText(word);
					performSearch(text_Search.getText().toString().trim(), true);
					right_menu_root.setVisibility(View.GONE);
				}
			}
		});

		// The list starts on history, matching the default selection of 1.
		setHistory();

		right_menu_edit = (TextView) v.findViewById(R.id.right_menu_edit);
		right_menu_ok = (TextView) v.findViewById(R.id.right_menu_ok);
		right_menu_cancel = (TextView) v.findViewById(R.id.right_menu_cancel);
		// Cancel leaves edit mode without deleting anything.
		right_menu_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					((ListAdapterFavorites_3) right_menu_list.getAdapter())
							.setEdit(false);
					right_menu_edit.setVisibility(View.VISIBLE);
					right_menu_ok.setVisibility(View.GONE);
					right_menu_cancel.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Edit switches the adapter into check mode and swaps the edit button for ok and cancel.
		right_menu_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					((ListAdapterFavorites_3) right_menu_list.getAdapter())
							.setEdit(true);
					right_menu_edit.setVisibility(View.GONE);
					right_menu_ok.setVisibility(View.VISIBLE);
					right_menu_cancel.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Deletes every checked row from the current list, rebuilds the list and returns the
		// buttons to non-edit mode.
		right_menu_ok.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {

				Log.d("list", "del");

				ArrayList<Integer> list = ((ListAdapterFavorites_3) right_menu_list
						.getAdapter()).getChecked();
				if (selection == 0) {
					// The favorites are read once before deleting, so every checked position
					// refers to the list as it was shown.
					List<WordFavorite> fl = database.getFav();
					for (int i : list) {
						database.removeFav(fl.get(i).getWord());
					}
					setFav();
				} else {
					// History rows are removed by word id, using the shared list that the adapter
					// was built from.
					for (int i : list) {

						database.removeFavoriteWord(database.history.get(i)
								.getWordId());
					}
					setHistory();
				}
				right_menu_edit.setVisibility(View.VISIBLE);
				right_menu_ok.setVisibility(View.GONE);
				right_menu_cancel.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rebuilds the shared history list from the database and puts it in a new adapter; the catch
	 * covers a database that is not set yet.
	 */
	private void setHistory() {
		try {
			// Cleared first because getReversedFavoritesList is passed the list and its result
			// replaces the field.
			database.history.clear();
			database.history = database
					.getReversedFavoritesList(database.history);

			right_menu_list.setAdapter(new ListAdapterFavorites_3(context,
					database.history));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the current favorites in a new adapter; failures are caught and leave the old adapter
	 * in place.
	 */
	private void setFav() {
		try {
			right_menu_list.setAdapter(new ListAdapterFavorites_3(context,
					database.getFav()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String email = "info@dictionary.example";
	String play_store = "https://play.google.com/store/apps/developer?id=Sample+Developer";
	String ios = "https://itunes.apple.com/us/artist/sample-developer/id000000000";

	/**
	 * The banner is destroyed and any pending ad timer cancelled before the fragment itself is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// A pending full-screen ad is not shown after the fragment is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Pauses the banner while the fragment is not in the foreground; onResume starts it again.
	 */
	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
}
