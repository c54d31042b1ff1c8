package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertController$RecycleListView;

import app.bytes.ByteArrayResource;
import app.charmap.CharTrie;
import app.font.Entry;
import app.handle.HandleDescriptor;
import app.handler.ClickHandler;
import app.listener.SelectionListener;
import app.lua.InternedKey;
import app.lua.LuaValue;
import app.model.ListElement;
import app.options.DecodeOptions;
import app.resource.BitmapResource;
import app.text.CursorUtils;
import app.text.TrieEdge;
import app.text.TrieNode;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.github.rosemoe.sora.widget.x_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * What data and position mean depends on kind and on the constructor used. Each method casts data
 * to its own type and throws ClassCastException if data holds something else.
 */
public final class TypedHolder implements SelectionListener, ClickHandler {
	public Object data;
	public int position;
	public int kind;
	
    /**
     * position names the dragged handle: 1 is left, 2 is right, and anything else is the insert
     * cursor. The selection follows the touch point.
     */
    public final void moveHandleSelection(MotionEvent event) {
	    HandleDescriptor insertHandle;
		switch(position) {
			case 1:
				insertHandle = ((x_2)data).a.getLeftHandleDescriptor();
				break;
			case 2:
				insertHandle = ((x_2)data).a.getRightHandleDescriptor();
				break;
			default:
				insertHandle = ((x_2)data).a.getInsertHandleDescriptor();
				break;
		}
		HandleDescriptor leftHandleDescriptor;
		if(position == 1) {
			leftHandleDescriptor = ((x_2)data).a.getRightHandleDescriptor();
		} else {
			leftHandleDescriptor = ((x_2)data).a.getLeftHandleDescriptor();
		}
		// The x is shifted by the handle width toward its tip: right when b is 1, left for any
		// other non-zero b, and not at all when b is 0. For example, offset 100, touch 30, width
		// 20 and b 1 give 150. The y is raised by the handle height.
		float posX = ((x_2)data).b.d() + event.getX() + (insertHandle.b == 0 ? 0 : insertHandle.a.width()) * (insertHandle.b == 1 ? 1 : -1);
		float posY = event.getY() + ((x_2)data).b.e() - insertHandle.a.height();
        // The high 32 bits of the packed point position hold the line. A line outside the document
        // drops the event.
        int line = (int) (((x_2)data).a.getPointPosition(0, posY) >> 32);
        if (line < 0 || line >= ((x_2)data).a.getLineCount()) {
            return;
        }
        int column = CursorUtils.getSecond(((x_2)data).a.getPointPosition(posX, posY));
        int currentStartLine = position == 2 ? ((x_2)data).a.getCursor().d.b : ((x_2)data).a.getCursor().c.b;
        int currentStartColumn = position == 2 ? ((x_2)data).a.getCursor().d.c : ((x_2)data).a.getCursor().c.c;
        int anchorLine = position == 2 ? ((x_2)data).a.getCursor().c.b : ((x_2)data).a.getCursor().d.b;
        int anchorColumn = position == 2 ? ((x_2)data).a.getCursor().c.c : ((x_2)data).a.getCursor().d.c;
        // Nothing happens while the handle stays on its current position. A selection handle is
        // also not allowed onto the opposite end, because that would empty the selection.
        if (line != currentStartLine || column != currentStartColumn) {
            if (position != 0 && line == anchorLine && column == anchorColumn) {
                return;
            }
			switch(position) {
				case 0:
					((x_2)data).a.cancelAnimation();
					((x_2)data).a.setSelection(line,column,false,2);
					return;
				case 1:
					if(anchorLine < line || anchorLine == line && anchorColumn < column){
						// Handles crossed: this handle becomes the right one and the two swap roles
						if(RectF.intersects(insertHandle.a, leftHandleDescriptor.a)) {
							return;
						}
						((x_2)data).c(((x_2)data).e, false);
						((x_2)data).e = 2;
						((x_2)data).c(((x_2)data).e, true);
						// Position and the u/v slots swap together, so each holder's position
						// keeps matching the slot that holds it.
						position = 2;
						TypedHolder handle = ((x_2)data).v;
						handle.position = 1;
						((x_2)data).v = ((x_2)data).u;
						((x_2)data).u = handle;
						((x_2)data).a.setSelectionRegion(anchorLine, anchorColumn, line, column, false, 2);
						return;
					}
					((x_2)data).a.setSelectionRegion(line, column, anchorLine, anchorColumn, false, 2);
					return;
				case 2:
					if(anchorLine > line || anchorLine == line && anchorColumn > column){
						// Handles crossed: this handle becomes the left one and the two swap roles
						if(RectF.intersects(insertHandle.a, leftHandleDescriptor.a)) {
							return;
						}
						((x_2)data).c(((x_2)data).e, false);
						((x_2)data).e = 1;
						((x_2)data).c(1, true);
						position = 1;
						TypedHolder handle = ((x_2)data).u;
						handle.position = 2;
						((x_2)data).u = ((x_2)data).v;
						((x_2)data).v = handle;
						((x_2)data).a.setSelectionRegion(line, column, anchorLine, anchorColumn, false, 2);
						return;
					}
					((x_2)data).a.setSelectionRegion(anchorLine, anchorColumn, line, column, false, 2);
					return;
				default:
					return;
			}
        }
	}
	
	public final int currentInt() {
		return ((int[])data)[position];
	}
	
	/**
	 * Builds the dialog from the AlertParams in data, using position as the theme. A custom title
	 * replaces both the title and the icon.
	 */
	public final AlertDialogImpl createDialog() {
		AlertDialogImpl dialog = new AlertDialogImpl(((AlertParams)data).context, position);
		View view = ((AlertParams)data).customTitle;
		AlertDialogController controller = dialog.controller;
		if(view != null) {
			controller.customPanel = view;
		} else {
			CharSequence title = ((AlertParams)data).title;
			if(title != null) {
				controller.title = title;
				if(controller.titleView != null) {
					controller.titleView.setText(title);
				}
			}
			Drawable icon = ((AlertParams)data).icon;
			if(icon != null) {
				controller.icon = icon;
				// Clearing iconId lets the drawable take precedence over a resource icon.
				controller.iconId = 0;
				if(controller.iconView != null) {
					controller.iconView.setVisibility(View.VISIBLE);
					controller.iconView.setImageDrawable(icon);
				}
			}
		}
		if(((AlertParams)data).adapter != null) {
			AlertController$RecycleListView listView = (AlertController$RecycleListView)((AlertParams)data).inflater.inflate(controller.listLayoutRes, null);
			int itemLayoutRes;
			if(((AlertParams)data).singleChoice) {
				itemLayoutRes = controller.listItemLayoutRes;
			} else {
				itemLayoutRes = controller.singleChoiceLayoutRes;
			}
			controller.listAdapter = ((AlertParams)data).adapter != null ? ((AlertParams)data).adapter : new CheckedListAdapter(((AlertParams)data).context, itemLayoutRes);
			controller.checkedItem = ((AlertParams)data).checkedItem;
			if(((AlertParams)data).onClickListener != null) {
				listView.setOnItemClickListener(new ListItemClickListener((AlertParams)data, 0, controller));
			}
			if(((AlertParams)data).singleChoice) {
				listView.setChoiceMode(1);
			}
			controller.listView = listView;
		}
		((AlertParams)data).getClass();
		// Cancelable and cancel-on-outside-touch are always true here. The cancel and dismiss
		// listeners are always cleared, and only the key listener is carried over.
		dialog.setCancelable(true);
		((AlertParams)data).getClass();
		dialog.setCanceledOnTouchOutside(true);
		((AlertParams)data).getClass();
		dialog.setOnCancelListener(null);
		((AlertParams)data).getClass();
		dialog.setOnDismissListener(null);
		DialogInterface.OnKeyListener keyListener = ((AlertParams)data).onKeyListener;
		if(keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		return dialog;
	}
    
	/**
	 * Returns the first stored key equal to the argument, so equal keys share one instance. This
	 * relies on InternedKey's equals and hashCode.
	 */
	public final InternedKey intern(InternedKey key) {
		InternedKey existing = (InternedKey)((Hashtable)data).get(key);
		if(existing != null) {
			return existing;
		}
		((Hashtable)data).put(key, key);
		return key;
	}
	
	/**
	 * Shrinks data to a one-element array holding values[position]. It then clears the old slot
	 * and resets position to 0. For example, position 3 of 5 leaves kept[0] = values[3].
	 */
	public final void keepOnly() {
		LuaValue[] values = ((LuaValue[])data);
		LuaValue[] kept = new LuaValue[1];
		kept[0] = values[position];
		data = kept;
		values[position] = null;
		position = 0;
	}
	
	@Override
    public final boolean onClick(View v) {
		((BottomSheetBehavior)data).C(position);
		return true;
	}
	
	/**
	 * List iterator state: position is the index returned by the next call to next().
	 */
	public final boolean hasNext() {
		return position < ((List)data).size();
	}
	
	public final ListElement next() {
		if(!hasNext()) {
			throw new NoSuchElementException();
		}
		return (ListElement)((List)data).get(position++);
	}
	
	@Override
    public final BitmapResource transcode(BitmapResource resource, DecodeOptions options) {
        Bitmap bitmap = (Bitmap)resource.get();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress((Bitmap.CompressFormat)data, position, stream);
		resource.recycle();
        return new ByteArrayResource(stream.toByteArray());
    }

	public final void addWord(String word,Enum type) {
		// position records the longest word length added so far.
		position = Math.max(word.length(), position);
		insertWord(((TrieNode)data), word, 0, word.length(), type);
	}
	
	/**
	 * Inserts word[index, index+length) one character per level. An empty word throws at charAt.
	 */
	public static void insertWord(TrieNode trieNode,CharSequence word,int index,int length,Enum type) {
		char c = word.charAt(index);
		TrieNode child = (TrieNode)trieNode.children.get(c);
		if(child == null) {
			child = new TrieNode();
			CharTrie map = trieNode.children;
			// Bucket of the character in the child map
			int bucket = Math.abs(c * 64 * ((c & 1) != 0 ? 3 : 1) ^ c) % 64;
			// Each bucket is a linked chain with heads holding its first edge and tails its last
			// edge. New edges are appended at the tail. The bucket always equals c & 63, because
			// the multiplied term has its low six bits clear; for example, 'a' (97) goes to bucket
			// 33.
			TrieEdge[] tails = (TrieEdge[])map.tails;
			// A null tail marks an empty bucket, which is started with one edge that is both head
			// and tail.
			if(tails[bucket] != null) {
				TrieEdge edge = ((TrieEdge[])map.heads)[bucket];
				while(edge != null && edge.key != c) {
					edge = edge.next;
				}
				if(edge == null) {
					TrieEdge tail = ((TrieEdge[])map.tails)[bucket];
					edge = new TrieEdge();
					tail.next = edge;
					((TrieEdge[])map.tails)[bucket] = edge;
				}
				edge.key = c;
				edge.value = child;
			} else {
				((TrieEdge[])map.heads)[bucket] = tails[bucket] = new TrieEdge();
				TrieEdge edge = tails[bucket];
				edge.key = c;
				edge.value = child;
			}
		}
		// Only the node for the last character gets the type. Intermediate nodes keep whatever
		// value they had.
		if(length == 1) {
			child.value = type;
		} else {
			insertWord(child, word, index + 1, length - 1, type);
		}
	}
	
	public TypedHolder(Context context){
		this(context, AlertDialogImpl.resolveDialogTheme(context, 0));
	}
	
	public TypedHolder(Context context,int theme){
	    kind = 0;
	    // The wrapper uses the resolved theme, while position keeps the theme as passed, possibly
	    // 0. createDialog hands position to AlertDialogImpl.
	    this.data = new AlertParams(new ContextThemeWrapper(context, AlertDialogImpl.resolveDialogTheme(context, theme)));
		this.position = theme;
	}
	
	public TypedHolder(int position,int kind,Object data){
		this.kind = kind;
	    this.data = data;
		this.position = position;
	}
	
	public TypedHolder(ArrayList list){
		kind = 9;
		this.data = list;
	}
	
	/**
	 * shift must be between 0 and the builder's length inclusive; anything else throws
	 * IllegalArgumentException.
	 */
	public TypedHolder(int shift,StringBuilder builder){
		kind = 5;
		this.data = builder;
		this.position = shift;
		if(!(position < 0 || position > ((StringBuilder)data).length())) {
			return;
		}
		throw new IllegalArgumentException("invalid shiftLeft");
	}
	
	public TypedHolder(int position,Entry[] entries){
		kind = 1;
		this.position = position;
		this.data = entries;
	}
	
	public TypedHolder(){
		this(12);
	}
	
	/**
	 * Unknown kinds fall back to kind 2, meaning JPEG at quality 100 for transcode.
	 */
	public TypedHolder(int kind){
		this.kind = kind;
		switch(this.kind){
			case 4:
				data = new float[128];
				break;
			case 7:
				data = new TrieNode();
				position = 0;
				break;
			case 12:
				data = new CharTrie((Object)null);
				break;
			case 13:
				data = new Hashtable();
				position = 0;
				break;
			default:
				this.kind = 2;
			    data = Bitmap.CompressFormat.JPEG;
			    position = 100;
				break;
		}
	}
	
	@Override
	public final String toString(){
		switch(kind){
			case 10:
			    // Formats as position/length followed by the current value. For example, "2/5 x".
			    return new StringBuffer().append(position).append("/").append(((LuaValue[])data).length).append(" ").append(((LuaValue[])data)[position]).toString();
			default:
			    return super.toString();
		}
	}
}
