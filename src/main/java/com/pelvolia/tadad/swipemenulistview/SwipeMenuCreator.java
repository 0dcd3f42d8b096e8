/*
 * Callback that fills the SwipeMenu it is given with its items.
 */
package com.pelvolia.tadad.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
