/*
 * Supplies a list view with favorite words and inserts a banner ad row after the first ten
 * favorites and after each nine that follow. getCount sizes the list with those ad rows included.
 * getView either inflates an ad layout for a row at a multiple of ten, or subtracts the ad rows
 * above the row and shows the matching favorite's word on a shaded or white background.
 */
package com.pelvolia.tadad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.new_layout_controller.StaticClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterFavorites extends BaseAdapter {

	private List<WordFavorite> favorites = new ArrayList<WordFavorite>();

	private LayoutInflater inflater;

	private Context context;

	private DBPelvolia database;

	/**
	 * Static, so all instances share one request, built by the first ad row and reused for each
	 * banner.
	 */
	private static AdRequest adRequest;
	private View adView_layout;


	public ListAdapterFavorites(Context cntxt, DBPelvolia dbPelvolia, List<WordFavorite> favs) {
		super();
		inflater = LayoutInflater.from(cntxt);
		context = cntxt;
		database = dbPelvolia;
		this.favorites = favs;
	}

	/**
	 * An empty list gives 0 rows, because Java truncates (0 - 1) / 9 toward zero.
	 */
	@Override
	public int getCount() {
		// An ad row follows the first ten favorites and then every nine, as getView places them.
		// For example, 25 favorites give 25 + 24/9 = 27 rows.
		return favorites.size() + (favorites.size() - 1) / 9;		
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// every tenth row (except the first) is an ad banner
		if ((position % 10 == 0) && (position != 0)) {
			adView_layout = inflater.inflate(R.layout.list_item_ad, null);
			AdView adView = (AdView) adView_layout.findViewById(R.id.banner);
			if (adRequest == null) {
				adRequest = new AdRequest.Builder().build();
			}
			adView.loadAd(adRequest);
			view = adView_layout;
		} else {
			// skip the ad rows placed before this position
			int real_position = position - (position / 10);
			view = inflater.inflate(R.layout.list_item_favorites_new, null);
			TextView word = (TextView) view.findViewById(R.id.textItem);
			word.setText(favorites.get(real_position).getWord());
			StaticClass.overrideFonts(context, view);
			// Shading follows real_position, so favorites keep alternating across ad rows:
			// favorite 9 at row 9 is white and favorite 10 at row 11 is shaded.
			if (real_position % 2 == 0) {
				view.findViewById(R.id.list_item_root).setBackgroundColor(Color.parseColor("#fbfbfb"));
			} else {
				view.findViewById(R.id.list_item_root).setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}

		return view;
	}
}
