/*
 * Shows the history list from the shared DBPelvolia instance in a swipe list. A swipe reveals a
 * delete item, a tap opens the word on the home tab, and a header button offers to clear
 * everything behind a blurred dialog. The list lives in database.history, a field on the database
 * object. A single delete clears that list, reloads it through getReversedFavoritesList and sets a
 * new ListAdapterFavorites. Before each lookup, adapter positions are mapped to list indexes by
 * subtracting position / 10.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.adapter.ListAdapterFavorites;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.swipemenulistview.SwipeMenu;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuCreator;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuItem;
import com.pelvolia.tadad.swipemenulistview.SwipeMenuListView;

public class Tab1Fragment extends Fragment {
  private SwipeMenuListView history_list;
  DBPelvolia database;
  Context context;
  Dialog clearDialog;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tab_frag1_layout, null);

    context = getActivity();
    StaticClass.overrideFonts(context, view);
    // MainActivity makes the status bar translucent from KitKat on, so the header view is made
    // taller by the status bar height to keep its content below the bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      View menu_status_bar = view.findViewById(R.id.menu_status_bar);
      menu_status_bar.getLayoutParams().height = menu_status_bar.getLayoutParams().height + StaticClass.getStatusBarHeight(context);
    }
    
    ImageView clean_history = (ImageView) view.findViewById(R.id.clean_history);
    clean_history.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is only offered when there is something to clear; with an empty history the
        // tap does nothing.
        if (database.history.size() > 0) {
          showClearDialog();
        }
      }
    });

    database = DBPelvolia.getInstance(context);
    
    history_list = (SwipeMenuListView) view.findViewById(R.id.history_list);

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
    history_list.setMenuCreator(creator);

    history_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

        switch (index) {
        case 0:
          // every tenth row is not a history entry
          int real_position = position - (position / 10);

          // The removal comes before the reload, so the rebuilt adapter reads the list as it is
          // after the change.
          database.removeFavoriteWord(database.history.get(real_position).getWordId());

          database.history.clear();
          database.history = database.getReversedFavoritesList(database.history);
          
          // Setting a new adapter resets the scroll position, so saving and restoring the list
          // state around setAdapter keeps the user's place.
          Parcelable p = history_list.onSaveInstanceState();
          history_list.setAdapter(new ListAdapterFavorites(context, database, database.history));
          history_list.onRestoreInstanceState(p);

          break;
        }
        return false;
      }
    });

    history_list.setSwipeDirection(-1);

    history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        ((FragmentMain) MainActivity.frag).setHomeFragment();

        // setHomeFragment has just marked tab three as selected and dropped FragmentMain's cached
        // Tab3Fragment, so this fragment supplies the fresh Tab3Fragment itself.
        Tab3Fragment tab3 = new Tab3Fragment();

        int real_position = position - (position / 10);

        // commit returns only after the write, so last_search is stored before the new
        // Tab3Fragment is shown.
        SharedPreferences.Editor ed = SharedPrefSingleton.getInstance().getPrefs().edit();
        ed.putString("last_search", database.history.get(real_position).getWord());
        ed.commit();

        FragmentTransaction tab3FragTransaction = getFragmentManager().beginTransaction();
        tab3FragTransaction.replace(R.id.main_fragment_replace, tab3);
        tab3FragTransaction.commit();

      }
    });

    refreshFavoritesList();
    return view;
  }

  private void showClearDialog() {
    LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View view = factory.inflate(R.layout.photo_dialog, null);
    StaticClass.overrideFonts(context, view);
    // ScriptIntrinsicBlur exists only from API 17, so on older devices the dialog keeps its plain
    // layout background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // blurred screenshot as the dialog background
      Bitmap map = takeScreenShot(getActivity());

      RenderScript rs = RenderScript.create(context);
      Allocation input = Allocation.createFromBitmap(rs, map);
      Allocation output = Allocation.createTyped(rs, input.getType());
      ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      // The radius has to lie within the 0 to 25 range ScriptIntrinsicBlur accepts. output.copyTo
      // then writes the blurred pixels back into the screenshot bitmap.
      script.setRadius(8f);
      script.setInput(input);
      script.forEach(output);
      output.copyTo(map);
      // Destroying the context releases the script and allocations made with it.
      rs.destroy();

      view.findViewById(R.id.dialog_root).setBackground(new BitmapDrawable(getResources(), map));
    }
    view.findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { clearDialog.cancel(); } });
    view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { clearDialog.cancel(); } });
    view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) { 
        clearDialog.cancel();
        // Each history entry's word id is passed to removeFavoriteWord. The list is then emptied
        // in place and shown through a new adapter, without a reload.
        if (database.history.size() > 0) {

          for (int i = 0; i < database.history.size(); i++) {
            database.removeFavoriteWord(database.history.get(i).getWordId());
          }

          database.history.clear();
          history_list.setAdapter(new ListAdapterFavorites(context, database, database.history));
        }
    
      } 
    });

    clearDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    clearDialog.setCancelable(true);
    clearDialog.setContentView(view);
    clearDialog.show();
  }

  /**
   * Called from onCreateView once the list view exists. Any exception is printed and swallowed.
   */
  public void refreshFavoritesList() {
    try {    
      database.history.clear();
      database.history = database.getReversedFavoritesList(database.history);
      history_list.setAdapter(new ListAdapterFavorites(context, database, database.history));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the window's drawing cache and crops off the status bar. With a 1080 x 1920 display and
   * a visible frame top of 72, the result is 1080 x 1848, taken from row 72 down. The cache is
   * destroyed once the crop is made.
   */
  private static Bitmap takeScreenShot(Activity activity) {

    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap b1 = view.getDrawingCache();

    Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;
    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    int height = activity.getWindowManager().getDefaultDisplay().getHeight();

    Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
    view.destroyDrawingCache();

    return b;
  }

}
