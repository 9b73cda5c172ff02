package app.ui.adapter;

import a.a.d.b.l;
import a.a.d.b.q;
import a.a.d.b.u;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles are parallel lists. addPage appends to both, so index i gives a page and its
 * title.
 */
public class TitledPagerAdapter extends u {
    private final List<l> pages;
    private final List<String> titles;

    public TitledPagerAdapter(final q fragmentManager) {
        super(fragmentManager);
        pages = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public int a() {
        return pages.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    public void addPage(final l fragment, final String title) {
        pages.add(fragment);
        titles.add(title);
    }

    @Override
    public l c(final int position) {
        return pages.get(position);
    }
}
