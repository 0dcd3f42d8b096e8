/*
 * Intercepts touches in dispatchTouchEvent with a per-gesture state: NONE until the finger passes
 * the touch slop, then SWIPING for a mostly horizontal move on a row, SCROLLING for a vertical
 * one, or SWALLOWING when the down only closes an open menu. MenuAdapter wraps each row of the
 * app's adapter in a SwipeRow, whose offset, clamped to its menu's width, slides the content
 * aside. A swipe starts only while no row is open, so at most one row is open at a time, held in
 * openRow.
 */
package com.pelvolia.tadad.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows each carry a menu built by the creator. A horizontal swipe on a row in the
 * set direction reveals the menu under it: direction -1 moves the row right and shows the menu at
 * its left, 1 the other way round. A tap on a revealed item reaches the OnMenuItemClickListener;
 * plain taps and vertical drags stay the list's.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int NONE = 0, SWIPING = 1, SCROLLING = 2, SWALLOWING = 3;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * 1 or -1. setOffset multiplies it into the content's shift, and each SwipeRow reads it once
	 * in its constructor to put its menu at the left or right, so rows built before a change keep
	 * their menu on the old side.
	 */
	private int direction = 1;
	/**
	 * Smallest move in pixels that counts as a swipe or a scroll rather than a tap.
	 */
	private final int touchSlop;
	private int state = NONE;
	private float downX, downY;
	/**
	 * touchedRow is the row under this gesture's down; openRow is the row whose menu is revealed,
	 * or null.
	 */
	private SwipeRow touchedRow, openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setSwipeDirection(int direction) {
		this.direction = direction;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows of the old adapter leave the list, so both references are dropped before later
		// gestures could act on them.
		openRow = null;
		touchedRow = null;
		// Wrapping every adapter makes each row the list shows a SwipeRow; null passes through
		// unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			state = NONE;
			// Null when the down falls outside every row.
			touchedRow = rowAt(pointToPosition((int) downX, (int) downY));
			if (openRow != null && !(touchedRow == openRow && openRow.isOnMenu(downX))) {
				// A touch anywhere but on the open menu only closes it.
				openRow.setOffset(0);
				openRow = null;
				state = SWALLOWING;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The rest of a closing gesture never reaches the list, so it can neither scroll nor
			// tap.
			if (state == SWALLOWING) return true;
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// With a slop of 8, a move of dx 20, dy 5 starts a swipe, while dx 20, dy 25 fails the
			// horizontal test and becomes a scroll.
			if (state == NONE && touchedRow != null && openRow == null
					&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				state = SWIPING;
				// The list has already seen the down and may be pressing the row; a copy turned
				// into CANCEL ends that before the swipe takes over the gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (state == NONE && Math.abs(dy) > touchSlop) {
				state = SCROLLING;
			}
			if (state == SWIPING) {
				// The offset grows as the finger moves against direction's sign: with direction 1,
				// a drag of 60 pixels to the left gives dx -60 and offset 60.
				touchedRow.setOffset(-direction * dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that only closed a menu ends here, unseen by the list.
			if (state == SWALLOWING) {
				state = NONE;
				return true;
			}
			if (state == SWIPING) {
				state = NONE;
				// Snaps to whichever end is nearer: with a menu 200 wide, release at 120 opens to
				// 200, at 90 closes to 0.
				boolean open = touchedRow.getOffset() > touchedRow.menuWidth() / 2f;
				touchedRow.setOffset(open ? touchedRow.menuWidth() : 0);
				openRow = open ? touchedRow : null;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private SwipeRow rowAt(int position) {
		// pointToPosition gives an adapter position; subtracting the first visible position turns
		// it into a child index.
		if (position == INVALID_POSITION) return null;
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	/** A row: its menu laid under its content, which slides aside to reveal it. */
	private class SwipeRow extends FrameLayout {
		private final View content;
		private final LinearLayout menuView;
		private float offset;

		SwipeRow(Context context, View content, final SwipeMenu menu, final int position) {
			super(context);
			this.content = content;
			menuView = new LinearLayout(context);
			// setOffset shows it only while the offset is above zero.
			menuView.setVisibility(INVISIBLE);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				menuView.addView(itemView(context, menu.getMenuItems().get(i)));
				menuView.getChildAt(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A listener returning true keeps the menu open; with no listener, or on
						// false, the row closes and stops being the open row.
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							setOffset(0);
							if (openRow == SwipeRow.this) openRow = null;
						}
					}
				});
			}
			// Added first so the content, added after, draws over it; the gravity places the menu
			// on the side the content slides away from.
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					direction < 0 ? Gravity.LEFT : Gravity.RIGHT));
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The content always fills the row's width and keeps its own layout height, or wraps
			// when it has no layout params.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		}

		private View itemView(Context context, SwipeMenuItem item) {
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			view.setBackground(item.getBackground());
			view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(item.getIcon());
				view.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(context);
				title.setText(item.getTitle());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				title.setTextColor(item.getTitleColor());
				title.setGravity(Gravity.CENTER);
				view.addView(title);
			}
			return view;
		}

		/**
		 * Sums the widths declared in the items' layout params, not measured ones, so the result
		 * is known before layout; items of 150 and 100 give 250.
		 */
		int menuWidth() {
			int width = 0;
			for (int i = 0; i < menuView.getChildCount(); i++) {
				width += menuView.getChildAt(i).getLayoutParams().width;
			}
			return width;
		}

		float getOffset() {
			return offset;
		}

		void setOffset(float offset) {
			// Clamped to 0..menuWidth, so a row whose menu has no items never moves.
			this.offset = Math.max(0, Math.min(offset, menuWidth()));
			content.setTranslationX(-direction * this.offset);
			menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
		}

		boolean isOnMenu(float x) {
			// x is the list's touch x measured against this row's width: with direction 1, a row
			// 1000 wide open by 250 counts x above 750 as on the menu.
			return direction < 0 ? x < offset : x > getWidth() - offset;
		}
	}

	/** Wraps each row of the app's adapter in a SwipeRow with a menu from the creator. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new menu and a new row and hands the wrapped adapter null, so no
			// row view is ever reused.
			SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) menuCreator.create(menu);
			return new SwipeRow(getContext(), adapter.getView(position, null, parent), menu, position);
		}

		@Override public ListAdapter getWrappedAdapter() { return adapter; }
		@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		@Override public int getCount() { return adapter.getCount(); }
		@Override public Object getItem(int position) { return adapter.getItem(position); }
		@Override public long getItemId(int position) { return adapter.getItemId(position); }
		@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
		/**
		 * IGNORE_ITEM_VIEW_TYPE keeps the list from recycling rows, in line with getView ignoring
		 * convertView.
		 */
		@Override public int getItemViewType(int position) { return IGNORE_ITEM_VIEW_TYPE; }
		@Override public int getViewTypeCount() { return 1; }
		@Override public boolean isEmpty() { return adapter.isEmpty(); }
	}
}
