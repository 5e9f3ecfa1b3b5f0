/*
 * Feeds a fragment pager from a caller-supplied list. Position n returns the list's n-th fragment
 * and the count is the list's size, so adding a page needs only a new list entry.
 */
package app.torch.core.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the walk-through's fragments in list order.
 */
public final class WalkThroughPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<Fragment> pages;

    public WalkThroughPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> pages) {
        // Only the page on screen is moved to resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
