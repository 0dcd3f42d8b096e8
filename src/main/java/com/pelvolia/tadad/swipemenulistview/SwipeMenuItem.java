/*
 * Collects one menu button's settings for SwipeMenuListView, which reads them through the
 * package-private getters when it builds that button's view. The setters only store values, so any
 * field left unset stays null or zero.
 */
package com.pelvolia.tadad.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels, icon and title.
 */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	/**
	 * Pixels, not dp; SwipeMenuListView sums the items' widths into the menu's width, so an item
	 * left at 0 takes no space and lets the row slide no further.
	 */
	private int width;
	private Drawable icon;
	private String title;
	/**
	 * Zero unless set; the list passes it to the title's setTextSize as sp.
	 */
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The drawable is resolved at once through the context kept from construction.
	 */
	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The title's size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	Drawable getBackground() { return background; }

	int getWidth() { return width; }

	Drawable getIcon() { return icon; }

	String getTitle() { return title; }

	int getTitleSize() { return titleSize; }

	int getTitleColor() { return titleColor; }
}
