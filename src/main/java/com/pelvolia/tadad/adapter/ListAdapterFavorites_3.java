/*
 * Lists favorite words, each with a delete check box that is shown only in edit mode, and records
 * which row positions are checked. getView builds a new row for each position, tags its box with
 * that position and restores its checked state from the selection list. The box's listener adds or
 * removes the tagged position as the box changes. setEdit switches the mode, empties the selection
 * and redraws the list, and getChecked hands the selection to the caller.
 */
package com.pelvolia.tadad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.new_layout_controller.StaticClass;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterFavorites_3 extends BaseAdapter {

	private List<WordFavorite> favorites = new ArrayList<WordFavorite>();

	/**
	 * Positions of checked rows, each held at most once because the listener tests contains before
	 * adding.
	 */
	private ArrayList<Integer> selected_checkboxs;

	private boolean edit;

	private LayoutInflater inflater;

	private Context context;

	public ListAdapterFavorites_3(Context cntxt, List<WordFavorite> favs) {
		super();
		inflater = LayoutInflater.from(cntxt);
		context = cntxt;
		this.favorites = favs;
		edit = false;
		selected_checkboxs = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return favorites.size();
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

		View view = inflater.inflate(R.layout.list_item_favorites_new, null);
		TextView word = (TextView) view.findViewById(R.id.textItem);
		word.setText(favorites.get(position).getWord());
		StaticClass.overrideFonts(context, view);
		CheckBox delete = (CheckBox) view.findViewById(R.id.item_cell_delete);
		delete.setTag(position);
		// A rebuilt row shows whether its favorite is still selected.
		delete.setChecked(selected_checkboxs.contains(position));
		// Attached after setChecked, so restoring the checked state does not call it.
		delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!selected_checkboxs.contains(buttonView.getTag())) {
						selected_checkboxs.add((Integer)buttonView.getTag());
					}
				} else {
					if (selected_checkboxs.contains(buttonView.getTag())) {
						// getTag returns an Object, so this calls remove(Object) and drops the
						// matching value, not the element at that index.
						selected_checkboxs.remove(buttonView.getTag());
					}
				}
			}
		});
		if (edit) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		Log.d("edit", ""+edit);

		if (position % 2 == 0) {
			view.findViewById(R.id.list_item_root).setBackgroundColor(Color.parseColor("#fbfbfb"));
		} else {
			view.findViewById(R.id.list_item_root).setBackgroundColor(Color.WHITE);
		}

		return view;
	}
	
	public void setEdit(boolean e) {
		edit = e;
		// The rebuilt check boxes start unchecked, so the selection starts empty too.
		selected_checkboxs.clear();
		notifyDataSetChanged();
	}
	
	public boolean getEdit() {
		return edit;
	}
	
	/**
	 * Returns the live list, so later checks and setEdit's clear show up in the caller's
	 * reference.
	 */
	public ArrayList<Integer> getChecked() {
		return selected_checkboxs;
	}
}
