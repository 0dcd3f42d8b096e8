/*
 * Shows the favorites from the shared DBPelvolia instance in a swipe list, where a swipe reveals a
 * delete item and a tap opens the word on the home tab. The current list is kept in fav, loaded
 * through database.getFav and shown with ListAdapterFavorites_2. A delete removes the entry by its
 * word text and reloads fav. The first load happens in onActivityCreated, after onCreateView has
 * bound the list view.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.adapter.ListAdapterFavorites_2;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.swipemenulistview.SwipeMenu;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuCreator;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuItem;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class Tab2Fragment extends Fragment {
  private SwipeMenuListView FavoritesListView;
  DBPelvolia database;
  Context context;
  /**
   * Swipe deletes index into this list, so it has to match what the adapter shows. It is null
   * until onActivityCreated runs refreshFavoritesList.
   */
  List<WordFavorite> fav;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tab_frag2_layout, null);
    context = getActivity();
    StaticClass.overrideFonts(context, view);
    
    // The header grows the same way as on the history tab, for the translucent status bar that
    // MainActivity sets from KitKat on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      View menu_status_bar = view.findViewById(R.id.menu_status_bar);
      menu_status_bar.getLayoutParams().height = menu_status_bar.getLayoutParams().height + StaticClass.getStatusBarHeight(context);
    }

    database = DBPelvolia.getInstance(context);

    FavoritesListView = (SwipeMenuListView) view.findViewById(R.id.fav_list);
    
    SwipeMenuCreator creator = new SwipeMenuCreator() {
      @Override
      public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#fcd964")));
        deleteItem.setWidth(StaticClass.convertDpToPixel(90, context));
        deleteItem.setIcon(R.drawable.cell_item_delete);
        deleteItem.setTitle("حذف");
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
      }
    };

    FavoritesListView.setMenuCreator(creator);

    FavoritesListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
        case 0:
          // every tenth row is not a favorite entry
          int real_position = position - (position / 10);
          database.removeFav(fav.get(real_position).getWord());
          // The list state is captured before the new adapter is set and restored afterwards,
          // which keeps the scroll position.
          Parcelable p = FavoritesListView.onSaveInstanceState();
          fav = database.getFav();
          FavoritesListView.setAdapter(new ListAdapterFavorites_2(context, fav));
          FavoritesListView.onRestoreInstanceState(p);

          break;
        }
        return false;
      }
    });

    FavoritesListView.setSwipeDirection(-1);

    FavoritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        ((FragmentMain) MainActivity.frag).setHomeFragment();

        Tab3Fragment tab3 = new Tab3Fragment();

        // The word is read from a fresh getFav call rather than from fav, then saved with commit
        // before the new Tab3Fragment replaces this tab. setHomeFragment has already marked tab
        // three as selected.
        int real_position = position - (position / 10);

        SharedPreferences.Editor ed = SharedPrefSingleton.getInstance().getPrefs().edit();
        ed.putString("last_search", database.getFav().get(real_position).getWord());
        ed.commit();

        FragmentTransaction tab3FragTransaction = getFragmentManager().beginTransaction();
        tab3FragTransaction.replace(R.id.main_fragment_replace, tab3);
        tab3FragTransaction.commit();

      }
    });

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    refreshFavoritesList();
  }

  /**
   * Exceptions are printed and swallowed, so a failure in getFav leaves both fav and the adapter
   * unchanged.
   */
  public void refreshFavoritesList() {
    try {
      fav = database.getFav();
      FavoritesListView.setAdapter(new ListAdapterFavorites_2(context, fav));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
