/*
 * Hosts a five-tab bar whose clicks swap one of five cached child fragments into the
 * main_fragment_replace container. onCreateView inflates the layout and passes it to initTabs.
 * initTabs binds the tab views, sends every tab click through one listener to setTabSelection, and
 * selects tab three on start. setTabSelection and setHomeFragment both reset the icons and save
 * the chosen layout id, through storeSelectedTab, in the preferences that SharedPrefSingleton
 * provides. Tab1Fragment and Tab2Fragment call setHomeFragment and then do their own fragment
 * swap.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolia.tadad.R;

public class FragmentMain extends Fragment {
  LinearLayout tab1_linear;
	LinearLayout tab2_linear;
	LinearLayout tab3_linear;
	LinearLayout tab4_linear;
	LinearLayout tab5_linear;
	
	ImageView tab1_img;
	ImageView tab2_img;
	ImageView tab3_img;
	ImageView tab4_img;
	ImageView tab5_img;
	
	/**
	 * Each is created on its first selection and then reused, so a tab's fragment instance
	 * survives switching away and back; setHomeFragment drops only tab3.
	 */
	Fragment tab1,tab2,tab3,tab4,tab5;

	/**
	 * Holds a layout id such as R.id.tab3_linear, not an index from 1 to 5, and is 0 until the
	 * first selection.
	 */
	int selected_tab = 0;
	
	Context context;
	
	TextView menu_button;
	String from;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View view = inflater.inflate(R.layout.new_fragment_main, null);
		
      context = getActivity();
      StaticClass.overrideFonts(context, view);
		
		initTabs(view);
		
		return view;
	}
	
	void initTabs(View v) {
	 
		tab1_linear = (LinearLayout) v.findViewById(R.id.tab1_linear);
		tab2_linear = (LinearLayout) v.findViewById(R.id.tab2_linear);
		tab3_linear = (LinearLayout) v.findViewById(R.id.tab3_linear);
		tab4_linear = (LinearLayout) v.findViewById(R.id.tab4_linear);
		tab5_linear = (LinearLayout) v.findViewById(R.id.tab5_linear);

		tab1_img = (ImageView) v.findViewById(R.id.tab1_img);
		tab2_img = (ImageView) v.findViewById(R.id.tab2_img);
		tab3_img = (ImageView) v.findViewById(R.id.tab3_img);
		tab4_img = (ImageView) v.findViewById(R.id.tab4_img);
		tab5_img = (ImageView) v.findViewById(R.id.tab5_img);


		// One listener serves all five tabs and passes on the clicked view's id, which is the
		// tab's LinearLayout id, so it matches the case labels in setTabSelection.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(v.getId());
			}
		};
		
		tab1_linear.setOnClickListener(onClickListener);
		tab2_linear.setOnClickListener(onClickListener);
		tab3_linear.setOnClickListener(onClickListener);
		tab4_linear.setOnClickListener(onClickListener);
		tab5_linear.setOnClickListener(onClickListener);


		// Start on the home tab
		setTabSelection(R.id.tab3_linear);
	}
	
	
	/**
	 * Every icon is first reset to its plain drawable and then only the chosen tab gets its
	 * highlighted one, so at most one tab looks selected. The chosen tab's layout id is stored as
	 * selected_tab. An id matching no case still resets the icons and writes the preference, but
	 * replaces no fragment.
	 */
	void setTabSelection(int layout) {
		tab1_img.setImageDrawable(getResources().getDrawable(R.drawable.history_icon));
		tab2_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_icon));
		tab3_img.setImageDrawable(getResources().getDrawable(R.drawable.logo_copy));
		tab4_img.setImageDrawable(getResources().getDrawable(R.drawable.about_us_icon));
		tab5_img.setImageDrawable(getResources().getDrawable(R.drawable.contact_us_icon));

		selected_tab = layout;
		storeSelectedTab();
		// Each case uses replace, which removes whatever fragment the container held. No
		// back-stack entry is added, so Back does not return to the earlier tab.
		switch (layout) {
    case R.id.tab1_linear:
      tab1_img.setImageDrawable(getResources().getDrawable(R.drawable.history_icon_2));
      if (tab1 == null) {
        tab1 = new Tab1Fragment();
      }
      FragmentTransaction tab1FragTransaction = getFragmentManager().beginTransaction();
      tab1FragTransaction.replace(R.id.main_fragment_replace, tab1);
      tab1FragTransaction.commit();
      break;
		case R.id.tab2_linear:
			tab2_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_icon_2));
			if (tab2 == null) { tab2 = new Tab2Fragment(); }
            FragmentTransaction tab2FragTransaction = getFragmentManager().beginTransaction();
            tab2FragTransaction.replace(R.id.main_fragment_replace, tab2);
            tab2FragTransaction.commit();
			break;
		case R.id.tab3_linear:
			// Tab three uses the same logo_copy drawable when selected and when plain, so
			// selecting it leaves its icon looking unchanged.
			tab3_img.setImageDrawable(getResources().getDrawable(R.drawable.logo_copy));
			if (tab3 == null) {
				tab3 = new Tab3Fragment(); 
			}
            FragmentTransaction tab3FragTransaction = getFragmentManager().beginTransaction();
            tab3FragTransaction.replace(R.id.main_fragment_replace, tab3);
            tab3FragTransaction.commit();
			break;
		case R.id.tab4_linear:
			tab4_img.setImageDrawable(getResources().getDrawable(R.drawable.about_us_icon_2));
			if (tab4 == null) { tab4 = new Tab4Fragment(); }
	        FragmentTransaction tab4FragTransaction = getFragmentManager().beginTransaction();
	        tab4FragTransaction.replace(R.id.main_fragment_replace, tab4);
	        tab4FragTransaction.commit();
			break;
		case R.id.tab5_linear:
			tab5_img.setImageDrawable(getResources().getDrawable(R.drawable.contact_us_icon_2));
			if (tab5 == null) { tab5 = new Tab5Fragment(); }
	        FragmentTransaction tab5FragTransaction = getFragmentManager().beginTransaction();
	        tab5FragTransaction.replace(R.id.main_fragment_replace, tab5);
	        tab5FragTransaction.commit();
			break;
		}
	}
	
	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background.
	 */
	void storeSelectedTab() {
		SharedPreferences.Editor ed = SharedPrefSingleton.getInstance().getPrefs().edit(); 
		ed.putInt("selected_tab", selected_tab);
      ed.apply();
	}
	
	/**
	 * Unlike setTabSelection, this swaps no fragment: its callers replace the container with their
	 * own new Tab3Fragment. Clearing tab3 means a later tap on tab three builds a fresh
	 * Tab3Fragment instead of reusing the old cached one. Every icon is left in its plain state.
	 */
	public void setHomeFragment() {
	  tab3 = null;
		tab1_img.setImageDrawable(getResources().getDrawable(R.drawable.history_icon));
		tab2_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_icon));
		tab3_img.setImageDrawable(getResources().getDrawable(R.drawable.logo_copy));
		tab4_img.setImageDrawable(getResources().getDrawable(R.drawable.about_us_icon));
		tab5_img.setImageDrawable(getResources().getDrawable(R.drawable.contact_us_icon));
	    selected_tab = R.id.tab3_linear;
	    storeSelectedTab();
	}

}
