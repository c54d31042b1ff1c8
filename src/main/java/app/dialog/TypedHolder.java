/*
 * Holds one Object, one int and a kind tag, and the methods read the Object and int differently
 * for each use. As an image transcoder it compresses a Bitmap into a byte array, with data as the
 * format and position as the quality. As an accessibility command it sets a bottom sheet's state
 * to position. Other methods treat data as an int array, a string table or a LuaValue array. Each
 * method casts data to its own type, so it must be called only on an instance built with that kind
 * of data.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.provider.FontsContractCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public final class TypedHolder implements ResourceTranscoder<Bitmap, byte[]>, AccessibilityViewCommand {
	public Object data;
	public int position;
	public int kind;
	
	public final int currentInt() {
		return ((int[])data)[position];
	}
	
	/**
	 * Returns the first stored key equal to the argument, so equal keys share one instance. This
	 * relies on LuaString's equals and hashCode.
	 */
	public final LuaString intern(LuaString key) {
		LuaString existing = (LuaString)((Hashtable)data).get(key);
		if(existing != null) {
			return existing;
		}
		((Hashtable)data).put(key, key);
		return key;
	}
	
	/**
	 * Replaces the array with a one-element array that holds only the current value, clears that
	 * slot in the old array, and resets position to 0 so it still points at the same value.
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
    public final boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
		((BottomSheetBehavior)data).setState(position);
		return true;
	}
	
	@Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        Bitmap bitmap = resource.get();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The quality comes from position; the one-argument constructor sets it to 100, with JPEG
		// as the format.
		bitmap.compress((Bitmap.CompressFormat)data, position, stream);
		// The source resource is recycled only after compress has written its output into the
		// stream, so the returned bytes do not depend on the bitmap.
		resource.recycle();
        return new BytesResource(stream.toByteArray());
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
	
	public TypedHolder(int shift,StringBuilder builder){
		kind = 5;
		this.data = builder;
		this.position = shift;
		// Accepts shifts from 0 to the builder length inclusive, so with a length of 5 a shift of
		// 5 is kept and 6 or -1 throws.
		if(!(position < 0 || position > ((StringBuilder)data).length())) {
			return;
		}
		throw new IllegalArgumentException("invalid shiftLeft");
	}
	
	public TypedHolder(int position,FontsContractCompat.FontInfo[] entries){
		kind = 1;
		this.position = position;
		this.data = entries;
	}
	
	public TypedHolder(int kind){
		this.kind = kind;
		// Kinds 4 and 13 get a 128-float array or an empty string table. Any other value is
		// replaced by kind 2, the JPEG transcoder setup.
		switch(this.kind){
			case 4:
				data = new float[128];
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
			    // For kind 10 it prints the index, the array length and the current value, for
			    // example "2/5 x".
			    return new StringBuffer().append(position).append("/").append(((LuaValue[])data).length).append(" ").append(((LuaValue[])data)[position]).toString();
			default:
			    return super.toString();
		}
	}
}
