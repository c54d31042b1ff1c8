package com.milelia;

import static com.milelia.TranslateFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.galnero2.R;
import com.welrelio.CodeIde;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The translation popup of the mod-file editor's text panel, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TranslateSelectionTest {
    static final String EN = "[core]\ntext:hello world\n";
    static final String ZH = "[core]\ntext:你好世界\n";

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
        cleanUp();
    }

    /**
     * Engine position 0 needs no configuration, so translating works straight after choosing it.
     */
    @Test
    public void engine1TranslatesTheSelection() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        assertEquals("hello world", text(popup, R.id.textview1));
        choose(popup, R.id.spinner3, 0);
        assertEquals("你好世界", translate(ide, popup));
    }

    @Test
    public void engine2TranslatesTheSelection() throws Exception {
        CodeIde ide = open(ZH);
        View popup = openPopup(ide, 1, 5, 9);
        choose(popup, R.id.spinner3, 1);
        assertEquals("hello world", translate(ide, popup));
    }

    /**
     * `textview3` opens the config dialog of the chosen engine. `fillDialog` writes the id and the
     * key into its fields in order and taps OK, and the key must then be in prefs.
     */
    @Test
    public void baiduWithTheKeysOfItsDialog() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 2);
        click(popup, R.id.textview3);
        assertEquals("百度翻译配置", shadowTitle());
        fillDialog("20240001", "baidu-secret");
        assertEquals("baidu-secret", prefs().getString("百度KEY", ""));
        assertEquals("你好世界", translate(ide, popup));
    }

    @Test
    public void tencentWithTheKeysOfItsDialog() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 3);
        click(popup, R.id.textview3);
        assertEquals("腾讯翻译配置", shadowTitle());
        fillDialog("AKIDtest", "tencent-secret");
        assertEquals("AKIDtest", prefs().getString("腾讯翻译ID", ""));
        assertEquals("你好世界", translate(ide, popup));
    }

    @Test
    public void googleAtTheAddressOfItsDialog() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 4);
        click(popup, R.id.textview3);
        // The address field comes prefilled. It is replaced with the server's plain HTTP port on
        // the loopback address.
        assertEquals("142.250.4.161", dialogViews(EditText.class).get(0).getText().toString());
        fillDialog("127.0.0.1:" + server.httpPort());
        assertEquals("127.0.0.1:" + server.httpPort(), prefs().getString("谷歌地址", ""));
        assertEquals("你好世界", translate(ide, popup));
    }

    /**
     * The proxy switch reveals the second field. The three values filled in are the host, the
     * proxy host and the proxy port, and the port is stored as an int.
     */
    @Test
    public void googleThroughTheProxyOfItsDialog() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 4);
        click(popup, R.id.textview3);
        Switch proxy = dialogViews(Switch.class).get(0);
        assertEquals(View.GONE, dialogViews(EditText.class).get(1).getVisibility());
        proxy.performClick();
        assertEquals(View.VISIBLE, dialogViews(EditText.class).get(1).getVisibility());
        // A host name only the proxy can reach: this machine's resolver does not know it.
        fillDialog("translate.googleapis.com", "127.0.0.1", String.valueOf(server.httpPort()));
        assertTrue(prefs().getBoolean("谷歌代理开关", false));
        assertEquals(server.httpPort(), prefs().getInt("谷歌代理端口", 0));
        assertEquals("你好世界", translate(ide, popup));
    }

    @Test
    public void languagesAndSwap() throws Exception {
        // The keys are committed before the editor opens, so engine 2 can translate without
        // showing its dialog.
        prefs().edit().putString("百度APPID", "20240001").putString("百度KEY", "baidu-secret").commit();
        CodeIde ide = open(ZH);
        View popup = openPopup(ide, 1, 5, 9);
        choose(popup, R.id.spinner3, 2);
        choose(popup, R.id.spinner1, 2);
        choose(popup, R.id.spinner2, 1);
        // `imageview1` exchanges the two language choices: source 2 with target 1 becomes source 1
        // with target 2.
        click(popup, R.id.imageview1);
        assertEquals(1, ((Spinner) find(popup, R.id.spinner1)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) find(popup, R.id.spinner2)).getSelectedItemPosition());
        assertEquals("hello world", translate(ide, popup));
    }

    /**
     * Columns 5 to 20 cover the 15 letters of `isLockedMessage`. `switch1` puts a space before
     * each capital in the source text, and a second tap restores the original text.
     */
    @Test
    public void splitSwitchSpacesCapitals() throws Exception {
        CodeIde ide = open("[core]\ntext:isLockedMessage\n");
        View popup = openPopup(ide, 1, 5, 20);
        click(popup, R.id.switch1);
        assertEquals("is Locked Message", text(popup, R.id.textview1));
        assertEquals("是锁定消息", translate(ide, popup));
        click(popup, R.id.switch1);
        assertEquals("isLockedMessage", text(popup, R.id.textview1));
    }

    /**
     * Applying before any result shows a toast and changes nothing. After translating, the result
     * replaces the selection and the popup is gone.
     */
    @Test
    public void applyPastesTheResult() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 0);
        click(popup, R.id.textview4);
        assertEquals("还未翻译", ShadowToast.getTextOfLatestToast());
        translate(ide, popup);
        click(popup, R.id.textview4);
        assertEquals("[core]\ntext:你好世界\n", editor(ide).getText().toString());
        assertNull(window(ide, R.id.spinner1));
    }

    /**
     * The engine's position is saved in prefs as soon as it is chosen, and a reopened popup starts
     * on it. Engine 0 disables the source spinner and hides the config link.
     */
    @Test
    public void engineChoiceIsKeptAndSetsTheControls() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 3);
        assertEquals(3, prefs().getInt("翻译选项", 0));
        popup = openPopup(ide, 1, 5, 16);
        assertEquals(3, ((Spinner) find(popup, R.id.spinner3)).getSelectedItemPosition());
        choose(popup, R.id.spinner3, 0);
        assertFalse(find(popup, R.id.spinner1).isEnabled());
        assertEquals(View.GONE, find(popup, R.id.textview3).getVisibility());
    }

    /**
     * Tapping translate on engine 2 with no stored keys shows a toast and opens that engine's
     * config dialog instead of sending a request.
     */
    @Test
    public void baiduWithoutKeysOpensItsDialog() throws Exception {
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 2);
        click(popup, R.id.textview5);
        assertEquals("百度翻译还未配置", ShadowToast.getTextOfLatestToast());
        assertEquals("百度翻译配置", shadowTitle());
    }

    /**
     * Wrong keys make the server answer with an error body. The announcement shows its title and
     * message joined by `|`, and `b3` dismisses it before engine 3 is tried.
     */
    @Test
    public void apiErrorsAreShown() throws Exception {
        prefs().edit().putString("百度APPID", "20240001").putString("百度KEY", "wrong")
                .putString("腾讯翻译ID", "AKIDtest").putString("腾讯翻译KEY", "wrong").commit();
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 2);
        translate(ide, popup);
        assertEquals("翻译结果|{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}\n", announcement(ide));
        click(window(ide, R.id.mShadowLayout), R.id.b3);
        assertNull(announcement(ide));
        popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 3);
        translate(ide, popup);
        assertTrue(announcement(ide), announcement(ide).contains("AuthFailure.SignatureFailure"));
    }

    /**
     * With target entry 4 the request to the configured address fails. The failure is announced
     * and the result view stays empty.
     */
    @Test
    public void googleErrorStatusIsShown() throws Exception {
        prefs().edit().putString("谷歌地址", "127.0.0.1:" + server.httpPort()).commit();
        CodeIde ide = open(EN);
        View popup = openPopup(ide, 1, 5, 16);
        choose(popup, R.id.spinner3, 4);
        choose(popup, R.id.spinner2, 4);
        translate(ide, popup);
        assertTrue(announcement(ide), announcement(ide).startsWith("请求异常|java.lang.Exception: 请求出现异常"));
        assertEquals("", text(popup, R.id.textview2));
    }

    /**
     * `String.valueOf` turns a missing title into the text `null`, so the comparison fails instead
     * of throwing.
     */
    static String shadowTitle() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
