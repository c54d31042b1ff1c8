package app.filebrowser;

import android.view.View;

import androidx.recyclerview.widget.s1_2;

import java.util.ArrayList;

/**
 * The long press is always consumed, so no click follows. This holds even with no menu, an empty
 * list or a read error.
 */
public final class ItemLongClickListener implements View.OnLongClickListener
{
    public final FileListAdapter adapter;
    public final FileItem item;

    public ItemLongClickListener(FileListAdapter adapter, FileItem fileItem)
    {
        this.adapter = adapter;
        this.item = fileItem;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        FileItem item = this.item;
        if (item.actionMenu != null)
        {
            ArrayList selected = new ArrayList();
            FileListAdapter adapter = this.adapter;
            if (adapter.hasChecked())
            {
                ArrayList checkedItems = new ArrayList();

                try
                {
                    s1_2 items = adapter.items;
                    if (items == null || items.c <= 0)
                    {
                        return true;
                    }

                    // Any exception while reading the list also ends in a consumed long press.
                    for (int i = 0; i < adapter.items.c; ++i)
                    {
                        FileItem current = (FileItem) adapter.items.c(i);
                        if (current != null && current.checked)
                        {
                            checkedItems.add(current);
                        }
                    }
                }
                catch (Exception e)
                {
                    return true;
                }
            }
            else
            {
                selected.add(item);
            }
        }
        return true;
    }
}
