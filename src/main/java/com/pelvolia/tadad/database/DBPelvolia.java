/*
 * Answers the app's dictionary lookups, search-key suggestions, two separate favorites tables and
 * the daily word, all against the file DBHelper installs. getInstance keeps one object per
 * process, and the static handle is reassigned by each query method and shut again through the
 * helper. Failures are caught and logged inside each query method, which then returns what it has
 * gathered, false, or an empty value. The favorites table serves removal by id and a reversed
 * listing, while fav_list stores words with meanings and is looked up by the word itself.
 */
package com.pelvolia.tadad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.model.WordResultTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Single access point to the dictionary file. Each query opens the file through the helper and
 * closes its cursor and the file afterwards.
 */
public class DBPelvolia {
    /**
     * Set by the constructor, so only the context of the first getInstance call is ever kept.
     */
    private static DBPelvolia instance;
    /**
     * Holds the same object as DBHelper's static handle, which helper.close() shuts after each
     * query.
     */
    private static SQLiteDatabase db;

    /**
     * Table and column names are joined into SQL text, while searched values go in as ? arguments.
     */
    private String DBError = "DB Error", DB_TABLE_DICTIONARY = "WordsTable",
            KEY_ITEM_WORD = "word", KEY_ITEM_EXPLINATION = "explination",
            KEY_ITEM_SEARCH_WORD = "searchword", KEY_ITEM_ROOT = "root",
            KEY_ITEM_MEANING = "meaning";

    private String DB_TABLE_FAVORITES = "favorites",
            DB_TABLE_FAVORITES_list = "fav_list",
            KEY_ITEM_FAVORITE_ID = "_id", KEY_ITEM_FAVORITE_WORD = "word";

    private String DB_TABLE_KEYS = "Keys", KEY_ITEM_WORD_KEY = "wordkey",
            KEY_ITEM_SEARCH_WORD_KEY = "searchwordkey";

    public List<WordFavorite> history=new ArrayList<>();

    /**
     * getDailyWordCount repeats this condition in its own string, so both must change together or
     * the random index can fall past the last matching row.
     */
    String dailyWordQuery="select * from WordsTable where word_char_count >= 5 AND searchword_count >= 3";
    private final Context context;
    private DBHelper helper;

    private DBPelvolia(Context c) {
        this.context = c;
        // With these arguments DBHelper targets <data folder>/databases/PelvoliaArTadad.sqlite and
        // copies from assets/databases/ under the same name.
        helper = new DBHelper(context, "/databases/", "PelvoliaArTadad.sqlite");
        instance = this;
    }

    public static DBPelvolia getInstance(Context context) {
        if (instance == null) instance = new DBPelvolia(context);
        return instance;
    }


    /**
     * Opens the file and closes it at once, leaving the static handle closed.
     */
    public void prepareDB() {
        db = helper.openAndGetDataBase();
        helper.close();
    }


    /**
     * Appends to and returns the caller's list, one entry per row whose word matches exactly. A
     * NULL column makes toString throw, and the catch keeps the rows added before it.
     */
    public List<WordResultTable> getDirectResultsList(String keyWord_FromTable,
                                                      List<WordResultTable> resultsList) {
        try {

            db = helper.openAndGetDataBase();
            Cursor c = db.rawQuery("SELECT * FROM " + DB_TABLE_DICTIONARY
                    + " where " + KEY_ITEM_WORD + " = ?",
                    new String[]{String.valueOf(keyWord_FromTable)});

            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // does not run; the other forward cursor walks here rely on the same.
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                WordResultTable wordResultTable = new WordResultTable();

                Log.e("DBList_Word" + c.getPosition(), c.getString(c.getColumnIndex(KEY_ITEM_WORD)).toString());

                wordResultTable.setWord(c.getString(c.getColumnIndex(KEY_ITEM_WORD)).toString());
                wordResultTable.setSearchword(c.getString(c.getColumnIndex(KEY_ITEM_SEARCH_WORD)).toString());
                wordResultTable.setRoot(c.getString(c.getColumnIndex(KEY_ITEM_ROOT)).toString());
                wordResultTable.setExplination(c.getString(c.getColumnIndex(KEY_ITEM_EXPLINATION)).toString());
                wordResultTable.setMeaning(c.getString(c.getColumnIndex(KEY_ITEM_MEANING)).toString());

                resultsList.add(wordResultTable);
                c.moveToNext();
            }

            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
            Log.e("getDirectResultsList", DBError);
        }

        return resultsList;
    }

    public List<String> getSuggestionsList(String prefix,
                                           List<String> searchWordsList) {
        try {

            db = helper.openAndGetDataBase();
            // Returns at most 25 keys starting with prefix; for example, prefix ab matches abc but
            // not cab. A % or _ inside prefix also acts as a LIKE wildcard.
            Cursor c = db.rawQuery("SELECT " + KEY_ITEM_SEARCH_WORD_KEY
                    + " FROM " + DB_TABLE_KEYS + " WHERE "
                    + KEY_ITEM_SEARCH_WORD_KEY + " LIKE ? LIMIT 25",
                    new String[]{prefix + "%"});

            c.moveToFirst();

            while (c.isAfterLast() == false) {
                searchWordsList.add(c.getString(c
                        .getColumnIndex(KEY_ITEM_SEARCH_WORD_KEY)).toString());
                c.moveToNext();
            }

            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getSearchWordsList", DBError);
        }

        return searchWordsList;
    }

    // Deals with suggestions //
    public List<String> getWordKeysList(String searchWordKey) {
        // A fresh list, unlike the other lookups, so the caller gets only this key's words, or an
        // empty list on failure.
        List<String> words = new ArrayList<String>();

        try {

            db = helper.openAndGetDataBase();
            Cursor c = db.rawQuery("SELECT " + KEY_ITEM_WORD_KEY + " FROM "
                    + DB_TABLE_KEYS + " where " + KEY_ITEM_SEARCH_WORD_KEY
                    + " = ?", new String[]{String.valueOf(searchWordKey)});

            c.moveToFirst();

            while (c.isAfterLast() == false) {
                words.add(c.getString(c.getColumnIndex(KEY_ITEM_WORD_KEY)).toString());
                c.moveToNext();
            }

            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getWordKeysList", DBError);
        }

        return words;
    }

    // Deals with the root word //
    public List<String> getrelatedWords(String root, List<String> relatedWords) {

        try {

            db = helper.openAndGetDataBase();
            Cursor c = db.rawQuery("SELECT " + KEY_ITEM_WORD + " FROM "
                    + DB_TABLE_DICTIONARY + " where " + KEY_ITEM_ROOT + " = ?",
                    new String[]{String.valueOf(root)});

            c.moveToFirst();

            while (c.isAfterLast() == false) {

                String relatedWord = c.getString(c.getColumnIndex(KEY_ITEM_WORD)).toString();

                // Each word is added once, and the test also skips words the caller's list already
                // held.
                if (!(relatedWords.contains(relatedWord))) {

                    relatedWords.add(relatedWord);

                    Log.e("relatedWordsList_word" + c.getPosition(), relatedWord);
                }

                c.moveToNext();
            }

            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getrelatedWords", DBError);
        }

        return relatedWords;
    }

    public boolean insertNewFavoriteWord(String word) {
        boolean done = false;
        try {
            db = helper.openAndGetDataBase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_ITEM_FAVORITE_WORD, word);
            // insert gives the new row id, or -1 when the row is refused, which maps to false
            // below.
            long l = db.insert(DB_TABLE_FAVORITES, null, cv);
            Log.e("insertNewFavoriteWord", "" + l);

            helper.close();

            if (l != -1)
                done = true;
            else
                done = false;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("insertNewFavoriteWord", DBError);
        }
        return done;
    }

    public boolean removeFavoriteWord(String wordId) {
        boolean done = false;
        try {
            db = helper.openAndGetDataBase();
            // Deletes by the _id column; true below means at least one row was removed.
            int l = db.delete(DB_TABLE_FAVORITES, KEY_ITEM_FAVORITE_ID
                    + " = ?", new String[]{wordId});

            helper.close();

            if (l != 0)
                done = true;
            else
                done = false;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("removeFavoriteWord", "DB Error.");
        }
        return done;
    }

    public List<WordFavorite> getReversedFavoritesList(
            List<WordFavorite> favoritesList) {
        try {
            db = helper.openAndGetDataBase();
            Cursor c = db.rawQuery("SELECT * FROM " + DB_TABLE_FAVORITES, null);
            // Walks from the last row back to the first, so the list gets the query's order
            // reversed. On an empty table moveToLast fails and isBeforeFirst is true, so nothing
            // is added.
            c.moveToLast();
            while (c.isBeforeFirst() == false) {
                WordFavorite item = new WordFavorite();
                item.setWordId(c.getString(c
                        .getColumnIndex(KEY_ITEM_FAVORITE_ID)).toString());
                item.setWord(c.getString(c
                        .getColumnIndex(KEY_ITEM_FAVORITE_WORD)).toString());
                favoritesList.add(item);
                c.moveToPrevious();
            }
            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return favoritesList;
    }

    public boolean addToFav(String word, String meaning) {
        boolean added = false;
        try {
            db = helper.openAndGetDataBase();
            Cursor c = db.rawQuery("select * from " + DB_TABLE_FAVORITES_list
                    + " where word = ?", new String[]{String.valueOf(word)});
            // A word already in fav_list is left alone and added stays false, so each word is
            // stored once through this method.
            if (!c.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("word", word);
                cv.put("meaning", meaning);
                added = true;
                db.insert(DB_TABLE_FAVORITES_list, null, cv);
            }

            Log.e("insertNewFavoriteWord", "");

            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("insertNewFavoriteWord", DBError);
        }
        return added;
    }

    public void removeFav(String word) {
        try {
            db = helper.openAndGetDataBase();
            // Removes every fav_list row with this word; the count of removed rows is not
            // reported.
            db.delete(DB_TABLE_FAVORITES_list, "word = ?", new String[]{String.valueOf(word)});

            Log.e("insertNewFavoriteWord", "");

            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("insertNewFavoriteWord", DBError);
        }
    }

    public List<WordFavorite> getFav() {
        List<WordFavorite> favoritesList = new ArrayList<>();
        try {
            db = helper.openAndGetDataBase();
            Cursor c = db
                    .rawQuery("SELECT * FROM " + DB_TABLE_FAVORITES_list, null);
            // Same backward walk as getReversedFavoritesList, here over fav_list, with the integer
            // id turned into text and meaning set for display.
            c.moveToLast();
            while (c.isBeforeFirst() == false) {
                WordFavorite item = new WordFavorite();
                item.setWordId("" + c.getInt(c.getColumnIndex("id")));
                item.setWord(c.getString(c.getColumnIndex("word")));
                item.meaning = c.getString(c.getColumnIndex("meaning"));
                favoritesList.add(item);
                c.moveToPrevious();
            }
            c.close();
            helper.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("insertNewFavoriteWord", DBError);
        }
        return favoritesList;
    }



    public String getDailyWord() {
        // Runs the count query first; with count 0, index is 1, move(1) fails on the empty cursor,
        // and the method returns an empty string.
        int index,count=getDailyWordCount();
        // Picks an index from 1 to count inclusive. For example, count 100 gives 1 to 100.
        index=1+(int)(count*Math.random());
        try {
        db=helper.openAndGetDataBase();
            Cursor c=db.rawQuery(dailyWordQuery,null);
            // The cursor starts before the first row, so move(index) lands on row index-1, which
            // covers every row from the first to the last.
            if(c.move(index))
            {
                int id = c.getInt(c.getColumnIndex("id"));
                // Re-reads the chosen row by its id under the same filter before taking its word.
                String qq=dailyWordQuery+" AND id="+id;
                Cursor cc=db.rawQuery(qq,null);
                if(cc.moveToFirst())
                {
                    String out = cc.getString(cc.getColumnIndex(KEY_ITEM_WORD));

                    // Closed before returning, because the final close below is skipped on this
                    // path.
                    helper.close();

                    return removeArabicMoves(out);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("insertNewFavoriteWord", DBError);
        }

        helper.close();

        return "";
    }
    /**
     * Returns 0 when the query fails or yields no row, which getDailyWord turns into an empty
     * result.
     */
    public int getDailyWordCount(){
        String q="select COUNT(id) as count from WordsTable where word_char_count >= 5 AND searchword_count >= 3";
        try {
            db=helper.openAndGetDataBase();
            Cursor c=db.rawQuery(q,null);
            if(c.moveToFirst()){

                helper.close();

                return c.getInt(c.getColumnIndex("count"));
            }
            helper.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }



    // strips the Arabic diacritics (harakat) from the word
    private String removeArabicMoves(final String searchWord) {
        // Each of the eight marks is removed by its own replace pass, and all other characters,
        // letters included, are kept.
        return searchWord.replace("\u064e", "").replace("\u0650", "")
                .replace("\u064f", "").replace("\u0651", "")
                .replace("\u0652", "").replace("\u064c", "")
                .replace("\u064b", "").replace("\u064d", "");
    }


}
