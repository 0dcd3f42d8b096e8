/*
 * Holds the five text columns of one result row as plain fields written and read through paired
 * accessors; nothing is checked or derived, so each field stays null until its setter runs.
 */
package com.pelvolia.tadad.model;

/**
 * One WordsTable row as shown in the search results.
 */
public class WordResultTable {
    /**
     * explination is spelled this way in its accessors too, so callers must use getExplination and
     * setExplination.
     */
    private String word, searchword, root, explination, meaning;

    public String getWord() { return word; }

    public void setWord(String word) { this.word = word; }

    public String getSearchword() { return searchword; }

    public void setSearchword(String searchword) { this.searchword = searchword; }

    public String getRoot() { return root; }

    public void setRoot(String root) { this.root = root; }

    public String getExplination() { return explination; }

    public void setExplination(String explination) { this.explination = explination; }

    public String getMeaning() { return meaning; }

    public void setMeaning(String meaning) { this.meaning = meaning; }
}
