/*
 * Exercises the phone search tab against the bundled dictionary: the field's drop-down
 * suggestions, full searches with numbered and coloured rows, the related-word strip, the
 * no-results panel and the restored last search. Each test starts the app, types or taps through
 * AppDriver's helpers and inspects result rows by view id. The final test calls the database
 * directly.
 */
package com.pelvolia.tadad;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvolia.tadad.new_layout_controller.Tab3Fragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Suggestions, search and related words on the phone's search tab, and the dictionary rules they
 * rest on.
 */
public class SearchTest extends AppDriver {

  @Test
  public void twoLettersListTheDistinctMatchingKeysAndChoosingOneSearchesIt() {
    start();
    // One letter attaches no suggestion adapter. Suggestions appear from two letters on.
    type("ح");
    assertNull(field().getAdapter());
    type("حس");
    ListAdapter suggestions = field().getAdapter();
    // Two keys "حسن" lead to two words: the drop-down lists the key once.
    assertEquals(1, suggestions.getCount());
    assertEquals("حسن", suggestions.getItem(0));
    assertTrue(field().isPopupShowing());

    // Choosing the first suggestion runs the search, which finds both words under that key and
    // shows the key above the results.
    field().setListSelection(0);
    field().performCompletion();
    idle();
    assertEquals(2, resultRows().size());
    assertEquals("حسن", ((TextView) view(R.id.search_key)).getText().toString());
  }

  @Test
  public void aWordWithDiacriticsFindsItsNumberedResultsColouredAndRecordedInHistory() {
    start();
    search("حَسَن");
    List<View> rows = resultRows();
    assertEquals(2, rows.size());
    // Rows are numbered from 1, with a dot before the digit.
    assertEquals(".1", text(rows.get(0), R.id.textItem_no));
    assertEquals(".2", text(rows.get(1), R.id.textItem_no));
    assertEquals("حَسَن", text(rows.get(0), R.id.textItem_word));
    assertEquals("حُسْن", text(rows.get(1), R.id.textItem_word));
    // Quotes leave the explanation, "|" becomes a line break, a leading quote leaves the meaning.
    assertEquals(" : اسم", text(rows.get(1), R.id.textItem_ext));
    assertTrue(text(rows.get(0), R.id.textItem_meaning).contains("قبيح \nويقال"));
    assertTrue(text(rows.get(1), R.id.textItem_meaning).startsWith("الجمال"));
    int theme = activity.getResources().getColor(R.color.theme_color);
    TextView meaning = rows.get(0).findViewById(R.id.textItem_meaning);
    // Each occurrence keeps its own diacritics.
    assertEquals(Arrays.asList("حسن", "حَسَن"), coloured(meaning, theme));
    // The marker text used to find occurrences is gone from the shown meaning.
    assertFalse(meaning.getText().toString().contains("##"));
    // History records the word as typed, diacritics included.
    assertEquals(Arrays.asList("حَسَن"), history());
  }

  @Test
  public void aWordHandedToTheSearchTabIsSearchedOnce() {
    start();
    openOn(new Tab3Fragment(), R.id.main_fragment_replace, "حسن");
    assertEquals(2, resultRows().size());
    // The container holds three children, the two result rows and one more, so the handed-over
    // word added its rows only once.
    assertEquals(3, ((LinearLayout) view(R.id.linearResults)).getChildCount());
  }

  @Test
  public void emptyAndNullExplanationsAreLeftOut() {
    start();
    search("إحسان");
    // An empty explanation and a null one both show as an empty string.
    assertEquals("", text(resultRows().get(0), R.id.textItem_ext));
    search("استكبار");
    assertEquals("", text(resultRows().get(0), R.id.textItem_ext));
  }

  @Test
  public void anUnknownWordShowsTheNoResultsPanelAndAnEmptyFieldAToast() {
    start();
    search("قمر");
    assertEquals(View.VISIBLE, view(R.id.noResults_Linear).getVisibility());
    assertTrue(resultRows().isEmpty());

    // An empty query searches nothing and only shows a toast.
    search("");
    assertEquals("الرجاء ادخال كلمة للبحث", lastToast());
  }

  @Test
  public void theLastSearchComesBackWhenTheTabOpensAgain() {
    start();
    search("كبير");
    tap(R.id.tab4_linear);
    idle();
    tap(R.id.tab3_linear);
    idle();
    assertEquals("كبير", field().getText().toString());
    assertEquals("كَبِير", text(resultRows().get(0), R.id.textItem_word));
  }

  @Test
  public void wordsSharingTheRootAreRelatedAndTappingOneSearchesIt() {
    start();
    search("حسن");
    // Related words appear with diacritics, and tapping one runs a new search for it.
    assertEquals(Arrays.asList("حَسَن", "حُسْن", "إِحْسَان"), relatedWords());
    tap(findText(view(R.id.linearRelatedWords), "إِحْسَان"));
    assertEquals(1, resultRows().size());
    assertEquals("إِحْسَان", text(resultRows().get(0), R.id.textItem_word));

    // A blank root relates nothing.
    search("نعم");
    assertEquals(1, resultRows().size());
    assertTrue(relatedWords().isEmpty());
    // Adding a favourite here also queries the database, so it falls under the open-cursor check
    // below.
    tap(R.id.add_fav);
    // Lookups, suggestions, related words and favourites close their cursors.
    assertEquals(new ArrayList<String>(), cursorsLeftOpen());
  }

  @Test
  public void theDailyWordIsAlwaysACandidateWithoutDiacritics() {
    Set<String> seen = new HashSet<>();
    // Two hundred draws turn up all five candidates. The set must match exactly, so no other word
    // and no form with diacritics may appear.
    for (int i = 0; i < 200; i++) seen.add(database().getDailyWord());
    assertEquals(new HashSet<>(Arrays.asList("إحسان", "استكبار", "شجاعة", "انتصار", "سعادة")), seen);
  }
}
