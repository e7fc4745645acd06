/*
 * A ViewPager2 adapter whose pages are the fragment instances held in a public, mutable list. Each
 * page's item id is its fragment's hashCode, and containsItem looks for that id again in the list.
 * Together these two methods let the adapter tell which pages still exist after the list changes.
 */
package nl.raltalin.kijk.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubNavigationPagerAdapter extends FragmentStateAdapter {
    public List fragments;

    public SubNavigationPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        // The list starts empty, so getItemCount is 0 until a caller fills fragments.
        this.fragments = new ArrayList();
    }

    @Override
    public final boolean containsItem(long itemId) {
        // A linear scan of the list. Setting the iterator to null when the list runs out marks
        // "not found". For example, with fragments [A, B], the id B.hashCode() returns true.
        Iterator it = this.fragments.iterator();
        while (true) {
            if (!it.hasNext()) {
                it = null;
                break;
            } else if (((Fragment) it.next()).hashCode() == itemId) {
                break;
            }
        }
        return it != null;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns the instance stored in the list rather than building a new fragment.
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final long getItemId(int position) {
        // The int hashCode widens to long, which is the same value containsItem compares against.
        return ((Fragment) this.fragments.get(position)).hashCode();
    }
}
