/*
 * Feeds ViewPager2 from a fixed list of pages: the page count is the list's size, and each
 * position returns the Fragment stored there, so every element must be a Fragment.
 */
package app.filebrowser;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class ListPagerAdapter extends FragmentStateAdapter
{
    public final List fragments;

    public ListPagerAdapter(FragmentActivity host, List fragments)
    {
        super(host);
        this.fragments = fragments;
    }

    @Override
    public final int getItemCount()
    {
        return fragments.size();
    }

    @Override
    public final Fragment createFragment(int position)
    {
        return (Fragment) fragments.get(position);
    }
}
