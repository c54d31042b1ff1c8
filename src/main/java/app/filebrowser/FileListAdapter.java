/*
 * Backs the file list's RecyclerView with the fragment's SortedList of FileItem rows, binding each
 * row's text, colors, icon or thumbnail and click handlers. Selection lives on the items
 * themselves as isSelected plus a background color string, and lastSelected holds the anchor that
 * selectRange starts from. selectItem and setItemChecked update an item in place, then report that
 * position as removed and reinserted so the row is bound again. A thumbnail not yet cached on the
 * item is loaded by a new ThumbnailLoader thread on each bind.
 */
package app.filebrowser;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.galnero2.R;

public final class FileListAdapter extends RecyclerView.Adapter
{
    /**
     * True when the night-mode bits of the configuration are set; refreshed in onCreateViewHolder
     * and read by onBindViewHolder to choose the shadow color.
     */
    public boolean uiDark;

    public final FileListFragment fragment;

    public final Context context;
    // 记录最后一次选中的文件位置
    public int lastSelected = -1;
    public SortedList items;

    public FileListAdapter(Context context, FileListFragment fragment, SortedList items)
    {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    // 选中/取消选中单个项目
    public final void selectItem(int position)
    {
        // position must be a valid index into items. The comparator ignores isSelected, so
        // updateItemAt leaves the item at the same index.
        FileItem item = (FileItem) this.items.get(position);
        if (item.isSelected)
        {
            item.isSelected = false;
            item.backgroundColor = "#00000000";
            lastSelected = -1; // 重置上次选中位置
        }
        else
        {
            item.isSelected = true;
            item.backgroundColor = "#500B92E1";
            lastSelected = position; // 更新上次选中位置
        }
        items.updateItemAt(position, item);
        // Reporting a removal and an insertion at the same index makes RecyclerView bind that row
        // again, picking up the new background color.
        notifyItemRemoved(position);
        notifyItemInserted(position);
        if (item.actionMenu != null)
            item.actionMenu.updateSelectionPopup(this.fragment);
    }

    // 设置项目选中状态
    public final void setItemChecked(int position, boolean checked)
    {
        FileItem item = (FileItem) this.items.get(position);
        // Ellipsis rows can never be checked, and a row already in the requested state is left
        // alone, so a second setAllChecked(true) changes nothing. Unlike selectItem, any change
        // here, unchecking included, moves the anchor to this position.
        if (!item.isEllipsisItem)
        {
            if (checked && !item.isSelected || (!checked && item.isSelected))
            {
                item.isSelected = checked;
                item.backgroundColor = checked ? "#500B92E1" : "#00000000";
                lastSelected = position; // 更新上次选中位置
                items.updateItemAt(position, item);
                notifyItemRemoved(position);
                notifyItemInserted(position);
                if (item.actionMenu != null)
                {
                    item.actionMenu.updateSelectionPopup(this.fragment);
                }
            }
        }
    }

    // 选中/取消选中所有项目
    public final void setAllChecked(boolean checked)
    {
        // Each index goes through setItemChecked, so changed rows are rebound one by one and the
        // anchor follows them until it is cleared after the loop.
        for (int i = 0; i < items.size(); i++)
        {
            setItemChecked(i, checked);
        }
        lastSelected = -1; // 重置上次选中位置
    }


    // 获取选中项目数量
    public final int getCheckedCount()
    {
        // A null or empty list counts as zero, and any exception while reading the items also
        // yields zero.
        try
        {
            if (items == null || items.size() <= 0)
            {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < items.size(); i++)
            {
                FileItem item = (FileItem) items.get(i);
                if (item != null && item.isSelected)
                {
                    count++;
                }
            }
            return count;
        }
        catch (Exception e)
        {
            return 0;
        }
    }


    // 检查是否有选中项
    public final boolean hasChecked()
    {
        if (items == null || items.size() <= 0)
        {
            return false;
        }
        for (int i = 0; i < items.size(); i++)
        {
            FileItem item = (FileItem) items.get(i);
            if (item != null && item.isSelected)
            {
                return true;
            }
        }
        return false;
    }

    // 处理范围选择
    public final void selectRange(int currentPosition)
    {
        // With no anchor, a valid position is simply toggled and, if that selects it, becomes the
        // anchor for the next call; -1 with no anchor does nothing.
        if (lastSelected == -1)
        {
            if (currentPosition == -1)
            {
                return;
            }
            // 如果是第一次选择,直接选中当前项
            selectItem(currentPosition);
            return;
        }

        // An anchor but no current position toggles the anchor row itself.
        if (currentPosition == -1)
        {
            selectItem(lastSelected);
            return;
        }

        // Hitting the anchor again toggles that row; if it was selected, this also clears the
        // anchor.
        if (currentPosition == lastSelected)
        {
            selectItem(lastSelected);
            return;
        }

        // 确定选择范围的起始和结束位置
        int start = Math.min(lastSelected, currentPosition);
        // Example: anchor 7 and current 3 give start 3 and end 7, so rows 3 to 7 inclusive are
        // checked; rows already checked and ellipsis rows stay as they are.
        int end = Math.max(lastSelected, currentPosition);

        // 选中范围内所有项
        for (int i = start; i <= end; i++)
        {
            setItemChecked(i, true);
        }

        // 重置 lastSelected
        lastSelected = -1;
    }

    @Override
    public final int getItemCount()
    {
        return this.items == null ? 0: this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FileViewHolder fileHolder = (FileViewHolder) holder;

        // Positions past the end of the list leave the holder untouched, keeping whatever it last
        // showed.
        if (position >= this.items.size())
        {
            return;
        }

        View itemView = fileHolder.itemView;
        if (itemView != null)
        {
            // Every bind, including a rebind after a selection change, fades the row in over 200
            // ms.
            ObjectAnimator.ofFloat(itemView, "alpha", 0, 1).setDuration(200).start();
            FileItem fileItem = (FileItem) this.items.get(position);

            Drawable thumbnail = fileItem.thumbnail;
            String name = fileItem.name;
            fileHolder.nameText.setText(name);

            TextView timeText = fileHolder.timeText;
            timeText.setText(fileItem.subtitle);
            fileHolder.itemView.setBackgroundColor(Color.parseColor(fileItem.backgroundColor));

            ImageView iconView = fileHolder.iconView;
            // Resource 0 clears the image a recycled holder's icon view held, and the tag records
            // the item this view was last bound for.
            iconView.setImageResource(0);
            iconView.setTag(fileItem);

            fileHolder.shadowLayout.setLayoutBackground(fileItem.primaryColor);

            // In light mode the item's own secondary color is the shadow; in dark mode every row
            // uses one fixed shadow color.
            if (!this.uiDark)
            {
                fileHolder.shadowLayout.setShadowColor(fileItem.secondaryColor);
            }
            else
            {
                fileHolder.shadowLayout.setShadowColor(Color.parseColor("#30000000"));
            }

            if (fileItem.isImage)
            {
                iconView.setVisibility(View.GONE);
                fileHolder.thumbnailView.setVisibility(View.VISIBLE);
                // Images inside a zip are loaded in mode 0, which reads the entry from
                // item.zipFile; other images use mode 1. Either way a new thread starts on each
                // bind while item.thumbnail is null, and a cached thumbnail is set directly.
                if (fileItem.hasFileHeader)
                {
                    if (thumbnail == null)
                    {
                        Thread thread = new Thread(new ThumbnailLoader(this, fileItem,
                                fileHolder.thumbnailView, 0));
                        thread.start();
                    }
                    else
                    {
                        fileHolder.thumbnailView.setImageDrawable(thumbnail);
                    }
                }
                else // 非fileInfo的时候
                {
                    if (thumbnail == null)
                    {
                        Thread thread = new Thread(new ThumbnailLoader(this, fileItem,
                                fileHolder.thumbnailView, 1));
                        thread.start();
                    }
                    else
                    {
                        fileHolder.thumbnailView.setImageDrawable(thumbnail);
                    }
                }
            }
            else
            {
                iconView.setVisibility(View.VISIBLE);
                fileHolder.thumbnailView.setVisibility(View.GONE);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setImageDrawable(fileItem.icon);
            }

            iconView.setColorFilter(fileItem.iconTint);

            // Setting VISIBLE for other rows undoes a hide left on a recycled holder by an earlier
            // ellipsis row.
            if (fileItem.isEllipsisItem)
                fileHolder.timeText.setVisibility(View.GONE);
             else
                fileHolder.timeText.setVisibility(View.VISIBLE);

            // The listener keeps the bind-time position, which selectItem later uses as the index
            // into items.
            fileHolder.itemView.setOnClickListener(
                    new ItemClickListener(this, fileItem, position));

            fileHolder.itemView.setOnLongClickListener(
                    new ItemLongClickListener(this, fileItem));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filelist_item, parent, false);
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps the night bits. It is
        // re-read whenever a row view is created, and every later bind uses it.
        uiDark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return new FileViewHolder(view);
    }
}
