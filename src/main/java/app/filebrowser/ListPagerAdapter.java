package app.filebrowser;

import androidx.fragment.app.w_2;

import java.util.List;

/**
 * The page count is the size of the given fragment list.
 */
public final class ListPagerAdapter extends androidx.viewpager2.adapter.d_2
{
    public final List fragments;

    public ListPagerAdapter(w_2 host, List fragments)
    {
        super(host);
        this.fragments = fragments;
    }

    @Override
    public final int getItemCount()
    {
        return fragments.size();
    }
}
