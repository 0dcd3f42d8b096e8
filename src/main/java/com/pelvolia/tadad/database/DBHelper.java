/*
 * Installs a prebuilt SQLite dictionary from the app's assets into its data folder and opens it by
 * path. The constructor builds that path and calls createDataBase, which copies the asset only
 * when checkDataBase finds the db_version preference below VERSION or cannot open the file.
 * copyDataBase streams the asset in 1024-byte chunks and then records VERSION, so later starts
 * skip the copy. openAndGetDataBase and close share one static handle.
 */
package com.pelvolia.tadad.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelvolia.tadad.new_layout_controller.SharedPrefSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Static, so close shuts the handle opened last by any instance.
     */
    private static SQLiteDatabase db;
    /**
     * Also passed to the superclass as the schema version; raising it above the stored db_version
     * makes the next start copy the asset again.
     */
    private static int VERSION = 14;
    private final String LOG_TAG = "DBHelper";
    private String DB_NAME = "";
    private final String DB_PATH_PREFIX;
    private final String DB_FULL_PATH;

    /**
     * Static so copyDataBase can reach the assets; it holds the context from the latest
     * constructor.
     */
    static Context ctx;


    public DBHelper(final Context context, final String assetsFolderPath,
                    final String DB_NAME) {
        super(context, DB_NAME, null, VERSION);
        this.DB_NAME = DB_NAME;

        // With the arguments DBPelvolia passes, this gives
        // <app data folder>/databases/PelvoliaArTadad.sqlite, /data/data/<package>/... on a device.
        DB_PATH_PREFIX = context.getApplicationInfo().dataDir + assetsFolderPath;
        DB_FULL_PATH = DB_PATH_PREFIX + DB_NAME;

        ctx = context;

        // Exceptions from createDataBase are logged and the constructor returns; the Error thrown
        // for a failed copy is not an Exception and passes through.
        try {

            Log.e("DB_FULL_PATH", context.getPackageName());

            createDataBase();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Constructor Error");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("onCreate", "Called by the Framework");
    }

    /**
     * The asset is copied over the file instead of migrating it, and a failed copy is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error upgrading the database");
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d(LOG_TAG, "DB Exist");
        } else {
            Log.d(LOG_TAG, "DB don't Exist");

            // Opening through the helper creates an empty file and its databases folder; with the
            // arguments DBPelvolia passes, this is the same path copyDataBase then writes.
            this.getWritableDatabase();

            try {
                copyDataBase();
            } catch (Exception e) {

                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Opens by path rather than through the helper, replacing the static handle on every call.
     */
    public SQLiteDatabase openAndGetDataBase() throws SQLException {

        db = SQLiteDatabase.openDatabase(DB_FULL_PATH, null,
                SQLiteDatabase.OPEN_READWRITE);

        return db;
    }

    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        boolean exists = false;

        // A missing preference reads as 0, so a first install always counts as outdated.
        int v = SharedPrefSingleton.getInstance().getPrefs().getInt("db_version", 0);

        boolean mustRecreate = false;

        if (v < this.VERSION) {
            exists = false;
            mustRecreate = true;
        }

        if (!mustRecreate) {
            try {
                // If the file is absent this throws, the catch logs it and checkDB stays null, so
                // exists stays false.
                checkDB = SQLiteDatabase.openDatabase(DB_FULL_PATH, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "checkDB, exception checking on DB");
            }

            if (checkDB != null){
                checkDB.close();
                Log.d(LOG_TAG, "checkDB, DB exists");
                exists = true;
            } else
                Log.d(LOG_TAG, "checkDB, DB doesn't exist");
        }
        return exists;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering byte stream.
     */
    private boolean copyDataBase() throws IOException {

        Log.d(LOG_TAG, "DBNAME to open is " + DB_NAME);
        InputStream myInput = ctx.getAssets().open("databases/" + DB_NAME);
        Log.d(LOG_TAG, "DB input file is " + myInput + ", with " + myInput.available());

        String outFileName = DB_FULL_PATH;

        File outputFile = new File(outFileName);
        // createNewFile does nothing when the file exists, and FileOutputStream truncates it, so
        // the copy replaces the old content entirely.
        outputFile.createNewFile();
        OutputStream myOutput = new FileOutputStream(outputFile);

        Log.d(LOG_TAG, "OutputFile is " + myOutput + ", with property of  " + myOutput.toString());

        byte[] buffer = new byte[1024];
        int length;

        while ((length = myInput.read(buffer)) > 0) {

            Log.d(LOG_TAG, "in while with length = " + length + "and buffer = " + buffer.toString());

            myOutput.write(buffer, 0, length);

            Log.d(LOG_TAG, "in while with " + buffer);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

        // Written only after the whole copy succeeds, so a copy that throws leaves the old version
        // and the next start copies again.
        SharedPrefSingleton.getInstance().getPrefs()
                .edit().putInt("db_version", VERSION).apply();
        return true;
    }

    /**
     * Returns the app's versionCode, or 1 if the package lookup fails.
     */
    public static int getVersion(Context context){
        int version = 1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
