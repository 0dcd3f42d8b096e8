package com.pelvolia.tadad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.new_layout_controller.StaticClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists each favorite's word and meaning, with an ad banner row after every ten favorites.
 */
public class ListAdapterFavorites_2 extends BaseAdapter {

	private List<WordFavorite> favorites = new ArrayList<WordFavorite>();

	private LayoutInflater inflater;

	private Context context;

	private static AdRequest adRequest;

	public ListAdapterFavorites_2(Context cntxt, List<WordFavorite> favs) {
		super();
		inflater = LayoutInflater.from(cntxt);
		context = cntxt;
		this.favorites = favs;
	}

	@Override
	public int getCount() {
		// An ad row follows the first ten favorites and then every nine, as getView places them.
		// For example, 25 favorites give 27 rows, with ads at rows 10 and 20, and 29 give 32.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;

		// every tenth row (except the first) is an ad banner
		if ((position % 10 == 0) && (position != 0)) {
			view = inflater.inflate(R.layout.list_item_ad, null);
			AdView adView = (AdView) view.findViewById(R.id.banner);
			// The ad request is static, so it is built once and reused by every ad row of every
			// instance.
			if (adRequest == null) {
				adRequest = new AdRequest.Builder().build();
			}
			adView.loadAd(adRequest);
		} else {

			// skip the ad rows placed before this position
			final int real_position = position - (position / 10);
			view = inflater.inflate(R.layout.list_item_favorites_new_2, null);
			TextView word = (TextView) view.findViewById(R.id.fav_w);
			word.setText(favorites.get(real_position).getWord());

			TextView meaning = (TextView) view.findViewById(R.id.fav_m);
			meaning.setText(favorites.get(real_position).meaning);

			StaticClass.overrideFonts(context, view);

			// Stripes follow the favorite index, so an ad row does not break the alternation.
			if (real_position % 2 == 0) {
				view.findViewById(R.id.list_item_root).setBackgroundColor(Color.parseColor("#fbfbfb"));
			} else {
				view.findViewById(R.id.list_item_root).setBackgroundColor(Color.WHITE);
			}
		}
		return view;
	}
}
