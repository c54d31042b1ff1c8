package app.filebrowser;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l0_2;
import androidx.recyclerview.widget.n1_2;
import androidx.recyclerview.widget.s1_2;

import com.galnero2.R;

import g0.q0_2;

/**
 * 触摸拖拽回调类，处理列表项的拖拽和滑动交互，支持振动反馈和滑动选择效果。
 */
public final class TouchDragCallback {

    /**
     * Held only for the movement-flag lookup. Selection notices go through
     * recyclerView.getAdapter() instead.
     */
    public final l0_2 adapter;
    /**
     * timeInterpolator ramps auto-scroll speed over the first 2000 ms of a scroll.
     * distanceInterpolator scales it by how far the item is out of bounds.
     */
    public static final anim.ScrollInterpolator timeInterpolator = new anim.ScrollInterpolator(1);
    public static final anim.ScrollInterpolator distanceInterpolator = new anim.ScrollInterpolator(2);
    public Vibrator vibrator;
    /**
     * -1 means not yet loaded. It is read lazily because the dimension needs a RecyclerView's
     * resources.
     */
    public int maxDragScroll = -1;
    /**滑动选择阈值 (px)，大于 0 时生效，超过该距离后触发滑动选择。初始为 -1（不启用）。*/
    public int swipeThreshold = -1;
    /**
     * These three flags are per-gesture state, and resetItemState clears them together.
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
    public static void drawItemWithElevation(RecyclerView recyclerView, n1_2 viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        if (isCurrentlyActive) {
            // The elevation is raised only on the first active frame of a drag. The tag stores the
            // original so later frames skip this block and resetItemState can restore it.
            if (itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float initElevation = q0_2.i(itemView);

                // 使拖拽超过普通 item 的投影
                float maxElevation = 0f;
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view == itemView) {
                        continue;
                    }
                    float currentElevation = q0_2.i(view);
                    if (currentElevation > maxElevation) {
                        maxElevation = currentElevation;
                    }
                }

                // Lifts the item one unit above the highest sibling. For example, siblings at 2
                // and 4 give 5; with no raised siblings the result is 1.
                q0_2.s(itemView, maxElevation + 1f);
                itemView.setTag(R.id.item_touch_helper_previous_elevation, initElevation);

            }
        }
        // Translation is applied on every frame, active or not, so the view keeps following dX/dY
        // after release.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    public final void resetItemState(n1_2 viewHolder) {
        View itemView = viewHolder.itemView;

        // With no stored Float (item never raised), the elevation is left as is.
        final Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            q0_2.s(itemView, (float) originalElevation);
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
     * 获取拖拽移动方向标记，当前始终返回0。
     *
     * @param viewHolder 当前的ViewHolder
     * @return 拖拽移动方向的标志位
     */
    public final int getItemMovementFlags(n1_2 viewHolder) {
        int dragFlags = 0;

        if (viewHolder == null) return dragFlags;

        if (adapter != null && adapter instanceof FileListAdapter) {
            FileListAdapter fileAdapter = (FileListAdapter) adapter;
            int pos = viewHolder.getAdapterPosition();
            s1_2 data = fileAdapter.items;

            if (data != null && pos < data.c) {
                FileItem item = (FileItem) data.c(pos);
            }
        }
        return dragFlags;
    }

    /**
     * 计算拖拽到边缘时的自动滚动量。
     *
     * @param recyclerView RecyclerView实例，用于获取资源维度
     * @return 本帧的滚动距离
     */
    public final int interpolateScrollAmount(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, long msSinceStartScroll) {
        // 获取拖拽最大滚动速度
        if (maxDragScroll == -1) {
            // 初始化默认值
            maxDragScroll = recyclerView.getResources().getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
        }
        final int maxScroll = maxDragScroll;
        final int absOutOfBounds = Math.abs(viewSizeOutOfBounds);
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        // Calculate the ratio of how far out of bounds the element is.
        final float outOfBoundsRatio = Math.min(1f, absOutOfBounds * 1f / viewSize);
        final int cappedScroll = (int) (direction * maxScroll * distanceInterpolator.getInterpolation(outOfBoundsRatio));
        final float timeRatio;
        // Speed ramps linearly over 2000 ms, then stays at full. For example, 500 ms gives a time
        // ratio of 0.25.
        if (msSinceStartScroll > 2000) {
            timeRatio = 1f;
        } else {
            timeRatio = msSinceStartScroll / (float) 2000;
        }
        final int value = (int) (cappedScroll * timeInterpolator.getInterpolation(timeRatio));
        if (value == 0) {
            // Never returns 0, so scrolling cannot stall. It moves at least one pixel toward the
            // overflow, and an overflow of exactly 0 yields -1.
            return viewSizeOutOfBounds > 0 ? 1 : -1;
        }
        return value;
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
     * @param recyclerView      RecyclerView实例
     * @param viewHolder        当前的ViewHolder
     * @param dX               X轴位移距离
     * @param dY               Y轴位移距离
     * @param actionState      当前交互状态
     * @param isCurrentlyActive 是否处于拖拽激活状态
     */
    public final void handleSwipeState(RecyclerView recyclerView, n1_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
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
                    // The flag limits the selection to once per gesture until resetItemState runs.
                    hasNotifiedAdapter = true;
                    l0_2 recyclerAdapter = recyclerView.getAdapter();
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
