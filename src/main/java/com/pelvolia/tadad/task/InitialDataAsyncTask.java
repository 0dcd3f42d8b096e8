/*
 * Prepares the database off the main thread behind a progress dialog, then tells the listener that
 * initial data can be loaded. onPreExecute shows the dialog, doInBackground runs prepareDB, and
 * onPostExecute calls getInitialData before dismissing the dialog.
 */
package com.pelvolia.tadad.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.database.DBPelvolia;

public class InitialDataAsyncTask extends AsyncTask<String, String, String> {

    private Context context;
    private Dialog dialog;
    private DBPelvolia database;
    private GettingDataResult gettingDataResult;
    public InitialDataAsyncTask(Context context, GettingDataResult gettingDataResult) {
        this.context = context;
        this.gettingDataResult = gettingDataResult;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preparing_data);
        // Neither Back nor outside taps close the dialog, so it stays until onPostExecute
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            // show and dismiss are wrapped because they can throw once the context's window is no
            // longer valid.
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected String doInBackground(String... params) {
        database = DBPelvolia.getInstance(context);
        database.prepareDB();
        return null;
    }



    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        gettingDataResult.getInitialData();
        try {
            dialog.dismiss();
        }catch (Exception e){
           e.printStackTrace();
        }
    }

}
