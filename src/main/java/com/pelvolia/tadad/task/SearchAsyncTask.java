/*
 * Searches for the user's word. It first has the calling fragment check whether the word is a
 * favorite, then strips Arabic diacritics, finds the matching key words and collects their direct
 * results off the main thread. onPostExecute starts SearchAsyncTask_RelatedWords with the same key
 * words and results, then hands the results to the listener; the related words arrive later
 * through onResult.
 */
package com.pelvolia.tadad.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordResultTable;
import com.pelvolia.tadad.new_layout_controller.Tab3Fragment;
import com.pelvolia.tadad.new_layout_controller.TabletFragment;

import java.util.ArrayList;
import java.util.List;

// *** AsyncTask to get "the results in database" which are exactly the same as the search word
public class SearchAsyncTask extends AsyncTask<String, List<WordResultTable>, List<WordResultTable>> {
    private Context context;
    private Dialog dialog;
    private String keyWord_FromUser;
    private GettingDataResult gettingDataResult;
    private DBPelvolia database;
    List<String> keyWords_FromTable;
    private List<String> relatedWords = new ArrayList<>();
    Tab3Fragment tab3Fragment;
    TabletFragment tabletFragment;

    public SearchAsyncTask(Context context, String keyWord_FromUser, GettingDataResult gettingDataResult, Tab3Fragment tab3Fragment) {
        this.context = context;
        this.keyWord_FromUser = keyWord_FromUser;
        this.gettingDataResult = gettingDataResult;
        // The listener is also kept under its concrete type so checkFavoriteWords can be called on
        // it. Any listener that is not a Tab3Fragment is cast to TabletFragment, so other
        // GettingDataResult types throw ClassCastException here.
        if(gettingDataResult instanceof Tab3Fragment)
            this.tab3Fragment = (Tab3Fragment) gettingDataResult;
       else
            this.tabletFragment = (TabletFragment) gettingDataResult;
        database = DBPelvolia.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected List<WordResultTable> doInBackground(String... params) {
        // ***  Get the Favorite Words from DB ***
        try {
            // The constructor sets only one of the two fragment fields, so at most one check runs.
            // An exception from it is logged and the search continues.
            if(tab3Fragment != null)
               tab3Fragment.checkFavoriteWords(keyWord_FromUser);
            if(tabletFragment != null)
            tabletFragment.checkFavoriteWords(keyWord_FromUser);
        }catch (Exception e){
            e.printStackTrace();
        }

        // *** Get the Results From DB ***
        keyWords_FromTable = database.getWordKeysList(removeArabicMoves(keyWord_FromUser));
        List<WordResultTable> DBList = new ArrayList<>();
        Log.d("keyWords_FromTable", keyWords_FromTable.size() + "");
        // Each key found for the stripped word is passed with DBList to getDirectResultsList, and
        // the returned list replaces DBList, so one list is threaded through all the keys. No keys
        // leaves the list empty.
        for (int i = 0; i < keyWords_FromTable.size(); i++) {
            String keyWord_FromTable = keyWords_FromTable.get(i);
            DBList = database.getDirectResultsList(keyWord_FromTable, DBList);
        }


        Log.d("DBList", DBList.size() + "");

        return DBList;
    }

    @Override
    protected void onPostExecute(List<WordResultTable> result) {
        super.onPostExecute(result);
        // keyWords_FromTable was set in doInBackground, which finishes before this runs, so the
        // follow-up task sees it filled. This class never adds to relatedWords, so getResultData
        // receives an empty list here.
        new SearchAsyncTask_RelatedWords(context, gettingDataResult, keyWords_FromTable, result).execute();
        gettingDataResult.getResultData(result, relatedWords);
        // Dismissed after both the task start and the callback. dismiss can throw if the
        // context's window is gone, as in the initial data task.
        try {
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    // Strips the Arabic diacritics (harakat, shadda, sukun and tanween) from the word
    private String removeArabicMoves(String searchWord) {


        // Each mark is a different character, so the order of the replacements does not matter.
        String fatha = "\u064e";
        String kasra = "\u0650";
        String damma = "\u064f";
        String shadda = "\u0651";
        String sukun = "\u0652";
        String dammatan = "\u064c";
        String fathatan = "\u064b";
        String kasratan = "\u064d";


        // String.replace removes every occurrence of the mark, not only the first one.
        searchWord = searchWord.replace(fatha, "");
        searchWord = searchWord.replace(kasra, "");
        searchWord = searchWord.replace(damma, "");
        searchWord = searchWord.replace(shadda, "");
        searchWord = searchWord.replace(sukun, "");
        searchWord = searchWord.replace(dammatan, "");
        searchWord = searchWord.replace(fathatan, "");
        searchWord = searchWord.replace(kasratan, "");

        return searchWord;
    }


}
