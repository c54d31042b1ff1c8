/*
 * Handles a long press on a row. Only when the pressed item has an action menu does it collect
 * rows: every selected row when any is selected, otherwise just the pressed one. It returns true
 * on every path, so the press is consumed and no click follows.
 */
package app.filebrowser;

import android.view.View;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;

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
        if (item.actionMenu != null)
        {
            ArrayList selected = new ArrayList();
            if (adapter.hasChecked())
            {
                ArrayList checkedItems = new ArrayList();

                // An empty list or a failure while scanning ends the handler early, still
                // reporting the press as handled.
                try
                {
                    SortedList items = adapter.items;
                    if (items == null || items.size() <= 0)
                    {
                        return true;
                    }

                    for (int i = 0; i < adapter.items.size(); ++i)
                    {
                        FileItem current = (FileItem) adapter.items.get(i);
                        if (current != null && current.isSelected)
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
