/*
 * Builds a settings screen in code by appending rows to a vertical LinearLayout from the inflated
 * layout. createItem makes a two-line title/description block, and each add method wraps it as a
 * plain row, a row that opens a popup, or a row with a switch read from the "set" preferences;
 * addDivider and addTextLine append plain views. onCreate must run first, since every add method
 * writes into container and addSwitchItem reads preferences. The remaining setup is posted as a
 * task to the main looper once onCreate has returned.
 */
package com.galnero;

import androidx.appcompat.app.AppCompatActivity;
import app.photo.MainSetClickListener;
import app.photo.PopupClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.SwitchTask;
import androidx.appcompat.widget.KeyedClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.welrelio.RwmodEditor;
import com.welrelio.ViewUtil;
import com.milelia.TranslateClickListener;
import com.galnero2.R;

import app.holder.LinkItemHolder;

import razerdp.basepopup.BasePopupWindow;

public class Main_Set extends AppCompatActivity {
    public MaterialToolbar toolbar;
    public SharedPreferences preferences;

    public RwmodEditor codeEditor;
    /**
     * Row height passed to ViewUtil.setLayoutParams for every row, switch and text line built
     * here.
     */
    public final int itemHeight=60;
    /**
     * Target of every add method; it stays null until onCreate looks it up, so no row can be added
     * before then.
     */
    public LinearLayout container;
    /**
     * Resolves the theme's selectable-item attribute to a drawable resource, which gives the view
     * the themed pressed feedback and replaces any background it already had.
     */
    public final void applyRippleBackground(View view){
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(
            android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
    }
    public final void addDivider(){
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#888888"));
        // The divider spans the full width at 1 unit high.
        ViewUtil.setLayoutParams(this, divider, LinearLayout.LayoutParams.MATCH_PARENT, 1, 0, new int[]{0, 10, 0, 10});
        container.addView(divider);
    }
    /**
     * The row keeps no click listener of its own; callers use the returned holder to reach its
     * views.
     */
    public final LinkItemHolder addItem(String title, String description) {
        LinkItemHolder itemView = createItem(title, description);
        LinearLayout item=itemView.layout;
        item.setPadding(30, 0, 30, 0);
        // This replaces the transparent background createItem set on the same layout.
        applyRippleBackground(item);
        container.addView(item);
        return itemView;
    }
    @Override
    public final Resources getResources() {
        Resources resources=super.getResources();
        Configuration configuration=resources.getConfiguration();
        // Any scale other than exactly 1.0 is forced to 0.8, so a system scale of 1.3 and one of
        // 0.9 both become 0.8.
        if(configuration.fontScale!=1.0f){
            //处理系统字体缩放的适配问题
            configuration.fontScale=0.8f;
            // Rewrites the shared Resources in place, so the change also applies to resources
            // obtained before this call.
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }
    public final LinkItemHolder addPopupItem(String title, String description, BasePopupWindow popup){
        LinkItemHolder itemView=createItem(title,description);
        LinearLayout item=itemView.layout;
        item.setPadding(30, 0, 30, 0);
        applyRippleBackground(item);
        // Tapping anywhere on the row goes to the popup listener.
        item.setOnClickListener(new PopupClickListener(popup, 0));
        container.addView(item);
        return itemView;
    }
    public final void addSwitchItem(String title, String description, String tag, boolean defaultValue){
        LinearLayout item=new LinearLayout(this);
        item.setPadding(30, 0, 30, 0);
        applyRippleBackground(item);
        item.setOrientation(LinearLayout.HORIZONTAL);
        ViewUtil.setLayoutParams(this, item, LinearLayout.LayoutParams.MATCH_PARENT, itemHeight, 0, null);

        Switch switchButton =new Switch(this);
        // The switch was built with this activity, so this style is applied to the activity's own
        // context.
        switchButton.getContext().setTheme(R.style.AppBarLayout3);
        switchButton.requestLayout();
        // If the preference cannot be read, the exception is swallowed and the switch keeps its
        // unchecked initial state.
        try {
            switchButton.setChecked(preferences.getBoolean(tag, defaultValue));
        }catch (Exception e){};
        ViewUtil.setLayoutParams(this, switchButton, LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight, 0, null);
        // Only the layout is kept; its holder is dropped, so the title and hint cannot be reached
        // later.
        LinearLayout textBlock=createItem(title, description).layout;
        // Weight 1 lets the text take the width the wrap-sized switch leaves, which keeps the
        // switch at the row's right end; these params replace the ones createItem set.
        ViewUtil.setLayoutParams(this,textBlock,LinearLayout.LayoutParams.WRAP_CONTENT,itemHeight,1,null);
        item.addView(textBlock);
        item.addView(switchButton);
        // The row and the switch get separate listeners, and only the switch's listener receives
        // the preference tag.
        item.setOnClickListener(new KeyedClickListener(this, 3, switchButton));
        switchButton.setOnClickListener(new TranslateClickListener(this,tag,switchButton,2));
        container.addView(item);
    }
    public final void addTextLine(String content){
        TextView textView=new TextView(this);
        textView.setTextColor(Color.parseColor("#aa000050"));
        textView.setGravity(Gravity.LEFT|Gravity.CENTER);
        ViewUtil.setLayoutParams(this,textView,LinearLayout.LayoutParams.MATCH_PARENT,itemHeight,0,null);
        textView.setPadding(30, 0, 30, 0);
        textView.setText(content);
        container.addView(textView);
    }
    /**
     * Builds but does not attach the block; each add method decides where it goes.
     */
    public final LinkItemHolder createItem(String title, String description) {
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        ViewUtil.setLayoutParams(this, item, LinearLayout.LayoutParams.MATCH_PARENT, itemHeight, 0, new int[]{0, 0, 0, 10});
        item.setBackgroundColor(Color.parseColor("#00000000"));

        TextView titleText = new TextView(this);
        titleText.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        titleText.setTextSize(14);
        titleText.setTextColor(Color.parseColor("#000000"));
        titleText.setText(title);

        TextView subtitleText = new TextView(this);
        subtitleText.setGravity(Gravity.TOP|Gravity.LEFT);
        subtitleText.setTextSize(12);
        subtitleText.setTextColor(Color.parseColor("#333333"));
        // The description is set as hint, so it shows in hint styling while the subtitle's own
        // text stays empty.
        subtitleText.setHint(description);

        // Equal weights split any spare height of the row between title and subtitle, with the
        // title pinned to the bottom of its half and the subtitle to the top of its half, so the
        // two lines meet in the middle.
        ViewUtil.setLayoutParams(this, titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, null);
        ViewUtil.setLayoutParams(this, subtitleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, null);

        item.addView(titleText);
        item.addView(subtitleText);
        return new LinkItemHolder(this, item, titleText, subtitleText);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so the same "set" file is opened no matter which activity
        // reads it.
        preferences = getApplicationContext().getSharedPreferences("set",Context.MODE_PRIVATE);
        setContentView(R.layout.main_set);
        container = findViewById(R.id.linear);
        toolbar = findViewById(R.id.toolbar);
        AppBarLayout appbar = findViewById(R.id.appbar);
        codeEditor= findViewById(R.id.codeeditor);
        setSupportActionBar(toolbar);
        setTitle("设置");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new MainSetClickListener(this,1));
        // Posting with a 1 ms delay defers the task until after onCreate returns and the layout
        // above is in place.
        new Handler(Looper.getMainLooper()).postDelayed(new SwitchTask(17, this), 1);
    }
}
