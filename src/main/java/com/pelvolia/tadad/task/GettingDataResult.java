/*
 * Callbacks through which the data tasks hand back setup completion, direct search results and
 * related words.
 */
package com.pelvolia.tadad.task;

import com.pelvolia.tadad.model.WordResultTable;

import java.util.List;

public interface GettingDataResult {
    void getInitialData();
    void getResultData(List<WordResultTable> resultList, List<String> relatedWords);
    void onResult(List<String> relatedWords);
}
