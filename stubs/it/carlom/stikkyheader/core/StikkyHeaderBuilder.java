// Small working replacement of the sticky-header library: the header stays over the top of the
// scroll view, the content starts below it, and the header moves up with the content until only
// minHeightHeader pixels of it show.
package it.carlom.stikkyheader.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class StikkyHeaderBuilder {
    private final ScrollView scrollView;
    private View header;
    private int minHeight;

    private StikkyHeaderBuilder(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public static StikkyHeaderBuilder stickTo(ScrollView scrollView) {
        return new StikkyHeaderBuilder(scrollView);
    }

    public StikkyHeaderBuilder setHeader(int headerId, ViewGroup root) {
        header = root.findViewById(headerId);
        return this;
    }

    public StikkyHeaderBuilder minHeightHeader(int px) {
        minHeight = px;
        return this;
    }

    public void build() {
        header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                View content = scrollView.getChildAt(0);
                if (content != null && content.getPaddingTop() != header.getHeight()) {
                    content.setPadding(content.getPaddingLeft(), header.getHeight(),
                            content.getPaddingRight(), content.getPaddingBottom());
                }
                follow();
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                follow();
            }
        });
    }

    private void follow() {
        int travel = Math.max(0, header.getHeight() - minHeight);
        header.setTranslationY(-Math.min(scrollView.getScrollY(), travel));
    }
}
