/*
 * Wraps one deferred callback in a Runnable, and kind selects the work. Kind 1 sends a failed
 * intent-sender result through an ActivityResultRegistry. Kind 2 answers a permission request on
 * an Activity by checking each permission's current grant state. Kind 4 notifies a list of
 * EmojiCompat init callbacks. What owner, payload and index hold depends on kind, and each
 * constructor fills them for one of these uses.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultRegistry;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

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

	/**
	 * Both four-argument constructors store the same fields, and only the parameter order differs,
	 * so the argument types pick the overload.
	 */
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


	public DispatchTask(androidx.emoji2.text.EmojiCompat.InitCallback callback, int index)
	{
		this(Arrays.asList(new androidx.emoji2.text.EmojiCompat.InitCallback[]{Objects.requireNonNull(callback, "initCallback cannot be null")}), index, null);
	}

	/**
	 * Copies the list, so later changes to the caller's list do not change who is notified. A null
	 * list throws, so no task is built.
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
			// Result code 0 is Activity.RESULT_CANCELED, and the exception travels in the result
			// intent as an extra.
			case 1:
				((ActivityResultRegistry)owner).dispatchResult(index, 0, new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)payload));
				break;
			case 2:
				String[] permissions = (String[])payload;
				int[] grantResults = new int[permissions.length];
				Context activity = (Activity)owner;
				PackageManager pm = activity.getPackageManager();
				String packageName = activity.getPackageName();

				int count = permissions.length;
				// Each entry is the grant state as it stands now. The owner activity must also
				// implement OnRequestPermissionsResultCallback, or the cast below fails.
				for (int i = 0; i < count; i++) {
					grantResults[i] = pm.checkPermission(permissions[i] , packageName);
				}
				((ActivityCompat.OnRequestPermissionsResultCallback)activity).onRequestPermissionsResult(index,permissions,grantResults);
				break;
			case 4:
				final List callbacks = (List) payload;
				final int size = callbacks.size();
				// Only index 1 calls onInitialized, once on each callback in list order.
				if (index == 1) {
					for (int i = 0; i < size; i++) {
						((androidx.emoji2.text.EmojiCompat.InitCallback) callbacks.get(i)).onInitialized();
					}
				} else {
					for (int i = 0; i < size; i++) {
						((androidx.emoji2.text.EmojiCompat.InitCallback) callbacks.get(i)).getClass();
					}
				}
				break;
		}
	}
}
