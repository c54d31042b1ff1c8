/*
 * Handles clicks in one of three modes, chosen by the constructor used. Kind 0 carries out an
 * android:onClick attribute: on the first click it finds a public method with the given name on
 * the view's context chain, caches the method and its context, and then calls it on every click.
 * Kind 1 saves a switch's state to preferences and shows or hides two edit fields to match it.
 * Kind 2 reads a list item's title, selects the text after its first colon in the editor and opens
 * a translation popup. The fields hold different types in each mode.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.font.DispatchRunnable;
import app.photo.ListItem;

import com.milelia.PopupWorker;
import com.milelia.ResultViewHolder;
import com.milelia.TranslationPopup;
import com.milelia.TranslationsListPopup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewClickHandler implements View.OnClickListener {
	public final int kind;
	public final Object view;
	public final Object name;
	public Object context;
	public Object method;
	
	@Override
    public final void onClick(final View v) {
		switch(kind) {
			case 0:
				// method and context start out null, so only the first click pays for the
				// reflective search.
				if(method == null) {
					View wrapper = (View)view;
					// Walk up the context chain looking for the android:onClick target method
					for(Context context = wrapper.getContext(); context != null; ) {
                        Method method = null;
						try {
                            // Restricted contexts are skipped, and the search moves on to their
                            // base context.
                            if(!context.isRestricted()) {
                                method = context.getClass().getMethod((String)name, View.class);
                            }
						} catch(NoSuchMethodException ignored) {
						}
						if(method != null) {
							this.method = method;
							this.context = context;
							break;
						}
						// Only a ContextWrapper has a base context to unwrap; any other context
						// ends the search.
						if(context instanceof ContextWrapper) {
							context = ((ContextWrapper)context).getBaseContext();
						} else {
							context = null;
						}
					}
					// This checks the field, since the loop's local variable is out of scope here;
					// it is still null only if no context in the chain had the method.
					if(method == null) {
						int id = wrapper.getId();
					    // The resource name is added to the message only when the view has an id.
					    String idText = id == View.NO_ID ? "" : " with id '" + wrapper.getContext().getResources().getResourceEntryName(id) + "'";
						throw new IllegalStateException("Could not find method " + (String)name + "(View) in a parent or ancestor Context for android:onClick attribute defined on view " + String.valueOf(wrapper.getClass()) + idText);
					}
				}
				try {
					((Method)method).invoke((Context)context, v);
				} catch(IllegalAccessException e) {
					throw new IllegalStateException("Could not execute non-public method for android:onClick", e);
				} catch(InvocationTargetException e) {
					throw new IllegalStateException("Could not execute method for android:onClick", e);
				}
				break;
			case 1:
				SharedPreferences.Editor editor = ((TranslationPopup)context).prefs.edit();
				// commit writes synchronously, so the switch state is stored before the fields
				// change visibility.
				editor.putBoolean("谷歌代理开关", ((Switch)view).isChecked()).commit();
				((EditText)name).setVisibility(((Switch)view).isChecked() ? View.VISIBLE : View.GONE);
				((EditText)method).setVisibility(((Switch)view).isChecked() ? View.VISIBLE : View.GONE);
				break;
			default:
				try {
					String title = ((ListItem)((DispatchRunnable)context).owner).title;
					// With no colon in the title the click does nothing. For "en:Hello" the colon
					// is at 2, so characters 3 to 8 of that item's line are selected.
					int colonIndex = title.indexOf(":");
					if(colonIndex != -1) {
						TranslationsListPopup listPopup = (TranslationsListPopup)((PopupWorker)((DispatchRunnable)context).context).owner;
						// Select the text after the colon
						listPopup.editor.setSelectionRegion(((ListItem)((DispatchRunnable)context).owner).id, colonIndex + 1, ((ListItem)((DispatchRunnable)context).owner).id, title.length());
						new TranslationPopup(listPopup.context, listPopup.editor, (String)name, ((StringBuilder)view).toString(), (String)name, new ResultViewHolder(this)).showPopupWindow();
					}
				} catch(Exception ignored) {
				}
				break;
		}
    }
	
	/**
	 * Leaves method and context null, so the lookup in onClick runs on the first click.
	 */
	public ViewClickHandler(View view,String name) {
        kind = 0;
        this.view = view;
        this.name = name;
    }
	
	public ViewClickHandler(TranslationPopup popup,Switch toggle,EditText firstField,EditText secondField) {
	    kind = 1;
	    this.context = popup;
	    this.view = toggle;
	    this.name = firstField;
	    this.method = secondField;
	}
	
	public ViewClickHandler(DispatchRunnable runnable,String text,StringBuilder builder,TextView textView) {
        kind = 2;
        this.context = runnable;
        this.name = text;
        this.view = builder;
        this.method = textView;
	}
}
