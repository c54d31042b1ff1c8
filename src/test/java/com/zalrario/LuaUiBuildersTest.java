/*
 * Robolectric tests of the UI builder globals that Lua scripts use. Each test loads a script
 * through the app's engine, pulls the views it built out of the globals as userdata and drives
 * them from Java. Listener callbacks append to a Lua string, so the order of the recorded letters
 * shows which handlers fired. The popup a script shows is found as the latest PopupWindow after
 * the main looper is idled.
 */
package com.zalrario;

import static app.lua.LuaConfigDataTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lua.LuaRunner;

import com.galnero.Main;
import com.galnero.MainActivity;
import com.galnero2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The UI builder globals: a script builds a small screen in a popup and its listeners call back. */
@RunWith(RobolectricTestRunner.class)
public class LuaUiBuildersTest {
    private MainActivity activity;
    private LuaRunner lua;

    @Before
    public void start() throws Exception {
        activity = startApp();
        // The engine is held by the application object, and every script in these tests runs
        // through it.
        lua = ((Main) activity.getApplication()).引擎;
    }

    private View view(Globals g, String name) {
        // Reads a script global and unwraps the Java view it holds.
        return (View) g.get(name).touserdata();
    }

    private PopupWindow shownPopup() {
        // The looper is idled first, so anything the script posted to the main thread, such as
        // showing the popup, has run.
        ShadowLooper.idleMainLooper();
        PopupWindow w = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }

    @Test
    public void scriptBuildsAScreenInAPopupAndHearsItsViews() {
        Globals g = lua.loadGlobals("log = ''\n"
                + "local root = LinearLayout() root:setOrientation('V')\n"
                + "title = TextView() title:setText('标题') title:setOnClick(function() log = log .. 't' end)\n"
                + "input = EditText() input:addTextChanged(function() log = log .. 'e' end)\n"
                + "button = Button() button:setText('确定') button:setOnClick(function() log = log .. 'b' end)\n"
                + "check = CheckBox() check:setOnCheckedChange(function(on) log = log .. 'c' .. tostring(on) end)\n"
                + "switch = Switch() switch:setOnCheckedChange(function(on) log = log .. 's' .. tostring(on) end)\n"
                + "radio = RadioButton() radio:setOnCheckedChange(function(on) log = log .. 'r' .. tostring(on) end)\n"
                + "seek = SeekBar() seek:setOnSeekBarChange(function(p, user) log = log .. 'k' .. p end)\n"
                + "bar = ProgressBar() bar:setProgress(40)\n"
                + "list = RecyclerView() list:setLayoutManager('V') list:addLayout(TextView()) list:addLayout(View())\n"
                + "pager = ViewPager() pager:addLayout(ImageView())\n"
                + "local frame = FrameLayout() frame:addView(View())\n"
                + "local row = HorizontalScrollView() row:addView(frame)\n"
                + "for _, v in ipairs({title, input, button, check, switch, radio, seek, bar, list, pager, row}) do root:addView(v) end\n"
                + "local scroll = ScrollView() scroll:addView(root)\n"
                + "popup = PopupWindow() popup:setTitle('脚本窗口') popup:addRootView(scroll) popup:showPopupWindow()\n");
        PopupWindow w = shownPopup();
        assertEquals("脚本窗口", ((TextView) w.getContentView().findViewById(R.id.title)).getText().toString());
        View title = view(g, "title");
        // The title's root view is the popup's root, which shows that the script's views sit
        // inside the shown popup.
        assertTrue(title.isAttachedToWindow() && title.getRootView() == w.getContentView().getRootView());
        title.performClick();
        ((TextView) view(g, "input")).setText("abc");
        view(g, "button").performClick();
        ((CompoundButton) view(g, "check")).setChecked(true);
        ((CompoundButton) view(g, "switch")).setChecked(true);
        ((CompoundButton) view(g, "radio")).setChecked(true);
        ((android.widget.SeekBar) view(g, "seek")).setProgress(30);
        // Each handler fires once, in the order driven: t, e and b, then ctrue, strue and rtrue
        // from the three checked changes, and k30 from the seek bar's progress.
        assertEquals("tebctruestruertruek30", g.get("log").tojstring());
        // ProgressBar() builds a NumberProgressBar, which keeps the 40 set by the script.
        assertEquals(40, ((com.daimajia.numberprogressbar.NumberProgressBar) view(g, "bar")).getProgress());
        // Each addLayout adds one adapter item, giving two on the list and one on the pager.
        assertEquals(2, ((ListLayout) view(g, "list")).getAdapter().getItemCount());
        assertEquals(1, ((ViewPagerLayout) view(g, "pager")).getAdapter().getCount());
    }

    @Test
    public void failingHandlerShowsItsErrorAndSizesAreDp() {
        Globals g = lua.loadGlobals("local root = LinearLayout()\n"
                + "button = Button() root:addView(button)\n"
                + "button:setWidth(-1) button:setHeight(40)\n"
                + "local frame = FrameLayout() root:addView(frame)\n"
                + "input = EditText() frame:addView(input) input:setWidth(100) input:setHeight(-2)\n"
                + "button:setOnClick(function() error('坏了') end)\n");
        View button = view(g, "button");
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // A size of -1 or -2 passes through as MATCH_PARENT or WRAP_CONTENT. Other sizes are in
        // dp, scaled by density and rounded, so 40 at density 1.5 gives 60 px.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Math.round(40 * activity.getResources().getDisplayMetrics().density), params.height);
        params = view(g, "input").getLayoutParams();
        assertEquals(Math.round(100 * activity.getResources().getDisplayMetrics().density), params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        // The handler's Lua error is caught and shown in a popup titled "函数异常", with the error
        // text in its message.
        button.performClick();
        PopupWindow w = shownPopup();
        assertEquals("函数异常", ((TextView) w.getContentView().findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) w.getContentView().findViewById(R.id.message)).getText().toString().contains("坏了"));
    }

    @Test
    public void boldAndItalicTurnOffAgain() {
        Globals g = lua.loadGlobals("styles = ''\n"
                + "for _, v in ipairs({TextView(), Button(), EditText(), CheckBox(), RadioButton()}) do\n"
                + "  v:setBold(true) v:setBold(false) styles = styles .. v:getTypeface():getStyle()\n"
                + "  v:setItalic(true) v:setItalic(false) styles = styles .. v:getTypeface():getStyle()\n"
                + "end\n");
        // Each of the five widgets adds two style digits, each read after turning that setting on
        // and then off. 0 is Typeface.NORMAL, so ten zeros mean both settings were cleared every
        // time.
        assertEquals("0000000000", g.get("styles").tojstring());
    }

    @Test
    public void pagerShowsItsPagesAfterAChange() {
        Globals g = lua.loadGlobals("pager = ViewPager() a = TextView() b = TextView() c = TextView()\n"
                + "pager:addLayout(a) pager:addLayout(b)\n"
                + "popup = PopupWindow() popup:addRootView(pager) popup:showPopupWindow()\n");
        shownPopup();
        // Once the popup is shown, the first page is attached to the pager.
        assertEquals(view(g, "pager"), view(g, "a").getParent());
        // setLayout replaces the pages: after an idle, c is the attached page and a has no parent.
        g.load("pager:setLayout(c)").call();
        ShadowLooper.idleMainLooper();
        assertEquals(view(g, "pager"), view(g, "c").getParent());
        assertEquals(null, view(g, "a").getParent());
    }
}
