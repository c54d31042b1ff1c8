package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import app.res.AlertDialogAttrs;

import com.galnero2.R;

/**
 * Holds the views and layout ids for an alert dialog. The ids are read from the theme's
 * alertDialogStyle.
 */
public final class AlertDialogController {
	public Button positiveButton;
	public Button negativeButton;
	public Button neutralButton;
	public NestedScrollView scrollView;
	public Drawable icon;
	public ListAdapter listAdapter;
	public final AlertDialogImpl dialog;
	public final Window window;
	public int iconId = 0;
	public ImageView iconView;
	public AlertController$RecycleListView listView;
	public CharSequence title;
	public TextView titleView;
	public TextView messageView;
	public View customPanel;
	public int checkedItem = -1;
	public final int layoutRes;
	public final DialogWindowHelper dialogHandler;
	public final Context context;
	public final DialogButtonListener buttonHandler = new DialogButtonListener(0, this);
	public final boolean centerTitle;
	public final int listLayoutRes;
	public final int singleChoiceLayoutRes;
	public final int listItemLayoutRes;

	public AlertDialogController(Context context,AlertDialogImpl dialog,Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		this.dialogHandler = new DialogWindowHelper(dialog);
		// The indices read below are positions in AlertDialogAttrs.ALERT_DIALOG, so reordering
		// that array changes which attribute each field gets. A resource id of 0 means the
		// attribute is unset.
		TypedArray array = context.obtainStyledAttributes(null, AlertDialogAttrs.ALERT_DIALOG, R.attr.alertDialogStyle, 0);
		this.layoutRes = array.getResourceId(0, 0);
		array.getResourceId(2, 0);
		this.listLayoutRes = array.getResourceId(4, 0);
		array.getResourceId(5, 0);
		this.listItemLayoutRes = array.getResourceId(7, 0);
		this.singleChoiceLayoutRes = array.getResourceId(3, 0);
		this.centerTitle = array.getBoolean(6, true);
		array.getDimensionPixelSize(1, 0);
		array.recycle();
		// Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content
		// is set, hence the call here in the constructor.
		dialog.getDelegate().requestWindowFeature(1);
	}

	/**
	 * With no viewToInflate, otherVG is used, inflated first if it is a ViewStub. Otherwise
	 * otherVG is detached from its parent and viewToInflate is used. A ViewStub inflates only
	 * once. If both arguments are null, null is returned.
	 */
	public static ViewGroup resolveViewGroup(View viewToInflate, View otherVG) {
		ViewGroup viewGroup;
		if(viewToInflate == null) {
			viewGroup = (ViewGroup)(otherVG instanceof ViewStub ? ((ViewStub)otherVG).inflate() : otherVG);
		} else {
			if(otherVG != null) {
				ViewParent viewParent = otherVG.getParent();
				if(viewParent instanceof ViewGroup) {
					((ViewGroup)viewParent).removeView(otherVG);
				}
			}
			viewGroup = (ViewGroup)(viewToInflate instanceof ViewStub ? ((ViewStub)viewToInflate).inflate() : viewToInflate);
		}
		return viewGroup;
	}
	
	/**
	 * Direction -1 tests for content above and 1 tests for content below. Hidden indicators become
	 * INVISIBLE rather than GONE, so they keep their layout space.
	 */
	public static void updateScrollIndicators(View view,View topIndicator,View bottomIndicator) {
		if(topIndicator != null) {
			topIndicator.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
		}
		if(bottomIndicator != null) {
			bottomIndicator.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
