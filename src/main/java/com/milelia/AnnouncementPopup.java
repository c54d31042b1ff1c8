/*
 * Builds a centered dialog popup with an optional title, a plain or HTML message and up to three
 * buttons, through builder-style setters that return the popup for chaining. Every constructor
 * inflates the same layout and runs init(), which hides the title and all buttons, so only what a
 * setter turns on is shown. HTML images come from drawableMap through the image getter; a miss
 * calls initDrawable, and setHtmlLoad(true) parses the stored message again so images present by
 * then are drawn. A Lua button callback that throws opens a second popup showing the error
 * message.
 */
package com.milelia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lihang.ShadowLayout;
import com.galnero2.R;

import org.luaj.vm2.LuaValue;

import java.util.HashMap;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class AnnouncementPopup extends BasePopupWindow {
    
    TextView title, message;
    Button button1 = null, button2 = null, button3 = null;
    LinearLayout root, main;
    ShadowLayout mShadowLayout ;
    View view;
    ScrollView scroll;
    /**
     * Last text passed to setMessage or setHtmlMessage; setHtmlLoad renders it again, so before
     * any message is set it re-renders the empty string.
     */
    String messageText = "";
    
    /**
     * Drawables keyed by the exact src string of an img tag; the getter only reads entries and
     * sizes each one on first use.
     */
    Map<String, Drawable> drawableMap = new HashMap<>();
    /**
     * Built during field initialization, before any constructor body runs, so the getter exists by
     * the time a constructor calls setHtmlMessage.
     */
    Html.ImageGetter imageGetter = new AnnouncementImageGetter(this);
    Context mContext;
    
    public AnnouncementPopup(Context context) {
        super(context);
        mContext = context;
        setContentView(view = createPopupById(R.layout.alert_dialog2));
        init();
    }
    
    /**
     * Also used by the Lua callback handlers to report a failure, where messageText is an
     * exception message that can be null; titleText must not be null, since isEmpty is called on
     * it.
     */
    public AnnouncementPopup(Context context, String titleText, String messageText) {
        super(context);
        mContext = context;
        setContentView(view = createPopupById(R.layout.alert_dialog2));
        init();
        // An empty title leaves the title view hidden, as init() set it; a null or empty message
        // leaves the message empty.
        if (!titleText.isEmpty()) {
            setTitle(titleText);
        }
        if (messageText != null && !messageText.isEmpty()) {
            setMessage(messageText);
        }
    }
    
    /**
     * Unlike the three-argument form, both strings must be non-null here; html chooses between
     * setHtmlMessage and setMessage for a non-empty message.
     */
    public AnnouncementPopup(Context context, String titleText, String messageText, boolean html) {
        super(context);
        mContext = context;
        setContentView(view = createPopupById(R.layout.alert_dialog2));
        init();
        if (!titleText.isEmpty()) {
            setTitle(titleText);
        }
        if (!messageText.isEmpty()) {
            if (html) {
                setHtmlMessage(messageText);
            } else {
                setMessage(messageText);
            }
        }
    }

    /**
     * Html.fromHtml calls getDrawable once for each img tag with its src value; returning null
     * makes the parser draw its generic replacement image instead.
     */
    public class AnnouncementImageGetter implements Html.ImageGetter {
        private AnnouncementPopup parent;
        public AnnouncementImageGetter(AnnouncementPopup parent) {
            this.parent = parent;
        }
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = parent.drawableMap.get(source);
            if (d != null) {
                // Bounds are set only while empty, so a drawable reused by several tags or parses
                // keeps its first size. Each side is the intrinsic size times the message paint's
                // font spacing: a 2 by 1 drawable with font spacing 40 becomes 80 by 40 pixels.
                if (d.getBounds().isEmpty())
                    d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*parent.message.getPaint().getFontSpacing()), (int)(d.getIntrinsicHeight()*parent.message.getPaint().getFontSpacing()));
                return d;
            }
            // not loaded yet: load it in the background
            parent.initDrawable(source); 
            return null;
        }
    }
    
    /**
     * Must run after setContentView, since every findViewById here searches the inflated content.
     * Buttons start both gone and disabled, and each setButton overload undoes both; the shadow
     * limit of 10 equals what setElevation(10) would set.
     */
    public void init()
    {
        setWidthAsAnchorView(false);//设置大小是否根据锚点尺寸变化
        setHeightAsAnchorView(false);//设置大小是否根据锚点尺寸变化
        setFitSize(false);//大小适应window
        setBackgroundColor(Color.parseColor("#00000000"));//本背景
        setBlurBackgroundEnable(false);//模糊
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);
        setKeyboardAdaptive(false);//输入法挤压window
        setKeyboardGravity(Gravity.BOTTOM);
        setOutSideDismiss(true);//外部点击消失
        setOutSideTouchable(false);//点击外部是否穿透
        setBackPressEnable(true);//是否允许退格消失本窗口
        setTouchable(true);//弹窗是否可以点击，设为false时本页面可穿透
        setPriority(Priority.HIGH);//弹窗窗口层级
        title = findViewById(R.id.title);title.setVisibility(View.GONE);
        message = findViewById(R.id.message);
        button1 = findViewById(R.id.b1);
        button2 = findViewById(R.id.b2);
        button3 = findViewById(R.id.b3);
        root = findViewById(R.id.layout);
        main = findViewById(R.id.main1);
        mShadowLayout = findViewById(R.id.mShadowLayout);
        scroll = findViewById(R.id.scroll);
        button1.setEnabled(false);button1.setVisibility(View.GONE);
        button2.setEnabled(false);button2.setVisibility(View.GONE);
        button3.setEnabled(false);button3.setVisibility(View.GONE);
        
        mShadowLayout.setShadowLimit(10);
    }
    
    /**
     * Each call starts a new thread, and the getter calls this on every miss, so a src repeated in
     * the HTML, or parsed again before its drawable is in the map, starts another PopupWorker.
     */
    void initDrawable(String source) {
        new Thread(new PopupWorker(this,1,source)).start();
    }
    
    
    
    public AnnouncementPopup setTitle(String text) {
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        return this;
    }
    
    /**
     * Plain text, so any HTML tags in text show literally; the string is kept for setHtmlLoad.
     */
    public AnnouncementPopup setMessage(String text) {
        message.setVisibility(View.VISIBLE);
        messageText = text;
        message.setText(text);
        return this;
    }

    public AnnouncementPopup setHtmlMessage(String text) {
        message.setVisibility(View.VISIBLE);
        messageText = text;
        message.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, imageGetter, null));
        // The pattern form keeps the HTML's own link spans, which the mask form would remove.
        Linkify.addLinks(message, Patterns.WEB_URL, "http://", new String[]{"https://"}, Linkify.sUrlMatchFilter, null);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }
    
    /**
     * Re-renders the stored message in the chosen mode; with true the HTML is parsed again and the
     * getter queried afresh, so images that were missing earlier but are now in drawableMap
     * appear.
     */
    public void setHtmlLoad(boolean load) {
        if(load) {
            this.setHtmlMessage(messageText);
        }
        else {
            this.setMessage(messageText);
        }
    }
    /**
     * Each button has three setter forms: with a listener the click goes to that listener, with
     * text only the click dismisses the popup, and with a LuaValue the click calls that function
     * while the popup stays open.
     */
    public AnnouncementPopup setButton1(String text, final View.OnClickListener onClickListener) {
        button1.setVisibility(View.VISIBLE);
        button1.setText(text);
        button1.setEnabled(true);
        button1.setOnClickListener(onClickListener);
        return this;
    }
    
    public AnnouncementPopup setButton2(String text, final View.OnClickListener onClickListener) {
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setEnabled(true);
        button2.setOnClickListener(onClickListener);
        return this;
    }
    
    public AnnouncementPopup setButton3(String text, final View.OnClickListener onClickListener) {
        button3.setVisibility(View.VISIBLE);
        button3.setText(text);
        button3.setEnabled(true);
        button3.setOnClickListener(onClickListener);
        return this;
    }
    
    public AnnouncementPopup setButton1(String text) {
        button1.setVisibility(View.VISIBLE);
        button1.setText(text);
        button1.setEnabled(true);
        button1.setOnClickListener(this::dismissByButton1);
        return this;
    }
    
    public AnnouncementPopup setButton2(String text) {
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setEnabled(true);
        button2.setOnClickListener(this::dismissByButton2);
        return this;
    }
    
    public AnnouncementPopup setButton3(String text) {
        button3.setVisibility(View.VISIBLE);
        button3.setText(text);
        button3.setEnabled(true);
        button3.setOnClickListener(this::dismissByButton3);
        return this;
    }
    
    public AnnouncementPopup setButton1(String text, LuaValue callback) {
        button1.setVisibility(View.VISIBLE);
        button1.setText(text);
        button1.setEnabled(true);
        button1.setOnClickListener(view -> invokeButton1Callback(callback, view));
        return this;
    }
    
    public AnnouncementPopup setButton2(String text, LuaValue callback) {
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setEnabled(true);
        button2.setOnClickListener(view -> invokeButton2Callback(callback, view));
        return this;
    }
    
    public AnnouncementPopup setButton3(String text, LuaValue callback) {
        button3.setVisibility(View.VISIBLE);
        button3.setText(text);
        button3.setEnabled(true);
        button3.setOnClickListener(view -> invokeButton3Callback(callback, view));
        return this;
    }
    
    void dismissByButton1(View view) {
        dismiss();
    }

    /**
     * A normal return ends here. Exceptions, including Lua runtime errors, and JVM Errors such as
     * a stack overflow are both caught and shown in a new AnnouncementPopup, whose body stays
     * empty if the message is null. A null callback makes the click do nothing.
     */
    void invokeButton1Callback(LuaValue callback, View view) {
        if (callback != null) {
            BasePopupWindow window;
            try {
                callback.call();
                return;
            } catch (Exception e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            } catch (Error e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            }
            window.showPopupWindow();
        }
    }
    
    void dismissByButton2(View view) {
        dismiss();
    }

    void invokeButton2Callback(LuaValue callback, View view) {
        if (callback != null) {
            BasePopupWindow window;
            try {
                callback.call();
                return;
            } catch (Exception e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            } catch (Error e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            }
            window.showPopupWindow();
        }
    }
    
    void dismissByButton3(View view) {
        dismiss();
    }

    void invokeButton3Callback(LuaValue callback, View view) {
        if (callback != null) {
            BasePopupWindow window;
            try {
                callback.call();
                return;
            } catch (Exception e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            } catch (Error e) {
                window = new AnnouncementPopup(getContext(), "函数异常", e.getMessage());
            }
            window.showPopupWindow();
        }
    }

    
    /**
     * Colors the popup's background layer, whereas setRootWindowColor colors the shadow layout;
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException on an unknown color.
     */
    public AnnouncementPopup setBackGroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
        return this;
    }
    
    public AnnouncementPopup setElevation(int elevation) {
        mShadowLayout.setShadowLimit(elevation);
        return this;
    }
    
    public AnnouncementPopup setShadowColor(String shadowColor) {
        mShadowLayout.setShadowColor(Color.parseColor(shadowColor));
        return this;
    }
    
    /**
     * With false the popup ignores both outside taps and the back key, so it closes only through
     * dismiss(), for example from a button.
     */
    public AnnouncementPopup setPopupClosable(boolean closable) {
        setOutSideDismiss(closable);//外部点击消失
        setBackPressEnable(closable);
        return this;
    }
    
    public AnnouncementPopup addRootView(View view) {
        root.addView(view);
        return this;
    }

    /**
     * Hides the scroll view and replaces every child of root with view, whereas addRootView
     * appends to what is already there.
     */
    public AnnouncementPopup setRootView(View view) {
        scroll.setVisibility(View.GONE);
        root.removeAllViews();
        root.addView(view);
        return this;
    }

    public AnnouncementPopup addWindowView(View view) {
        mShadowLayout.addView(view);
        return this;
    }

    public AnnouncementPopup setWindowView(View view) {
        mShadowLayout.removeAllViews();
        mShadowLayout.addView(view);
        return this;
    }
    
    public AnnouncementPopup setRootWindowColor(String color) {
        mShadowLayout.setLayoutBackground(Color.parseColor(color));
        return this;
    }
    

    public AnnouncementPopup setTextIsSelectable(boolean selectable) {
        message.setTextIsSelectable(selectable);
        return this;
    }
    
    public Button getButton1() {
        return button1;
    }
    

    public Button getButton2() {
        return button2;
    }

    public Button getButton3() {
        return button3;
    }

    public TextView getMessageView() {
        return message;
    }
    
    public TextView getTitleView() {
        return title;
    }

    /**
     * Letters are searched anywhere in the upper-cased string and combined with OR: L, R, T, B for
     * the sides, C for center, V and H for vertical and horizontal centering. "tr" gives TOP |
     * RIGHT, but "center" also holds T and R and yields CENTER | TOP | RIGHT; no matching letter
     * gives 0.
     */
    public AnnouncementPopup setPopupGravitys(String gravity) {
        gravity = gravity.toUpperCase();
        int result = 0;
        if(gravity.contains("L"))
            result = Gravity.LEFT;
        if(gravity.contains("R"))
            result |= Gravity.RIGHT;
        if(gravity.contains("T"))
            result |= Gravity.TOP;
        if(gravity.contains("B"))
            result |= Gravity.BOTTOM;
        if(gravity.contains("C"))
            result |= Gravity.CENTER;
        if(gravity.contains("V"))
            result |= Gravity.CENTER_VERTICAL;
        if(gravity.contains("H"))
            result |= Gravity.CENTER_HORIZONTAL;
        setPopupGravity(result);
        return this;
    }

    /**
     * Maps 0 to NORMAL, 1 to LOW and 2 to HIGH; any other number leaves the current priority,
     * which init() set to HIGH, unchanged.
     */
    public AnnouncementPopup setPriority(int priority) {
        Priority target;
        if(priority == 0)
            target = Priority.NORMAL;
        else if(priority == 1)
            target = Priority.LOW;
        else if(priority == 2)
            target = Priority.HIGH;
        else 
            return this;
        setPriority(target);
        return this;
    }

    public void show()
    {
        showPopupWindow();
    }
    
    

    public void show(int w,int h)
    {
        showPopupWindow(w,h);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toShow();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toDismiss();
    }
    
    
    
}
