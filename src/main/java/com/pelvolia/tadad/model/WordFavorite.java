package com.pelvolia.tadad.model;

/**
 * A row of the history (favorites) or favourites (fav_list) table. meaning is set only for
 * fav_list rows.
 */
public class WordFavorite {
    private String wordId, word;
    public String meaning;

    public String getWordId() { return wordId; }

    public void setWordId(String wordId) { this.wordId = wordId; }

    public String getWord() { return word; }

    public void setWord(String word) { this.word = word; }
}
