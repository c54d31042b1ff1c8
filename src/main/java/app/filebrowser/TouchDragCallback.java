package app.filebrowser;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.galnero2.R;

/**
 * 触摸拖拽回调类，处理列表项的拖拽和滑动交互，支持振动反馈和滑动选择效果。
 */
public final class TouchDragCallback extends ItemTouchHelper.Callback {

    /**
     * Held only for the movement-flag lookup. Selection notices go through
     * recyclerView.getAdapter() instead.
     */
    public final RecyclerView.Adapter adapter;
    public Vibrator vibrator;
    /**滑动选择阈值 (px)，大于 0 时生效，超过该距离后触发滑动选择。初始为 -1（不启用）。*/
    public int swipeThreshold = -1;
    /**
     * These three flags are per-gesture state, and clearView clears them together.
     */
    public boolean isOverThreshold;
    public boolean hasVibrated;
    public boolean hasNotifiedAdapter;

    /**
     * 构造函数，持有适配器引用。
     *
     * @param adapter 适配器实例，用于获取和更新数据
     */
    public TouchDragCallback(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 激活时将拖拽项的投影抬高到其他子项之上，并设置translation以跟随触摸移动。
     *
     * @param recyclerView      RecyclerView实例，用于获取子View信息
     * @param viewHolder        当前正在被拖拽的ViewHolder
     * @param dX                X轴位移距离
     * @param dY                Y轴位移距离
     * @param isCurrentlyActive 标识当前是否正在拖拽
     */
    public static void drawItemWithElevation(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        if (isCurrentlyActive) {
            // The elevation is raised only on the first active frame of a drag. The tag stores the
            // original so later frames skip this block and clearView can restore it.
            if (itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float initElevation = ViewCompat.getElevation(itemView);

                // 使拖拽超过普通 item 的投影
                float maxElevation = 0f;
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view == itemView) {
                        continue;
                    }
                    float currentElevation = ViewCompat.getElevation(view);
                    if (currentElevation > maxElevation) {
                        maxElevation = currentElevation;
                    }
                }

                // Lifts the item one unit above the highest sibling. For example, siblings at 2
                // and 4 give 5; with no raised siblings the result is 1.
                ViewCompat.setElevation(itemView, maxElevation + 1f);
                itemView.setTag(R.id.item_touch_helper_previous_elevation, initElevation);

            }
        }
        // Translation is applied on every frame, active or not, so the view keeps following dX/dY
        // after release.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;

        // With no stored Float (item never raised), the elevation is left as is.
        final Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(itemView, (float) originalElevation);
        }
        // Clearing the tag lets the next drag capture a fresh original elevation.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        // 重置滑动状态
        hasVibrated = false;
        isOverThreshold = false;
        hasNotifiedAdapter = false;
    }

    /**
     * 获取拖拽移动方向标记：普通条目可左右滑动，省略项不可。
     *
     * @param viewHolder 当前的ViewHolder
     * @return 拖拽移动方向的标志位
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;

        if (viewHolder == null) return dragFlags;

        if (adapter != null && adapter instanceof FileListAdapter) {
            FileListAdapter fileAdapter = (FileListAdapter) adapter;
            int pos = viewHolder.getAdapterPosition();
            SortedList data = fileAdapter.items;

            if (data != null && pos < data.size()) {
                FileItem item = (FileItem) data.get(pos);
                if (!item.isEllipsisItem) {
                    dragFlags = makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                }
            }
        }
        return dragFlags;
    }

    /**
     * Rows are never dragged, so nothing moves.
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A completed swipe keeps the row: it is rebound, the gesture flags are cleared and the row
     * slides back to translationX 0 over 500 ms.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        if (adapter != null && adapter instanceof FileListAdapter) {
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
        hasVibrated = false;
        isOverThreshold = false;
        hasNotifiedAdapter = false;
        View itemView = holder.itemView;
        ObjectAnimator slideBack = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0.0F});
        slideBack.setDuration(500L);
        slideBack.start();
    }

    /**
     * 震动反馈
     *
     * @param view 用于获取Context的View
     */
    public final void vibrate(View view) {
        if (view == null) return;
        // The service is looked up once and cached for later pulses.
        if (vibrator == null) {
            vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Devices without a vibrator get no feedback; otherwise a 10 ms pulse is used.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(10);
        }
    }

    /**
     * 处理滑动状态及阈值判断，调整滑动选择效果。
     *
     * @param c                 画布
     * @param recyclerView      RecyclerView实例
     * @param viewHolder        当前的ViewHolder
     * @param dX               X轴位移距离
     * @param dY               Y轴位移距离
     * @param actionState      当前交互状态
     * @param isCurrentlyActive 是否处于拖拽激活状态
     */
    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        // A threshold of 0 or less disables swipe selection, and the item simply follows the
        // finger.
        if (swipeThreshold > 0) {
            // The edges are asymmetric: dX equal to -swipeThreshold counts as past the threshold,
            // but +swipeThreshold does not.
            if (dX > swipeThreshold || dX <= -swipeThreshold) {
                isOverThreshold = true;

                // 到达阈值，触发震动并将 item 固定在阈值位置
                if (!hasVibrated) {
                    // Only the first frame past the threshold vibrates and pins the view. Later
                    // frames past it leave translation untouched, so the item stays at the
                    // threshold.
                    hasVibrated = true;
                    boolean isRightSwipe = dX > 0;
                    vibrate(recyclerView);
                    itemView.setTranslationX(isRightSwipe ? swipeThreshold : -swipeThreshold);
                }
            } else {
                // Dropping back inside the threshold re-arms the vibration for the next crossing.
                isOverThreshold = false;
                hasVibrated = false;
                drawItemWithElevation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
            }

            if (!isCurrentlyActive) {
                // 抬起时，如果已超过阈值，则通知适配器一次滑动选择。
                if (isOverThreshold && !hasNotifiedAdapter) {
                    // The flag limits the selection to once per gesture until clearView runs.
                    hasNotifiedAdapter = true;
                    RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
                    // Only a FileListAdapter receives the range selection; any other adapter is
                    // ignored.
                    if (recyclerAdapter != null && recyclerAdapter instanceof FileListAdapter) {
                        ((FileListAdapter) recyclerAdapter).selectRange(viewHolder.getAdapterPosition());
                    }
                }
            }
        } else {
            drawItemWithElevation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
