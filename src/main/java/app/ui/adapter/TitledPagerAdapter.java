/*
 * Supplies a ViewPager with fixed fragments and their tab titles, kept in two parallel lists.
 * addPage is the only method that appends, and it adds to both lists, so index i gives both a
 * fragment and its title. The count is read from the list size, so pages added after the adapter
 * is attached need notifyDataSetChanged.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;
    private final List<String> titles;

    public TitledPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
        pages = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addPage(final Fragment fragment, final String title) {
        pages.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(final int position) {
        return pages.get(position);
    }
}
