package com.galnero;

import android.view.View;

/**
 * The "申请" button of the storage-permission popup: asks for the permission again (the settings
 * screen or the runtime request) and closes the popup.
 */
public final class PermissionClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public PermissionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hasStoragePermission(true);
		if (activity.popup != null) {
			activity.popup.dismiss();
		}
	}
}
