/*
 * Builds the related words for a search from the roots of its direct results, off the main thread,
 * and passes them to the listener's onResult. doInBackground collects the distinct non-blank roots
 * of DBList and asks the database for the related words of each root. It threads the relatedWords
 * field through every call, and onPostExecute reads that field afterwards.
 */
package com.pelvolia.tadad.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordResultTable;

import java.util.ArrayList;
import java.util.List;

// *** AsyncTask to get "the results in app" which are somewhere relevant to the search word
public class SearchAsyncTask_RelatedWords extends AsyncTask<String, List<WordResultTable>, List<WordResultTable>> {

    private List<String> keyWords_FromTable;
    private GettingDataResult gettingDataResult;
    private DBPelvolia database;
    private List<String> relatedWords = new ArrayList<>();
    private List<WordResultTable> DBList;

    public SearchAsyncTask_RelatedWords(Context context, GettingDataResult gettingDataResult, List<String> keyWords_FromTable, List<WordResultTable> DBList) {
        this.keyWords_FromTable = keyWords_FromTable;
        this.gettingDataResult = gettingDataResult;
        this.DBList = DBList;
        database = DBPelvolia.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<WordResultTable> doInBackground(String... params) {
        List<String> rootsList;
        for (int i = 0; i < keyWords_FromTable.size(); i++) {
            rootsList = new ArrayList<>();
            for (int k = 0; k < DBList.size(); k++) {
                String root = DBList.get(k).getRoot();
                    // contains keeps each root only once, and empty or whitespace-only roots are
                    // skipped. A null root would throw at trim.
                    if(!rootsList.contains(root) && root.trim().length() != 0) {
                        Log.e("root", root);
                        rootsList.add(root);
                    }
            }

            for (int r = 0; r < rootsList.size(); r++) {
                String root = rootsList.get(r);
                relatedWords = database.getrelatedWords(root, relatedWords);
            }

        }



        // The return value goes unused; the results travel through the relatedWords field, which
        // onPostExecute reads once this method has returned.
        return null;
    }

    @Override
    protected void onPostExecute(List<WordResultTable> result) {
        super.onPostExecute(result);
        gettingDataResult.onResult(relatedWords);
    }


}
