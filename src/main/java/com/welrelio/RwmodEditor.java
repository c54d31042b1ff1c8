/*
 * A code editor view built on the sora CodeEditor that replaces the stock text-action popup with
 * its own button panel, passes editor events to optional listener callbacks and supplies keyword
 * lists to the language's completion provider. init inflates the panel, wires every button to an
 * ItemClick handler, swaps in an RwmodTextActionWindow and subscribes five RwmodEditorDispatcher
 * receivers. Each dispatcher posts its event to the main looper 10 ms later. Click, double-click,
 * long-press and selection-change handlers then call EditorMenu, which picks the visible panel
 * buttons from the current selection or line and recounts TextActionNum. setFilePath rebuilds the
 * shared main.resultList from zip entries, and ensurePositionVisible keeps the cursor clear of the
 * height recorded by setImeHeight.
 */
package com.welrelio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.data.KeyWordInfo;
import app.data.KeywordConfig;
import app.data.NodeInfo;
import app.data.NodeSection;

import com.welrelio.event.Click;
import com.welrelio.event.ContentChange;
import com.welrelio.event.DoubleClick;
import com.welrelio.event.LongPress;
import com.welrelio.event.SelectionChange;
import com.milelia.DetailsPopup;
import com.milelia.TranslationPopup;
import com.galnero.Main;
import com.galnero2.R;

import d2.DetailsDataUtil;
import util.KeyUtil;

import io.github.rosemoe.sora.widget.component.EditorTextActionWindow;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.RwmodTextActionWindow;
import io.github.rosemoe.sora.widget.SearchUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.github.rosemoe.sora.event.ClickEvent;
import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.DoubleClickEvent;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import io.github.rosemoe.sora.event.LongPressEvent;
import io.github.rosemoe.sora.event.ScrollEvent;
import io.github.rosemoe.sora.event.SelectionChangeEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

import io.github.rosemoe.sora.lang.Language;

import net.lingala.zip4j.model.FileHeader;

import app.highlight.RwmodCompletionProvider;

import io.github.rosemoe.sora.util.Floats;

public class RwmodEditor extends CodeEditor {
		ImageButton cutBtn;
		ImageButton copyBtn;
		ImageButton pasteBtn;
		ImageButton longSelectBtn;
		ImageButton languageBtn;
		ImageView keyBtn;
		ImageView colorBtn;
		ImageView codeBtn;
		ImageView poundBtn;
		ImageView fileBtn;
		ImageView searchBtn;
		EditorTextActionWindow itemMenu;
		/**
		 * Set to 1 by EditorMenu, then raised by one for each of the eleven tracked buttons that
		 * is visible. The select-all button is not tracked. For example, an empty line with no
		 * selection leaves only paste and long-select visible, and if color is hidden the count is
		 * 1 + 2 = 3.
		 */
		public int TextActionNum =3; 
		/**
		 * Field initializers run after the CodeEditor constructor returns and before init(), so
		 * getContext() is already usable here and in the initializers below. This helper holds the
		 * cached detailsList, regexList and plainList that the key button reads.
		 */
		DetailsDataUtil detailsDataUtil = new DetailsDataUtil(this);
		/**
		 * The cast requires the application object to be a Main, or construction fails with
		 * ClassCastException. Its resultList is the shared list that setRootKeyWords refills.
		 */
		Main main = (Main) getContext().getApplicationContext();
		/**
		 * Same units as getHeight(), because ensurePositionVisible subtracts it from the view
		 * height. It is 0 until setImeHeight is called.
		 */
		int imeHeight=0;



		/**
		 * Passes null attributes to the base constructor. Every constructor ends in init(), so the
		 * panel and event subscriptions exist on whichever path builds the view.
		 */
		public RwmodEditor (@NonNull Context context){
				super(context,null);
				 init();
				
		}
		public RwmodEditor(@NonNull Context context,@Nullable AttributeSet attr,int attribute){
				super(context,attr,attribute);
				 init();
				}
		public RwmodEditor(@NonNull Context context,@Nullable AttributeSet attr){
								super(context,attr);
								init();
								}


		/**
		 * Order matters here: buttons are found and wired on the inflated view, then the popup
		 * component is replaced, and only then does the view become the popup's content. The event
		 * subscriptions come last.
		 */
		private void init(){
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent. The view is attached only when it becomes the popup's
				// content view below.
				View view = inflater.inflate(R.layout.text_compose_panel_2, null);
				ImageButton selectAllBtn = view.findViewById(R.id.panel_btn_select_all);
				cutBtn = view.findViewById(R.id.panel_btn_cut);
				copyBtn = view.findViewById(R.id.panel_btn_copy);
				longSelectBtn = view.findViewById(R.id.panel_btn_long_select);
				pasteBtn = view.findViewById(R.id.panel_btn_paste);
				keyBtn = view.findViewById(R.id.panel_btn_key);
				colorBtn = view.findViewById(R.id.panel_btn_color);
				codeBtn = view.findViewById(R.id.panel_btn_code);
				poundBtn = view.findViewById(R.id.panel_btn_pound);
				fileBtn = view.findViewById(R.id.panel_btn_file);
				languageBtn = view.findViewById(R.id.panel_btn_language);
				searchBtn = view.findViewById(R.id.panel_btn_search);
				CardView cv =view.findViewById(R.id.cardview);
				codeBtn.setImageResource(R.drawable.ic_spoken_language);
				// Each button gets its own ItemClick instance. The instances hold no state and
				// branch only on the clicked view's id, so any button id missing from onClick does
				// nothing.
				selectAllBtn.setOnClickListener(new ItemClick());
				cutBtn.setOnClickListener(new ItemClick());
				copyBtn.setOnClickListener(new ItemClick());
				pasteBtn.setOnClickListener(new ItemClick());
				longSelectBtn.setOnClickListener(new ItemClick());
				keyBtn.setOnClickListener(new ItemClick());
				colorBtn.setOnClickListener(new ItemClick());
				codeBtn.setOnClickListener(new ItemClick());
				poundBtn.setOnClickListener(new ItemClick());
				fileBtn.setOnClickListener(new ItemClick());
				languageBtn.setOnClickListener(new ItemClick());
				searchBtn.setOnClickListener(new ItemClick());
				RwmodTextActionWindow itemPanel = new RwmodTextActionWindow(getContext(),this);
				// The panel must be replaced before getComponent, so itemMenu is the RwmodTextActionWindow
				// and the inflated view goes into its popup.
				replaceComponent(EditorTextActionWindow.class, itemPanel); 
				itemMenu = getComponent(EditorTextActionWindow.class); 
				// Replaces whatever content the popup had, so the buttons found above are the ones
				// the user actually sees.
				itemMenu.getPopup().setContentView(view);
				            // The integer passed to each dispatcher must match the branch in
				            // onReceive that casts to the subscribed event class. Adding an event
				            // type needs both a subscription and a new branch.
				            subscribeEvent(
									ClickEvent.class,
									new RwmodEditorDispatcher(0)

									);
				subscribeEvent(
									DoubleClickEvent.class,
									new RwmodEditorDispatcher(1)

									);
				subscribeEvent(
									LongPressEvent.class,
									new RwmodEditorDispatcher(2)

									);
				subscribeEvent(
									SelectionChangeEvent.class,
									new RwmodEditorDispatcher(3)

									);
				subscribeEvent(
									ContentChangeEvent.class,
									new RwmodEditorDispatcher(4)

									);
		   }
		
				
                   //按事件类型转发到对应的处理方法
                   class RwmodEditorDispatcher implements EventReceiver {
				   /**
				    * Fixed at construction. It selects both the cast and the static dispatch
				    * method used for every event this receiver gets.
				    */
				   private int eventType;
				   RwmodEditorDispatcher(int type) {
                                   this.eventType = type;
				     }
                                   @Override
				    public void onReceive ( Event event ,  Unsubscribe unsubscribe ) {
                                 if (eventType == 0) {
					    dispatchClick(
							RwmodEditor.this,
                                                (ClickEvent)event,
							unsubscribe);
					     }else if (eventType == 1) {
                                   dispatchDoubleClick(
				      		 RwmodEditor.this,
                                      ( DoubleClickEvent ) event,
                                   unsubscribe);
					     }else if (eventType == 2) {
                                   dispatchLongPress(
					     RwmodEditor.this,
                                       ( LongPressEvent ) event,
                                       unsubscribe);
					     }else if (eventType == 3) {
                                   dispatchSelectionChange(
					     RwmodEditor.this,
                                       (SelectionChangeEvent) event,
                                       unsubscribe);
					     }else if (eventType == 4) {
                                   dispatchContentChange(
                                           RwmodEditor.this,
                                         (ContentChangeEvent) event,
                                         unsubscribe);
					     }
				      }
				    }
					/**
					 * 获取当前语言的全局关键词列表
					 * */
					public CopyOnWriteArrayList<KeywordConfig> getGlobalKeyWord(){
						CopyOnWriteArrayList<KeywordConfig> resultList = new CopyOnWriteArrayList<>();
						Language myLanguage = getEditorLanguage();
						if(myLanguage == null) Toast("无法设置关键词");
						if(myLanguage instanceof RwmodCompletionProvider){
							return ((RwmodCompletionProvider) myLanguage).source.keywords;
						}
						return resultList;
					}
					private void setRootKeyWords(){
			// Cleared first, so the list only ever holds entries for the current file. A filePath
			// that is not ZipFileData, including null, leaves it empty.
			main.resultList.clear();

			// Any exception while reading the archive is shown as a toast. Entries added before
			// the failure stay in the list.
			try{
				if(filePath instanceof ZipFileData){
					ZipFileData zipData = (ZipFileData) filePath;
					var zf = zipData.getZipfile();
					List<FileHeader> headers =zf.getFileHeaders();
					Iterator<FileHeader> it = headers.iterator();
					FileHeader header = null;
					while(it.hasNext()){
						header = it.next();
						// Null and directory entries get no keyword.
						if(header == null || header.isDirectory()){
							continue;
						}
						// File is used only to take the last path segment as the title. The full
						// entry path still goes into text.
						File file = new File(header.getFileName());
						String name = file.getName();
						KeywordConfig keyword = new KeywordConfig();
						// Every root entry shares the icon "r", the pattern "root" and an empty
						// tip, so entries differ only by title and text.
						keyword.icon="r";
						keyword.pattern="root";
						keyword.title= file.getName();
						keyword.tip="";
						// For example, path "units/a.png" gives title "a.png" and text
						// "ROOT:units/a.png".
						keyword.text="ROOT"+":"+header.getFileName();
						keyword.tag="资源";
						main.resultList.add(keyword);
					}
				}
			}catch(Exception e){
				Toast(e);
			}
		}
					
					/**
					 * Returns false for a null list, with no toast. Otherwise the provider's
					 * localSource.keywords is replaced by this exact list reference. A null
					 * language shows both toasts in turn and returns false, because null is not an
					 * instance of the provider.
					 */
					public boolean setNodeKeyWord(CopyOnWriteArrayList<KeyWordInfo> list){
						if(list ==null){
							return false;
						}
						Language myLanguage = getEditorLanguage();
						if(myLanguage == null) Toast("无法设置关键词");
						if(myLanguage instanceof RwmodCompletionProvider){
							((RwmodCompletionProvider) myLanguage).localSource.keywords = list;
							return true;
						}
						Toast("语言配置错误");
						return  false;
					}
					/**
					 * Shows any object through toString(), so passing an exception shows its class
					 * name and message.
					 */
					private void Toast(Object str){
						Toast.makeText(getContext(), str.toString(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void ensurePositionVisible(int line, int column, boolean smooth) {
						final var renderer = getRenderer();
						final var content =getText();
						final var layout = getLayout();
						boolean isLineNumberPinned = isLineNumberPinned();
						var scroller =getScroller();
						// Index 0 is used as the vertical offset and index 1 as the horizontal
						// one. The text region offset is added to x so it lines up with the scroll
						// coordinates.
						final float[] positions = layout.getCharLayoutOffset(line, column);
						float newX = positions[1] + measureTextRegionOffset();
						float newY = positions[0];
						float scrollerCurrentX = scroller.isFinished() ? getOffsetX() : scroller.getCurrX();
						float scrollerCurrentY = scroller.isFinished() ? getOffsetY() : scroller.getCurrY();
						// Example: height 1000, imeHeight 400 and row height 50 give
						// viewportHeight 600 and viewportArea 350. At scroll 0, a cursor at y 500
						// is below 350, so newY becomes 150 and the cursor ends 250 px, five rows,
						// above the IME edge.
						float viewportHeight = getHeight() -  getImeHeight();
						float viewportArea = viewportHeight - (5 * getRowHeight());
						if (newY > (scrollerCurrentY + viewportArea)) {
							newY = newY - viewportArea;
						} else if (newY - (getRowHeight() * 2) < scrollerCurrentY) {
							newY = newY - (getRowHeight() * 2);
						} else {
							newY = scrollerCurrentY;
						}
						// Width of the single character just before the column, or 0 at column 0.
						// It is used below to leave that character in view.
						float beforeTextWidth = column == 0 ? 0 : renderer.measureText(content.getLine(line), line, column - 1, 1);
						
						float marginOffset = isLineNumberPinned ? measureTextRegionOffset() : 0f;
						float targetX;
						// Example without a pinned gutter: width 800, scrollX 1000, newX 900 and
						// beforeTextWidth 20 give delta 880. The gap |880 - 1000| = 120 is under
						// 400, so delta becomes max(1, 1000 - 400) = 600, a jump of half a screen.
						if (newX < marginOffset + scrollerCurrentX) {
							float delta = (isLineNumberPinned ? -measureTextRegionOffset() : 0f) + newX - beforeTextWidth;
							if (Math.abs(delta - scrollerCurrentX) < getWidth() / 2) {
								delta = Math.max(1, scrollerCurrentX - (getWidth() / 2));
							}
							targetX = delta;
						} else {
							targetX = scrollerCurrentX;
						}
						//光标右侧超出可见区域时优先向右滚动
						if (newX + beforeTextWidth > scrollerCurrentX + getWidth()) {
							targetX = beforeTextWidth * 0.8f + newX - getWidth();
						}
				
						
						// Both targets are clamped to the scrollable range, so any of the offsets
						// above can never scroll past the content edges.
						newX = Math.max(0, Math.min(getScrollMaxX(), targetX));
						newY = Math.max(0, Math.min(getScrollMaxY(), newY));
				
						// When both offsets are already within 1 px of the target, the view is
						// only redrawn and no ScrollEvent is dispatched.
						if (Floats.withinDelta(newX, getOffsetX(), 1f)
								&& Floats.withinDelta(newY, getOffsetY(), 1f)) {
							invalidate();
						} else {
							
							boolean animate = System.currentTimeMillis() - 0 >= 100;
							if (animate && !smooth) {
								scroller.abortAnimation();
								int sx = getOffsetX();
								int sy = getOffsetY();
								int dx = (int) (newX - getOffsetX());
								int dy = (int) (newY - getOffsetY());
								scroller.getImplScroller().startScroll(sx, sy, dx, dy);
								scroller.setEditorOffsets();
							} else {
								scroller.startScroll(getOffsetX(), getOffsetY(), (int) (newX - getOffsetX()),
										(int) (newY - getOffsetY()));
								scroller.abortAnimation();
							}
							// Listeners receive the old and new offsets with cause value 3 after
							// the scroller has been set up.
							dispatchEvent(new ScrollEvent(this, getOffsetX(), getOffsetY(), (int) newX,
									(int) newY, 3));
							invalidate();
						}
					}
					/**
					 * Re-runs ensurePositionVisible for the left end of the selection with smooth
					 * set to true, so a new IME height immediately scrolls the cursor above the
					 * keyboard.
					 */
					public void setImeHeight(int imeHeight){
						this.imeHeight = imeHeight;
						ensurePositionVisible(getCursor().left().line,getCursor().left().column,true);
					}
					/**
					 * Posted to the main looper with a 10 ms delay, so the listener and then
					 * EditorMenu run after the current event dispatch has returned. With no
					 * listener set, EditorMenu still runs.
					 */
					private void postClick(final ClickEvent event, final Unsubscribe unsubscribe){
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										if(click != null){
											click.onClick(event,unsubscribe);
										}
										EditorMenu();
									}
								}, 10);
					}
                    private void postDoubleClick(final DoubleClickEvent event, final Unsubscribe unsubscribe) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										 if(doubleclick != null){
											 doubleclick.onDoubleClick(event,unsubscribe);
										 }
										EditorMenu();
									}
								}, 10);
                                    }

					private void postLongPress(final LongPressEvent event, final Unsubscribe unsubscribe) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

									@Override
									public void run() {
										if (longpress != null) {
											longpress.onLongPress(event, unsubscribe);
										}
										EditorMenu();
									}
								}, 10);
					}

					private void postSelectionChange(final SelectionChangeEvent event, final Unsubscribe unsubscribe) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

									@Override
									public void run() {
										if (selectionchange != null) {
											selectionchange.onSelectionChange(event, unsubscribe);
										}
										EditorMenu();
									}
								}, 10);
					}

					/**
					 * Unlike the other four post methods, this one does not call EditorMenu, so
					 * text edits alone do not refresh the panel buttons.
					 */
					private void postContentChange(final ContentChangeEvent event, final Unsubscribe unsubscribe) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

									@Override
									public void run() {
										if (contentchange != null) {
											contentchange.onContentChange(event, unsubscribe);
										}
									}
								}, 10);
					}

                    /**
                     * The five static dispatch methods only forward to the matching instance post
                     * method on the given editor. They are what RwmodEditorDispatcher calls.
                     */
                    public static void dispatchSelectionChange(RwmodEditor editor, SelectionChangeEvent event, Unsubscribe unsubscribe) {
						editor.postSelectionChange(event, unsubscribe);
					}

					public static void dispatchContentChange(RwmodEditor editor, ContentChangeEvent event, Unsubscribe unsubscribe) {
						editor.postContentChange(event, unsubscribe);
					}

					public static void dispatchLongPress(RwmodEditor editor, LongPressEvent event, Unsubscribe unsubscribe) {
						editor.postLongPress(event, unsubscribe);
					}

				    public static void dispatchClick(RwmodEditor editor, ClickEvent event, Unsubscribe unsubscribe) {
					    editor.postClick(event, unsubscribe);
				    }
                    public static void dispatchDoubleClick(RwmodEditor editor, DoubleClickEvent event, Unsubscribe unsubscribe) {
					       editor.postDoubleClick(event, unsubscribe);
				    }
                                   /**
                                    * Paste is always shown. The color button depends on
                                    * TextUtil.isColor of either selection text. The rest splits on
                                    * whether there is a selection: a selection shows cut, copy and
                                    * search and hides long-select, while a bare cursor shows
                                    * long-select and hides cut, copy and language.
                                    */
                                   public void EditorMenu() {
					    pasteBtn.setVisibility(View.VISIBLE);
					    if(TextUtil.isColor(codeutil.getSelectText(1)) || TextUtil.isColor(codeutil.getSelectText())){
                                               colorBtn.setVisibility(View.VISIBLE);
						    }else colorBtn.setVisibility(View.GONE);
						    if (codeutil.isSelected()) {
						    // A selection whose text is empty hides cut, copy, code, pound, file,
						    // key and search.
						    if (codeutil.getSelectText().equals("")) {
							    cutBtn.setVisibility(View.GONE);
							    copyBtn.setVisibility(View.GONE);
							    codeBtn.setVisibility(View.GONE);
							    poundBtn.setVisibility(View.GONE);
							    fileBtn.setVisibility(View.GONE);
							    keyBtn.setVisibility(View.GONE);
							    searchBtn.setVisibility(View.GONE);
							    } else {
								                         cutBtn.setVisibility(View.VISIBLE);
						    copyBtn.setVisibility(View.VISIBLE);
						    poundBtn.setVisibility(View.VISIBLE);
						    codeBtn.setVisibility(View.VISIBLE);
						    searchBtn.setVisibility(View.VISIBLE);
							       // A multi-line selection hides the key and file buttons,
							       // because both act on a single key/value line.
							       if (codeutil.getSelectText().contains("\n")) {
						    keyBtn.setVisibility(View.GONE);
						    fileBtn.setVisibility(View.GONE);
						    languageBtn.setVisibility(View.VISIBLE);
						    } else {
							       String key = codeutil.getKey();
							       String value = codeutil.getValue();
							    keyBtn.setVisibility(View.VISIBLE);
							    fileBtn.setVisibility(View.VISIBLE);
							    languageBtn.setVisibility(View.VISIBLE);
							    // The file button icon comes from the value first (picture, then
							    // music), then from selected text that is exactly "true" or
							    // "false". Any other case hides the button.
							    if (TextUtil.isPic(value)) {
							    fileBtn.setImageResource(R.drawable.ic_insert_photo);
							    } else if (TextUtil.isMusic(value)) {
							    fileBtn.setImageResource(R.drawable.ic_music_note_eighth);
							    } else if (codeutil.getSelectText().equals("true")) {
							    fileBtn.setImageResource(R.drawable.ic_toggle_switch_outline);
							    } else if (codeutil.getSelectText().equals("false")) {
							    fileBtn.setImageResource(R.drawable.ic_toggle_switch_off_outline);
							    } else {
							    fileBtn.setVisibility(View.GONE);
							    }
							    }
							    }
							    longSelectBtn.setVisibility(View.GONE);
						    } else {
							    String key = codeutil.getKey();
							    String value = codeutil.getValue();
							    String allText = codeutil.getLineText();
							    // An empty current line hides every line-based button. Otherwise
							    // all are shown and the file button follows the same icon rules as
							    // the selection case.
							    if (allText.equals("")) {
							    keyBtn.setVisibility(View.GONE);
							    codeBtn.setVisibility(View.GONE);
							    fileBtn.setVisibility(View.GONE);
							    searchBtn.setVisibility(View.GONE);
							    poundBtn.setVisibility(View.GONE);
							    } else {
							    keyBtn.setVisibility(View.VISIBLE);
							    codeBtn.setVisibility(View.VISIBLE);
							    fileBtn.setVisibility(View.VISIBLE);
							    searchBtn.setVisibility(View.VISIBLE);
							    poundBtn.setVisibility(View.VISIBLE);
							    if (TextUtil.isPic(value)) {
							    fileBtn.setImageResource(R.drawable.ic_insert_photo);
							    } else if (TextUtil.isMusic(value)) {
							    fileBtn.setImageResource(R.drawable.ic_music_note_eighth);
							    } else if (codeutil.getSelectText().equals("true")) {
							    fileBtn.setImageResource(R.drawable.ic_toggle_switch_outline);
							    } else if (codeutil.getSelectText().equals("false")) {
							    fileBtn.setImageResource(R.drawable.ic_toggle_switch_off_outline);
							    } else {
							    fileBtn.setVisibility(View.GONE);
							    }
							    }
							    copyBtn.setVisibility(View.GONE);
							    cutBtn.setVisibility(View.GONE);
							    longSelectBtn.setVisibility(View.VISIBLE);
							    languageBtn.setVisibility(View.GONE);
							    }
							    // Runs after every branch, so the count always reflects the
							    // visibility just set rather than the previous state.
							    TextActionNum =1;
					    if (cutBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (copyBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (longSelectBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (pasteBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (keyBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (colorBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (codeBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (poundBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (fileBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (languageBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    if (searchBtn.getVisibility()==View.VISIBLE) {
						    TextActionNum = TextActionNum+1;
						    }
					    }
					

	
	/**
	 * Routes each panel button by view id. Select-all, cut, paste, copy and long-select use editor
	 * methods, while the other buttons delegate to codeutil, keyutil, popups or searchUtil.
	 */
	public class ItemClick implements View.OnClickListener{

			@Override
			public void onClick(View view) {
				if(view.getId() == R.id.panel_btn_select_all){
						selectAll();
						} else if(view.getId() == R.id.panel_btn_cut){
						cutText();
						} else if(view.getId() == R.id.panel_btn_paste){
						// After paste or copy, the selection collapses to the right end of the
						// current cursor range.
						pasteText();
						    setSelection(getCursor().right().line,getCursor().right().column);
						} else if(view.getId() == R.id.panel_btn_copy){
						copyText();
						setSelection(getCursor().right().line,getCursor().right().column);
						} else if(view.getId() == R.id.panel_btn_language){
							final Context context = getContext();
							TranslationPopup translationPopup = new TranslationPopup(context,RwmodEditor.this);
							translationPopup.showPopupWindow();
					} else if(view.getId() == R.id.panel_btn_key){
						// The key is taken from the translated form of the current line, so
						// lookups use the same key spelling as the stored detail entries.
						String translatedLine = codeutil.getTranslationLine(keyutil,1);
						Context context = getContext();
						// With no node set, the node name is "", so only detail entries whose
						// nodeName is "" can match.
						String nodeName = node != null ? node.nodeName : "";
						String key = codeutil.getKey(translatedLine);
						Main detailsMain = detailsDataUtil.main;
						CopyOnWriteArrayList regexList = detailsDataUtil.regexList;
						CopyOnWriteArrayList plainList = detailsDataUtil.plainList;
						//详情数据有变化时，按是否为正则重新分组
						if (detailsMain.nodeDetailList.size() != detailsDataUtil.detailsList.size()) {
							detailsDataUtil.detailsList = new CopyOnWriteArrayList(detailsMain.nodeDetailList);
							regexList.clear();
							plainList.clear();
							for (NodeInfo info : (CopyOnWriteArrayList<NodeInfo>) detailsDataUtil.detailsList) {
								if (info.regex) {
									regexList.add(info);
									continue;
								}
								plainList.add(info);
							}
						}
						//先按键名精确匹配，再按正则匹配
						String details = null;
						boolean found = false;
						// Exact matches win over regex matches, and within each group the first
						// matching entry in list order is used.
						for (Object item : plainList) {
							NodeInfo info = (NodeInfo) item;
							if (info.nodeName.equals(nodeName) && info.key.equals(key)) {
								details = info.message;
								found = true;
								break;
							}
						}
						if (!found) {
							for (Object item : regexList) {
								NodeInfo info = (NodeInfo) item;
								if (info.nodeName.equals(nodeName) && TextUtil.isMatchedWithRegex(key, info.key)) {
									details = info.message;
									found = true;
									break;
								}
							}
						}
						// When nothing matches, the popup shows a message naming the section and
						// the key instead of staying closed.
						if (!found) {
							details = "[" + nodeName + "] 节未搜索到: “" + key + "” 数据";
						}
				new DetailsPopup(context,details).showPopupWindow();
						} else if(view.getId() == R.id.panel_btn_long_select){
						beginLongSelect();

						} else if(view.getId() == R.id.panel_btn_code){
						codeutil.translationAuto(keyutil);
					} else if(view.getId() == R.id.panel_btn_file){
						codeutil.FilePreview();

						} else if(view.getId() == R.id.panel_btn_pound){
						codeutil.annotation();
						} else if(view.getId() == R.id.panel_btn_color){
						codeutil.setColor();
						} else if(view.getId() == R.id.panel_btn_search){
						// With no searchUtil set, the button does nothing. Otherwise the search
						// bar is shown, opened and filled with the current selection text.
						if(searchUtil != null){
								searchUtil.rootView.setVisibility(View.VISIBLE);
								searchUtil.open();
								searchUtil.queryInput.setText(codeutil.getSelectText());
							}
						}
			}



		
	}
	/**
	 * Listeners are optional. While one is null, the matching post method skips the callback and
	 * still runs EditorMenu where it normally does.
	 */
	public void setOnSelectionChange(SelectionChange selectionchange){
		this.selectionchange = selectionchange;
	}
	public void setOnContentChange(ContentChange contentchange){
		this.contentchange = contentchange;
	}
	public void setOnClick(Click click){
		this.click = click;
	}

	public void setOnLongPress(LongPress longpress){
		this.longpress = longpress;
	}
	public void setOnDoubleClick(DoubleClick doubleclick){
		this.doubleclick = doubleclick;
	}
	/**
	 * EditorMenu and ItemClick read this field on every call, so a CodeUtil passed to setCodeutil
	 * takes effect on the next event or button press.
	 */
	CodeUtil codeutil = new CodeUtil(this);
	public CodeUtil getCodeutil(){
		return codeutil;
	}
	public void setCodeutil(CodeUtil codeutil){
		this.codeutil =codeutil;
	}
	/**
	 * Passed to codeutil for translation on the key and code buttons.
	 */
	KeyUtil keyutil = new KeyUtil(this);
	public KeyUtil getKeyutil(){
		return keyutil;
	}
	public void setKeyutil(KeyUtil keyutil){
		this.keyutil = keyutil;
	}
	SelectionChange selectionchange;
    DoubleClick doubleclick;
	Click click;
	ContentChange contentchange;
	LongPress longpress;
	/**
	 * Read by the key button to supply the section name for detail lookups.
	 */
	NodeSection node;
	public NodeSection getNode(){
	return	node;
	}
	public void setNode(NodeSection node){
		this. node = node;
	}
    Object  filePath;
    /**
     * Rebuilds the root keywords right away. A ZipFileData fills main.resultList with one entry
     * per file in the archive, and any other value leaves the list empty.
     */
    public void setFilePath(Object filePath){
		this.filePath =filePath;
		setRootKeyWords();
	}
	public Object  getFilePath(){
		return filePath;
	}
	public int getImeHeight(){
		return imeHeight;
	}
	/**
	 * Optional. The search button stays inert until one is set.
	 */
	SearchUtils searchUtil;
	public SearchUtils getSearchUtil(){
		return searchUtil;
	}
	public void setSearchUtil(SearchUtils util){
		this.searchUtil =util;
	}
}
