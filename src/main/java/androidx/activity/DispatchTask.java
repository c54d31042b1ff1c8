package androidx.activity;

import app.photo.TaskCallback;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.RegisteredCallback;
import androidx.fragment.app.LauncherResultCallback;
import androidx.recyclerview.widget.Adapter;
import androidx.recyclerview.widget.ItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecoverAnimation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ResultHolder;
import androidx.recyclerview.widget.ViewHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dialog.PanelHost;

import app.filebrowser.FileListAdapter;
import app.filebrowser.TouchDragCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Runs one of several unrelated tasks chosen by kind. The two four-argument constructors take the
 * same values in a different order.
 */
public final class DispatchTask implements Runnable
{
	public final int index;
	public final Object owner;
	public final Object payload;
	public int kind;

	public DispatchTask(int index, ArrayList callbacks)
	{
		this(callbacks, index, null);
	}

	public DispatchTask(Object owner, int index, Object payload, int kind)
	{
		this.kind = kind;
		this.owner = owner;
		this.index = index;
		this.payload = payload;
	}

	public DispatchTask(Object owner, Object payload, int index, int kind)
	{
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
		this.index = index;
	}


	public DispatchTask(androidx.emoji2.text.EmojiInitCallback callback, int index)
	{
		this(Arrays.asList(new androidx.emoji2.text.EmojiInitCallback[]{Objects.requireNonNull(callback, "initCallback cannot be null")}), index, null);
	}

	/**
	 * The callbacks are copied, so later changes to the caller's list do not affect dispatch. A
	 * null list throws, and kind is always 4.
	 */
	public DispatchTask(List callbacks, int index, Throwable throwable)
	{
		this.kind = 4;
		if (callbacks != null)
		{
			this.payload = new ArrayList(callbacks);
			this.index = index;
			this.owner = throwable;
		} else
		{
			throw new NullPointerException("initCallbacks cannot be null");
		}
	}



	@Override
	public final void run()
	{
		switch (kind) {
			case 0:
				ActivityResultRegistry cb = (ComponentResultRegistry) owner;
				Object data = ((ResultHolder) payload).value;
				String key = (String) cb.mRcToKey.get(index);
				if (key != null) {
					RegisteredCallback entry = (RegisteredCallback) cb.mKeyToCallback.get(key);
					if (entry != null) {
						ActivityResultCallback resultCallback = entry.callback;
						if (resultCallback != null) {
							// The callback fires only if the key was in the launched set. Removing
							// the key there means the result is delivered at most once. A
							// registered callback whose key was not launched drops the result.
							if (cb.mLaunchedKeys.remove(key)) {
								((LauncherResultCallback) resultCallback).onActivityResult(data);
							}
							return;
						}
					}
					// Without a registered callback, the result is parked in
					// mParsedPendingResults.
					cb.mPendingResults.remove(key);
					cb.mParsedPendingResults.put(key, data);
				}
				break;
			case 1:
				((ComponentResultRegistry)owner).dispatchResult(index, 0, new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)payload));
				break;
			case 2:
				String[] permission = (String[])payload;
				int[] permissionState = new int[permission.length];
				Context act = (Activity)owner;
				PackageManager pm = act.getPackageManager();
				String la = act.getPackageName();

				int count = permission.length;
				// Each permission's grant state is read again from PackageManager and passed on
				// with the request code index. An empty array reports empty results.
				for (int i = 0; i < count; i++) {
					permissionState[i] = pm.checkPermission(permission[i] , la);
				}
				((permissionresult.PermissionResultCallback)act).onRequestPermissionsResult(index,permission,permissionState);
				break;
			case 3:
				PanelHost bs = (PanelHost)payload;
				com.bumptech.glide.IndexedReceiver controller = (com.bumptech.glide.IndexedReceiver)bs.delegate;
				if(controller != null)
				{
					controller.dispatch(index);
				}
				break;
			case 4:
				final List callbacks = (List) payload;
				final int N = callbacks.size();
				// Index 1 calls onInitialized on each callback. Any other index only calls
				// getClass on each, which throws on a null entry.
				if (index == 1) {
					for (int i = 0; i < N; i++) {
						((androidx.emoji2.text.EmojiInitCallback) callbacks.get(i)).onInitialized();
					}
				} else {
					for (int i = 0; i < N; i++) {
						((androidx.emoji2.text.EmojiInitCallback) callbacks.get(i)).getClass();
					}
				}
				break;
			case 5:
				boolean haveDeadItem;
				RecoverAnimation anim;

				ItemTouchHelper itemtouch = (ItemTouchHelper) owner;
				RecyclerView rv = itemtouch.mRecyclerView;
				if (rv == null || !rv.isAttachedToWindow()) {
					return;
				}
				anim = (RecoverAnimation) payload;
				if (anim.mOverridden) {
					return;
				}
				ViewHolder holder = anim.mViewHolder;
				if (holder.getAdapterPosition() == -1) {
					return;
				}
				ItemAnimator animator = itemtouch.mRecyclerView.getItemAnimator();
				// While the item animator runs, the task retries on a later post.
				if (animator != null && animator.isRunning()) {
					itemtouch.mRecyclerView.post(this);
					return;
				}
				haveDeadItem = false;
				ArrayList recoverAnimations = itemtouch.mRecoverAnimations;
				int s = recoverAnimations.size();
				for (int i = 0; i < s; i++) {
					// Any recover animation not marked pending cleanup sets haveDeadItem and
					// causes a repost.
					if (!((RecoverAnimation) recoverAnimations.get(i)).mIsPendingCleanup) {
						haveDeadItem = true;
						break;
					}
				}
				if (haveDeadItem) {
					itemtouch.mRecyclerView.post(this);
					return;
				}
				TouchDragCallback dragCallback = itemtouch.mCallback;
				// The swipe is applied only when no drag is active.
				if (dragCallback.activeDrags <= 0) {
					Adapter adapter = dragCallback.adapter;
					if (adapter != null && adapter instanceof FileListAdapter) {
						((FileListAdapter) adapter).onItemSwiped(holder.getAdapterPosition());
						dragCallback.resetItemView(holder.itemView);
					}
					if (holder == null) {
						return;
					}
					View itemView = holder.itemView;
					if (itemView == null) {
						return;
					}
					// Slides the item back to translationX 0 over 500 ms.
					ObjectAnimator slideBack = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0.0F});
					slideBack.setDuration(500L);
					slideBack.start();
				}
				break;
			case 6:
				textops.LineTranslator sgt = ((textops.LineTranslator) owner);
				sgt.translate(sgt.inputView.getText().toString(),index,((TaskCallback)payload));
				break;
			default:
				((BottomSheetBehavior)owner).startSettling(((View)payload), index, false);
		}
	}
}
