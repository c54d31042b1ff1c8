/*
 * Starts the whole app under Robolectric and drives its Lua engine to check how the config-data
 * globals fill the application's lists. startApp and waitFor are shared with the other Lua tests.
 * startApp returns once the config package's load message is logged and the file list has finished
 * refreshing. waitFor alternates sleeping with draining the main looper. Each test gets a fresh
 * app from start, then checks what the launch loaded or runs its own script with loadGlobals and
 * inspects messageLog and the lists.
 */
package app.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.KeyWordInfo;
import app.data.KeywordConfig;
import app.data.KeywordEntry;
import app.data.NodeInfo;
import app.data.NodeSection;
import app.data.TranslationGroup;

import com.galnero.Main;
import com.galnero.MainActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import razerdp.basepopup.BasePopupInitializer;

import support.Storage;

/** The config-data globals (Node, NodeKeyWord, GlobalKeyWord, ...) filling Main's lists. */
@RunWith(RobolectricTestRunner.class)
public class LuaConfigDataTest {
    private Main app;
    private LuaRunner lua;

    /** Starts the app as Android launches it and waits for the config package's main.lua. */
    public static MainActivity startApp() throws Exception {
        // Set before the activity is built, since setup runs the whole launch.
        Storage.allFilesAccess(true);
        // Android starts the popup library's initializer from the manifest; Robolectric leaves it
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        // setup drives the activity through create, start and resume, so the launch work begins
        // here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Main app = (Main) activity.getApplication();
        // Both conditions must hold, because the config package load and the file list's first
        // refresh finish independently.
        waitFor(() -> app.unusedList.contains("配置包已加载") && !activity.homeFragment.listFragment.refreshing);
        // The launch's delayed work (the file list's loading popup, the first run's page turn) runs
        // now, not among a test's own popups: the rows' fade-in frames move the clock on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // A check runs before each round; 100 rounds of 100 ms give the 10 s limit, and the sleep
        // lets background threads progress between drains.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // A last drain and a final check; if the condition never held, the assertion fails the
        // test.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        app = (Main) startApp().getApplication();
        // 引擎 is the app's LuaRunner, and the tests call loadGlobals on it directly.
        lua = app.引擎;
    }

    @Test
    public void configPackageFillsTheEditorData() {
        // The config package loaded at launch produced no refusal messages.
        assertEquals("[]", app.messageLog.toString());
        assertEquals(3, app.nodeList.size());
        NodeSection core = (NodeSection) app.nodeList.get(0);
        assertEquals("core", core.nodeName);
        assertEquals(Arrays.asList("^\\s*\\[核心\\]\\s*$", "^\\s*\\[core\\]\\s*$"), core.regexList);
        // fileList holds the node keywords as KeyWordInfo; in the clear test, one NodeKeyWord call
        // after its clear leaves exactly one entry here.
        assertEquals(3, app.fileList.size());
        KeyWordInfo image = (KeyWordInfo) app.fileList.get(2);
        // Joins five fields so one comparison checks node, title, tip, text and icon together.
        assertEquals("graphics image 图像路径 image: i", image.nodeName + " " + image.title + " "
                + image.tip + " " + image.text + " " + image.icon);
        // pendingList holds the global keywords as KeywordConfig, and extraList holds the
        // highlight rules as KeywordEntry.
        assertEquals("image:", ((KeywordConfig) app.pendingList.get(0)).pattern);
        assertEquals(3, app.extraList.size());
        KeywordEntry regex = (KeywordEntry) app.extraList.get(2);
        assertTrue(regex.isRegex && regex.bold && !regex.italic);
        // darkForeground is a packed ARGB int, and the FF top byte makes it opaque.
        assertEquals(0xFFFFB74D, regex.darkForeground);
        assertEquals(2, app.translationList.size());
        // The TranslationGroup checked here comes from errorList, not from translationList.
        TranslationGroup values = (TranslationGroup) app.errorList.get(0);
        assertEquals("否", values.translations.get("false"));
        // A details message keeps its line break.
        assertEquals("建造价格\n单位: 资金", ((NodeInfo) app.nodeDetailList.get(1)).message);
    }

    @Test
    public void refusedEntriesAreLogged() {
        // Cleared so that only this script's refusals are compared.
        app.messageLog.clear();
        // Twelve lines give thirteen messages. The first NodeKeyWord and the first GlobalKeyWord
        // are accepted and their repeats refused, while the ValueTranslation line alone gives
        // four, one per bad code or translation.
        lua.loadGlobals("NodeKeyWord('core', '.*', 'name')\n"
                + "NodeKeyWord('core', '.*', 'name')\n"
                + "NodeKeyWord('', '.*', 'x')\n"
                + "NodeKeyWord('core', '', 'x')\n"
                + "NodeKeyWord('core', '.*', '{\"text\":\"t\"}')\n"
                + "GlobalKeyWord('a:', false).add('t', 'x')\n"
                + "GlobalKeyWord('a:', false).add('t', 'x')\n"
                + "KeyTranslation('name', 'x')\n"
                + "KeyTranslation('same', 'same')\n"
                + "ValueTranslation({'c', 'c', ''}, {'a:b', 'b:c', 'nocolon'}, false, false)\n"
                + "Details('', 'k', 'v')\n"
                + "Details('core', 'k', {})\n");
        // Messages come in script order, which also shows that a refused entry does not stop the
        // rest of the script.
        assertEquals(Arrays.asList(
                "创建“core”节点关键词 “name” 时，发现已存在",
                "创建节点关键词时 节点名无效，不能为空",
                "往 “core” 节创建关键词，但未设置匹配规则",
                "往 “core” 节创建关键词，至少设置一个标题或提示",
                "创建全局关键词 “t” 时，发现“a:”方法已存在",
                "创建key翻译， “name” 已存在，避免翻译错乱无法添加",
                "创建key翻译 内容为： “same” 时，key与value内容一致，避免翻译错乱无法添加",
                "添加value翻译时，创建代码：“c”时重复",
                "添加value翻译时，创建了一个“”空白无效代码",
                "添加value翻译时，翻译内容“b”与英文翻译重复",
                "添加value翻译时，翻译内容无效",
                "创建key详情时 节点名无效，不能为空",
                "往 “core” 节创建 “k” 详情时，设置了一个无效的详情消息"), app.messageLog);
    }

    @Test
    public void clearEmptiesTheListsAndTheirDuplicateChecks() {
        app.messageLog.clear();
        // Each clear() runs before the add that follows it on the same list.
        lua.loadGlobals("NodeKeyWord().clear()\n"
                + "NodeKeyWord('core', '.*', '{\"title\":\"name\",\"tip\":\"单位名称\",\"text\":\"name:\",\"icon\":\"k\"}')\n"
                + "GlobalKeyWord().clear()\n"
                + "GlobalKeyWord('image:', false).add('{\"title\":\"NONE\",\"tip\":\"无图像\",\"text\":\"NONE\",\"icon\":\"v\"}')\n"
                + "CodeHighlight(false, false, false, false).clear()\n"
                + "Details('core').clear()\n"
                + "Node().clear()\n");
        // No refusal was logged, so both keywords added after their clears were accepted.
        assertEquals("[]", app.messageLog.toString());
        // One node keyword and one global keyword remain, while the highlight, details and node
        // lists are empty.
        assertEquals(1, app.fileList.size());
        assertEquals(1, app.pendingList.size());
        assertEquals(0, app.extraList.size() + app.nodeDetailList.size() + app.nodeList.size());
    }

    @Test
    public void keywordTextsKeepQuotesAndBackslashes() {
        app.messageLog.clear();
        // "\\\\x" in Java is \\x in the Lua source and a single backslash in the Lua value; the
        // JSON built by toJson must carry the tip's quotes through intact.
        lua.loadGlobals("NodeKeyWord('core', '.*', JsonKeyWord().setTitle('q').setTip('say \"hi\" C:\\\\x').toJson())\n"
                + "GlobalKeyWord('q:', false).add(\"it's\", 'C:\\\\x')\n");
        assertEquals("[]", app.messageLog.toString());
        // The newest entry is the last one in each list.
        KeyWordInfo info = (KeyWordInfo) app.fileList.get(app.fileList.size() - 1);
        assertEquals("q say \"hi\" C:\\x", info.title + " " + info.tip);
        KeywordConfig config = (KeywordConfig) app.pendingList.get(app.pendingList.size() - 1);
        assertEquals("it's C:\\x", config.title + " " + config.text);
    }

    @Test
    public void highlightRulesKeepTheColoursOfTheirTime() {
        // Cleared so that indexes 0 to 2 are this script's entries a, b and c.
        app.extraList.clear();
        // setDarkTheme applies only to rules added after it, and the true passed to the second add
        // marks b and c as regexes.
        lua.loadGlobals("local h = CodeHighlight(false, true, 'x', true)\n"
                + "h.add('a')\n"
                + "h.setDarkTheme('#112233', 'nocolour')\n"
                + "h.add({'b', 'c'}, true)\n");
        KeywordEntry a = (KeywordEntry) app.extraList.get(0);
        KeywordEntry c = (KeywordEntry) app.extraList.get(2);
        // a was added before setDarkTheme, so it keeps the white foreground.
        assertEquals(0xFFFFFFFF, a.darkForeground);
        assertEquals(0xFF112233, c.darkForeground);
        // The unparsable 'nocolour' background is stored as 0, while '#112233' becomes the opaque
        // 0xFF112233.
        assertEquals(0, c.darkBackground);
        assertTrue(c.isRegex && c.italic && c.underline);
        assertFalse(a.isRegex || a.bold || a.strikethrough);
    }
}
