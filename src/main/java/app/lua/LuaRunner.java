/*
 * Builds a Lua environment of the standard libraries plus app functions, runs a script in it, and
 * reports any failure as a dialog posted to the main thread. loadModule reads an entry from the
 * config package and passes its text to loadGlobals, which registers every global name, installs
 * the compiler and runs the chunk. callFunction later invokes a named Lua function through the
 * globals field. loadGlobals and loadModule return their Globals but do not store them in that
 * field.
 */
package app.lua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.PayloadTask;

import app.font.DispatchRunnable;

import com.zalrario.AnnouncementPopupFunction;
import com.zalrario.ButtonFunction;
import com.zalrario.CheckBoxFunction;
import com.zalrario.RadioButtonFunction;
import com.zalrario.EditTextFactory;
import com.zalrario.FrameLayoutFunction;
import com.zalrario.HorizontalScrollViewFunction;
import com.zalrario.ImageViewFunction;
import com.zalrario.LinearLayoutFunction;
import com.zalrario.ListLayoutFunction;
import com.zalrario.NumberProgressFunction;
import com.zalrario.ScrollViewFunction;
import com.zalrario.SeekBarFunction;
import com.zalrario.SwitchFactory;
import com.zalrario.TextViewFunction;
import com.zalrario.ViewFunction;
import com.zalrario.ViewPagerLayoutFunction;
import com.branelia.ColorFunction;
import com.branelia.GetEditorFunction;
import com.branelia.GradientDrawableFunction;
import com.branelia.JsonArrayParseFunction;
import com.branelia.JsonObjectParseFunction;
import com.branelia.LuaPreferencesFunction;
import com.branelia.MainThreadPostFunction;
import com.branelia.NewThreadFunction;
import com.branelia.NightModeFunction;
import com.branelia.SharedPreferencesFunction;
import com.milelia.ResultViewHolder;
import com.galnero.Main;

import io.github.rosemoe.sora.widget.CodeEditor;

import app.assets.FileLoader;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

public final class LuaRunner {
    public final Main app;
    public final ResultViewHolder popup;
    public CodeEditor editor;
    public Context context;
    public FileLoader assets;
    public Globals globals;

    /**
     * Returns the Globals after the script's top-level chunk has run, or null after showing an
     * error dialog. Any failure while registering, compiling or running lands in the catch blocks
     * below.
     */
    public final Globals loadGlobals(String script) {
        try {
            Globals globals = JsePlatform.standardGlobals();
            //标准lua函数库
            globals.load(new JseBaseLib());
            globals.load(new PackageLib());
            globals.load(new Bit32Lib());
            globals.load(new TableLib());
            globals.load(new StringLib());
            globals.load(new CoroutineLib());
            globals.load(new JseMathLib());
            globals.load(new JseIoLib());
            globals.load(new JseOsLib());
            globals.load(new LuajavaLib());
            //匹配函数
            globals.set("Node", new EditorLibrary(this.app, 5)); //如规则一样 创建节点名
            globals.set("NodeKeyWord", new EditorLibrary(this.app, 6)); //节点名 创建k与w 用于代码提示
            globals.set("GlobalKeyWord", new EditorLibrary(this.app, 2)); //创建单独的k与w 用于代码提示
            globals.set("KeyTranslation", new EditorLibrary(this.app, 3)); //去除匹配内容两边的[] 并翻译成中文 用于代码提示
            globals.set("ValueTranslation", new EditorLibrary(this.app, 7)); //翻译中文 左边是第一个字段 右边就是另一个或多个 多个只取第一个
            globals.set("CodeHighlight", new EditorLibrary(this.app, 0)); //代码文本颜色高亮
            globals.set("Details", new EditorLibrary(this.app, 1));
            globals.set("ErrorCode", new DiagnosticsLib(this)); //将行数结果与对应的名称存入
            globals.set("Toast", new SystemFunction(this.app.getApplicationContext())); //Toast
            globals.set("runAssetsLua", new ApiFunction(this, 3)); //执行assets下的lua
            globals.set("runCode", new ApiFunction(this, 4));
            globals.set("runLua", new ApiFunction(this, 5));
            globals.set("diaLogs", new ApiFunction(this, 0)); //弹窗
            globals.set("openUrl", new SystemFunction(this, 1)); //浏览器打开
            globals.set("iniArray", new ConfigLib(this.app)); //读取配置
            globals.set("getAppVersion", new ConfigLib(this.context)); //取版本名 版本号
            globals.set("copy", new SystemFunction(this, 0)); //复制文本
            globals.set("readFile", new ApiFunction(this, 1)); //读取文件
            globals.set("readZipFile", new ApiFunction(this, 2)); //读取压缩包内文件
            globals.set("Log", new EditorLibrary(this.app, 4)); //打印日志
            globals.set("JsonKeyWord", new ModuleLibrary(1)); //json转k与w
            globals.set("Editor", new GetEditorFunction(this)); //获取codeEditor对象
            globals.set("EditorUtils", new com.branelia.EditorLibrary(this)); //codeEditor 相关工具
            globals.set("JSONObject", new JsonObjectParseFunction()); //字符串转为json
            globals.set("JSONArray", new JsonArrayParseFunction()); //字符串转为JSONArray
            globals.set("Base64", new ModuleLibrary(0)); //平台内置base64加解密
            globals.set("Unicode", new ModuleLibrary(3)); //将unicode解码成文本
            globals.set("Url", new ModuleLibrary(4)); //将url编码与解码
            globals.set("Md5", new ModuleLibrary(2)); //计算md5
            // Http receives the local Globals being built here, not the globals field.
            globals.set("Http", new ConfigLib(globals, this));//请求
            globals.set("Color", new ColorFunction());//颜色处理
            globals.set("MainThread", new MainThreadPostFunction());//主线程
            globals.set("Thread", new NewThreadFunction());//开线程
            globals.set("SharedPreferences", new LuaPreferencesFunction(this.context));
            globals.set("AppSetting", new SharedPreferencesFunction(context));
            globals.set("ImageView", new ImageViewFunction(context));
            globals.set("GradientDrawable", new GradientDrawableFunction());
            globals.set("isDark", new NightModeFunction(this.context));//检测是否为深色模式
            globals.set("Button", new ButtonFunction(this.context));
            globals.set("EditText", new EditTextFactory(this.context));
            globals.set("TextView", new TextViewFunction(this.context));
            globals.set("View", new ViewFunction(this.context));
            globals.set("PopupWindow", new AnnouncementPopupFunction(this));
            globals.set("LinearLayout", new LinearLayoutFunction(this.context));
            globals.set("ScrollView", new ScrollViewFunction(this.context));
            globals.set("HorizontalScrollView", new HorizontalScrollViewFunction(this.context));
            globals.set("FrameLayout", new FrameLayoutFunction(this.context));
            globals.set("Switch", new SwitchFactory(this.context));
            globals.set("CheckBox", new CheckBoxFunction(this.context));
            globals.set("ProgressBar", new NumberProgressFunction(this.context));//进度条
            globals.set("RadioButton", new RadioButtonFunction(this.context));//单选框
            globals.set("RecyclerView", new ListLayoutFunction(this.context));//列表布局
            globals.set("SeekBar", new SeekBarFunction(this.context));//滑动条
            globals.set("ViewPager", new ViewPagerLayoutFunction(this.context));//分页布局

            //安装字节码加载器与编译器
            LoadState.install(globals);
            // The loader and compiler must be installed before globals.load below, because load
            // needs a compiler to turn source text into a callable chunk.
            LuaC.install(globals);

            // The script text doubles as the chunk name. call() runs the top-level code, which
            // defines the functions callFunction can later look up by name.
            globals.load(script, script).call();
            return globals;
        } catch (Error e) {
            // Catching Error as well as Exception also covers failures such as a stack overflow in
            // a script. The [8] and [7] prefixes tell the two cases apart in the dialog.
            reportConfigError("[8]:" + e.getMessage());

            return null;
        } catch (Exception e) {
            reportConfigError("[7]:" + e.getMessage());

            return null;
        }
    }

    public LuaRunner(Context context) {
        this.context = context;
        popup = new ResultViewHolder();
        // The application context must be a Main, or this cast throws ClassCastException. The
        // assets, globals and editor fields start as null.
        this.app = (Main) this.context.getApplicationContext();
    }

    /**
     * Every error path in this class goes through here. It only posts a task, so it can be called
     * from any thread.
     */
    public final void reportConfigError(String content) {
        showDialog("配置包出错", content);
    }

    /**
     * Only main.lua returns its Globals. Any other entry is run for its side effects, and the
     * method then returns null. A missing entry, where readEntry gives null, or a read or decode
     * exception is reported and also returns null.
     */
    public final Globals loadModule(String entryName) {
        if (this.assets == null) {
            // The loader is created on first use and reused by later calls.
            this.assets = new FileLoader(1); //创建资产加载器
        }
        try {
            byte[] data = this.assets.readEntry(this.app.配置包路径, entryName);
            if (data != null) {
                // Decoding by charset name can throw UnsupportedEncodingException, which the catch
                // below reports with prefix [4].
                String script = new String(data, "UTF-8");
                if (entryName.equals("main.lua")) {
                    return loadGlobals(script);
                }
                loadGlobals(script);
            } else {
                reportConfigError("[3]:" + "无法运行“" + entryName + "”文件");
            }
        } catch (Exception e) {
            reportConfigError("[4]:" + e.getMessage());
        }
        return null;
    }

    public final void showDialog(String title, String message) {
        // Posting to the main looper lets callers on any thread show the dialog.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, title, message, 6));
    }

    /**
     * Calls the global named name with no arguments. A missing name yields nil, and calling nil
     * throws a LuaError, which is reported with prefix [2]. If the globals field is null, a task
     * carrying a fixed message is posted to the main thread instead.
     */
    public final void callFunction(String name) {
        try {
            if (globals != null) {
                globals.get(name).call();
                return;
            }
        } catch (Exception e) {
            reportConfigError("[2]:" + e.getMessage());
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                new PayloadTask(LuaRunner.this, 9, "配置包未设置或其他异常")
        );
    }
}
