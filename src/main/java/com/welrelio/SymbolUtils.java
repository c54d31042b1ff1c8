/*
 * Builds the symbol shortcut bar shown below a CodeEditor. Each constructor inflates the popup
 * layout, passes the editor (and optionally EditTexts) to its SymbolInputView, fills it with
 * symbols and adds it, hidden, to the given LinearLayout. Symbols come from a JSON object saved in
 * the "set" preferences: each key is a button label and its value is the text inserted. Invalid or
 * absent data falls back to a built-in set, and show, dismiss and setOffsetY then control
 * visibility and the bar's bottom margin.
 */
package com.welrelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnero2.R;
import com.view.SymbolInputView;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.util.ArrayList;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SymbolUtils{
  View view;

  int index=0;
  LinearLayout main;
  CodeEditor editor;
  SharedPreferences sp;

  /**
   * These two lists run in parallel: entry i of display is the label whose inserted text is entry
   * i of insertText, in the order the JSON object's key iterator returns them.
   */
  List<String> display=new ArrayList<>();
  List<String> insertText=new ArrayList<>();

  public SymbolUtils(LinearLayout main, CodeEditor editor){

    this.main = main;
    mContext = editor.getContext();
    this.editor = editor;
    sp = mContext.getSharedPreferences("set", 0);

    view = LayoutInflater.from(mContext).inflate(R.layout.symbolpopup, main, false);
    view.setVisibility(View.GONE);
    SymbolInputView input=view.findViewById(R.id.symbol_input);
    input.editor = editor;
    setSymbols(getSymbol(), input);
    view.setVisibility(View.GONE);
    main.addView(view);
  }

  public SymbolUtils(LinearLayout main, CodeEditor editor,EditText[] editTexts){
    this.main = main;
    mContext = editor.getContext();
    this.editor = editor;
    sp = mContext.getSharedPreferences("set", 0);
    view = LayoutInflater.from(mContext).inflate(R.layout.symbolpopup, main, false);
    view.setVisibility(View.GONE);
    SymbolInputView input=view.findViewById(R.id.symbol_input);
    input.editor = editor;
    input.editTexts = editTexts;
    setSymbols(getSymbol(), input);
    view.setVisibility(View.GONE);
    main.addView(view);
  }

  Context mContext;

  private void setSymbols(String json, SymbolInputView input){
    try{
      JSONObject symbols=new JSONObject(json);
      Iterator<String> it=symbols.keys();
      while(it.hasNext()){
        String key=it.next();
        display.add(key);
        insertText.add(symbols.optString(key, ""));
      }

      input.addSymbols(display.toArray(new String[0]), insertText.toArray(new String[0]));
    }
    catch(Exception e){
      // Any exception while parsing or adding retries with the built-in default set.
      setSymbols("{\"→\":\" \",\"[\":\"[]\",\"]\":\"]\",\"(\":\"()\",\")\":\")\",\",\":\",\",\".\":\".\",\":\":\":\",\"#\":\"#\",\"+\":\"+\",\"-\":\"-\",\"*\":\"*\",\"/\":\"/\"}", input);
    }
  }

  public void dismiss(){
    view.setVisibility(View.GONE);
  }

  /**
   * Returns 0 until the bar has been laid out at least once.
   */
  public int getHeight(){
    return view.getHeight();
  }

  public String getSymbol(){
    String json="{\"→\":\" \",\"[\":\"[]\",\"]\":\"]\",\"(\":\"()\",\")\":\")\",\",\":\",\",\".\":\".\",\":\":\":\",\"#\":\"#\",\"+\":\"+\",\"-\":\"-\",\"*\":\"*\",\"/\":\"/\"}";
    // A stored value that is not a valid JSON object is ignored and the defaults are returned, so
    // setSymbols normally receives parseable text.
    json = sp.getString("快捷符", json);
    try{
      new JSONObject(json);
      return json;
    }
    catch(Exception e){
      return "{\"→\":\" \",\"[\":\"[]\",\"]\":\"]\",\"(\":\"()\",\")\":\")\",\",\":\",\",\".\":\".\",\":\":\":\",\"#\":\"#\",\"+\":\"+\",\"-\":\"-\",\"*\":\"*\",\"/\":\"/\"}";
    }

  }

  /**
   * Only GONE counts as hidden; an INVISIBLE bar still reports true.
   */
  public boolean isShow(){
    return view.getVisibility() != View.GONE;
  }

  public void setOffsetY(int offsetY){
    // The cast holds because the view was inflated with main, a LinearLayout, as its parent, which
    // gives it LinearLayout.LayoutParams, a subclass of MarginLayoutParams.
    ViewGroup.LayoutParams paramsView = view.getLayoutParams();
    // Called on every layout pass while the keyboard shows: an unchanged offset must not
    // schedule another one.
    if (((ViewGroup.MarginLayoutParams) paramsView).bottomMargin == offsetY) return;
    ((ViewGroup.MarginLayoutParams) paramsView).bottomMargin = offsetY;
    view.setLayoutParams(paramsView);
  }

  public void show(){
    view.setVisibility(View.VISIBLE);
  }

}
