/*
 * Starting activity. It sets up shared preferences, schedules the next notification, makes the
 * status bar translucent, and places either a tablet or a phone main fragment into
 * fragment_replace. The chosen fragment is kept in the static frag field, which the tab list
 * fragments read and cast to FragmentMain. The preference keys last_search and Ad_is_set are
 * cleared on pause, on destroy and on a confirmed back exit.
 */
package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.notification.NotificationReciver;
import com.pelvolia.tadad.utils.CustomToast;

public class MainActivity extends FragmentActivity {
  /**
   * Static, so a value from an earlier activity instance can still be present; on a fresh start
   * with no saved state, onCreate replaces it regardless.
   */
  public static Fragment frag;
  boolean doubleBackToExitPressedOnce;
  Context context;

  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		getActionBar().hide();
    // init has to run before any getInstance call, including the ones later in this method and in
    // the fragments.
    SharedPrefSingleton.init(context);
    SharedPrefSingleton.getInstance().getPrefs().edit().putBoolean("full_ad", true).apply();
		
		NotificationReciver r = new NotificationReciver();
		r.setNextNoti(this);
		
		// On the same API levels, the tab fragments make their menu_status_bar view taller by the
		// status bar height, to leave room under the translucent bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		if (savedInstanceState != null) {
         frag = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
     }
		
    FragmentManager fragmentManager = this.getSupportFragmentManager();
		if (frag == null) {
		    frag = fragmentManager.findFragmentById(R.id.fragment_replace);
    }

		    // Any exception from reading the word extra or storing it is printed and ignored, so
		    // creation goes on.
		    try {
		      String has_extra = getIntent().getStringExtra("word");
		      Log.d("has_extra", has_extra);
		      SharedPreferences.Editor ed = SharedPrefSingleton.getInstance().getPrefs().edit(); 
            ed.putString("last_search", has_extra);
            ed.commit();		              
		    } catch (Exception e) { e.printStackTrace();}		      
				
		// A recreated activity keeps the fragment the manager restored.
		if (savedInstanceState == null || frag == null) {
			if (getResources().getBoolean(R.bool.isTablet)) {
				frag = new TabletFragment();
			}else {
				frag = new FragmentMain();
			}

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_replace, frag);
			transaction.commit();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
    public void onBackPressed() {     
	  // A second Back within 2000 ms of the first clears the two keys and exits. Otherwise the
	  // press only sets the flag and shows a toast, and the delayed runnable clears the flag
	  // again.
	  if (doubleBackToExitPressedOnce) {
	    SharedPreferences sh = SharedPrefSingleton.getInstance().getPrefs();
	    sh.edit().remove("last_search").remove("Ad_is_set").commit();
      super.onBackPressed();
	    return;
	  }
    this.doubleBackToExitPressedOnce = true;
    CustomToast.showCustomToast(this, "إضغط رجوع مرة اخري للخروج");
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() { doubleBackToExitPressedOnce = false;  }
    }, 2000);        	  
    }
	
	@Override
	protected void onPause() {
		SharedPreferences sh = SharedPrefSingleton.getInstance().getPrefs();
		sh.edit().remove("last_search").remove("Ad_is_set").commit();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		SharedPreferences sh = SharedPrefSingleton.getInstance().getPrefs();
		sh.edit().remove("last_search").remove("Ad_is_set").commit();
		super.onDestroy();
	}
}
