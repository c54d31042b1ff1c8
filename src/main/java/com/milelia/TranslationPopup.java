/*
 * Translation dialog over an editor. It shows the selected or supplied text, lets the user pick
 * source and target languages and an engine, and attaches button listeners whose numeric mode
 * picks their action. Each constructor calls init last, so all views and listeners are in place
 * once construction returns. The two config dialogs show stored credentials and pass the edited
 * fields to CredentialSaveListener. requestTranslate builds a Google translate request for one
 * configured host and hands the host list and index to FallbackTranslateHandler.
 */
package com.milelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;

import net.jalvovia.HttpClient;
import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;
import com.galnero2.R;
import net.jalvovia.RequestData;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class TranslationPopup extends BasePopupWindow {

    /**
     * The "set" preferences, read here for the saved engine index, the stored credentials, and the
     * Google host and proxy settings.
     */
    public final SharedPreferences prefs;
    public Spinner sourceSpinner;
    public Spinner targetSpinner;
    public Spinner engineSpinner;
    public ImageView swapImage;
    public TextView sourceText;
    public TextView resultText;
    public Button keyConfigButton;
    public Button applyButton;
    public Button translateButton;
    public Button originalButton;
    public int sourceIndex;
    public int targetIndex;
    public int engineIndex;
    /**
     * The source text: initialText when it is non-empty, otherwise the editor selection, after
     * ClearSpace in both cases.
     */
    public String selectedText = "";
    public final Context context;
    public CodeUtil codeUtil;
    public final RwmodEditor editor;
    /**
     * Stays null when the two-argument constructor is used.
     */
    public ResultViewHolder callback = null;
    /**
     * These empty defaults keep init's equals checks on non-null strings when the two-argument
     * constructor leaves the texts unset.
     */
    public String initialText = "";
    public String originalText = "";
    public String compareText = "";
    public Switch uppercaseSwitch;

    public TranslationPopup(Context context, RwmodEditor editor, String initialText, String originalText, String compareText, ResultViewHolder callback) {
        super(context);
        // The layout is set before init so that its findViewById calls resolve.
        setContentView(createPopupById(R.layout.popup_translation));
        this.context = context;
        this.editor = editor;
        this.callback = callback;
        this.initialText = initialText;
        this.originalText = originalText;
		this.compareText = compareText;
		
        prefs = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        // init comes last because it reads the texts, editor and prefs assigned above.
        init();
    }

    /**
     * Editor-only form: the texts keep their empty defaults, so init shows the selection, an empty
     * result, and a hidden original button.
     */
    public TranslationPopup(Context context, RwmodEditor editor) {
        super(context);
        setContentView(createPopupById(R.layout.popup_translation));
        this.context = context;
        this.editor = editor;
        prefs = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        init();
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss();
    }

	/**
	 * Called once from each constructor. It configures the window, looks up the views, fills the
	 * source and result from the editor and the given texts, then attaches adapters and listeners.
	 */
	public final void init() {
		// 创建 CodeUtil 实例，并将当前的编辑器（editor）传递给它
		codeUtil = new CodeUtil(editor);

		// ========== 以下开始初始化弹窗窗口及控件 ==========

		setWidthAsAnchorView(false); 
		setHeightAsAnchorView(false);
		setFitSize(false);
		// ARGB with alpha 0x50 (80 of 255) over black, giving a partly transparent dark backdrop
		// behind the centered dialog.
		setBackgroundColor(Color.parseColor("#50000000"));
		setBlurBackgroundEnable(false);
		setPopupGravity(Gravity.CENTER);
		setClipChildren(false);

		// 设置键盘适配
		setKeyboardAdaptive(false);
		setKeyboardGravity(Gravity.BOTTOM);

		// 设置外部点击消失与触摸
		setOutSideDismiss(true);
		setOutSideTouchable(false);

		// 设置返回键可关闭弹窗，并允许触摸交互
		setBackPressEnable(true);
		setTouchable(true);

		setPriority(BasePopupWindow.Priority.HIGH); // 设置优先级为高

		// 获取布局中的各个UI组件
		sourceSpinner = findViewById(R.id.spinner1); // 源语言选择器
		targetSpinner = findViewById(R.id.spinner2); // 目标语言选择器
		engineSpinner = findViewById(R.id.spinner3); // 翻译引擎选择器

		swapImage = findViewById(R.id.imageview1); // 用于交换语言的图标

		sourceText = findViewById(R.id.textview1); // 源文本显示
		resultText = findViewById(R.id.textview2); // 翻译结果显示

		keyConfigButton = findViewById(R.id.textview3); // 密钥配置按钮
		applyButton = findViewById(R.id.textview4); // 应用翻译结果
		translateButton = findViewById(R.id.textview5); // 执行翻译请求
		originalButton = findViewById(R.id.textview6); // 原文按钮

		uppercaseSwitch = findViewById(R.id.switch1); // 是否拆分大写英文

		// 设置默认 Hint 内容
		uppercaseSwitch.setHint("大写英文拆分");
		resultText.setHint("待翻译");
		keyConfigButton.setText("密钥配置");
		applyButton.setText("应用");
		translateButton.setText("翻译");
		originalButton.setText("原文");

		originalButton.setVisibility(View.GONE); // 默认隐藏原文按钮

		// 从编辑器中获取选中文本
		String curr = codeUtil.getSelectText();
		selectedText = curr;
		// A non-empty initialText overrides the selection, and ClearSpace then runs on whichever
		// text was chosen.
		if(!initialText.equals(""))selectedText = initialText;
		selectedText = codeUtil.ClearSpace(selectedText);
		sourceText.setText(selectedText);

		// 如果与原始文本相同则清空
		if (selectedText.equals(originalText)) originalText = "";
		// A supplied originalText shows as the initial result unless it matched the source text
		// above.
		resultText.setText(originalText);

		// 如果当前编辑内容不同文本，显示原文按钮
		curr = codeUtil.getSelectText();
		curr = codeUtil.ClearSpace(curr);
		// The original button shows only when compareText is non-empty and differs from the
		// cleaned selection; for example, compareText "Hello" with the selection "Hallo" shows it.
		if(!compareText.equals("")){
			if(!compareText.equals(curr)){
				originalButton.setVisibility(View.VISIBLE);
			}
		}
		// 为开关添加点击事件
		uppercaseSwitch.setOnClickListener(new TranslationActionListener(this, 2));

		// 设置语言和引擎列表
		final ArrayAdapter<String> languageAdapter, engineAdapter;
		// languageOptions and languageCodes are parallel lists: the name at position i pairs with
		// the code at i, so 2 is 英文 with "en". A new language has to go into both lists at the
		// same position.
		final ArrayList<String> languageOptions = new ArrayList<>();
		final ArrayList<String> languageCodes = new ArrayList<>();
		final ArrayList<String> engineOptions = new ArrayList<>();

		languageOptions.add("自动识别");languageCodes.add("auto");
		languageOptions.add("中文");languageCodes.add("zh");
		languageOptions.add("英文");languageCodes.add("en");
		languageOptions.add("繁体中文");languageCodes.add("cht");
		languageOptions.add("日语");languageCodes.add("jp");
		languageOptions.add("俄语");languageCodes.add("ru");
		languageOptions.add("韩语");languageCodes.add("kor");
		languageOptions.add("德语");languageCodes.add("de");
		languageOptions.add("法语");languageCodes.add("fra");

		// The order of the engines matters: the stored 翻译选项 number is used as a position in this
		// list.
		engineOptions.add("翻译1(中英,不支持多行)");
		engineOptions.add("翻译2(中英,不支持多行)");
		engineOptions.add("百度翻译(100w/月)");
		engineOptions.add("腾讯翻译(500w/月)");
		engineOptions.add("谷歌翻译");

		languageAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, languageOptions);
		engineAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, engineOptions);

		// 为语言选择器设置适配器和点击事件
		sourceSpinner.setAdapter(languageAdapter);
		// Both language spinners share one adapter over languageOptions.
		targetSpinner.setAdapter(languageAdapter);

		sourceSpinner.setBackgroundColor(Color.parseColor("#00000000"));
		targetSpinner.setBackgroundColor(Color.parseColor("#00000000"));

		engineSpinner.setAdapter(engineAdapter);
		engineSpinner.setBackgroundColor(Color.parseColor("#00000000"));

		// Source and target share the listener class, told apart by 0 and 1.
		sourceSpinner.setOnItemSelectedListener(new SpinnerIndexListener(this, languageOptions, 0));
		targetSpinner.setOnItemSelectedListener(new SpinnerIndexListener(this, languageOptions, 1));
		engineSpinner.setOnItemSelectedListener(new EngineSelectionListener(this, engineOptions, languageCodes));

		// 设置初始选择项
		sourceSpinner.setSelection(0, true);
		targetSpinner.setSelection(1, true);
		// With five engines, a stored value of 5 or more selects position 0 instead.
		int selectedEngine = prefs.getInt("翻译选项", 0);
		if (selectedEngine >= engineOptions.size()) selectedEngine = 0; // 防止访问越界
		engineSpinner.setSelection(selectedEngine, true);

		// 设置交换图标及点击事件
		swapImage.setImageResource(R.drawable.ic_arrow_left_right);
		swapImage.setOnClickListener(new TranslationActionListener(this, 3));

		// 密钥配置按钮点击事件
		keyConfigButton.setOnClickListener(new PopupActionListener(this, engineOptions, 7));

		// 应用翻译结果按钮点击事件
		applyButton.setOnClickListener(new TranslationActionListener(this, 0));

		// 翻译请求按钮点击事件
		translateButton.setOnClickListener(new TranslateClickListener(this, engineOptions, languageCodes, 1));

		// 原文按钮点击事件
		originalButton.setOnClickListener(new TranslationActionListener(this, 1));
	}


    /**
     * Builds and shows an AnnouncementPopup, then adds a copy button carrying msg
     * (PopupActionListener mode 5) and a close button carrying the popup itself (mode 6).
     */
    public final void showAnnouncement(String title, String msg) {
        final AnnouncementPopup popup = new AnnouncementPopup(context);
        // 设置公告标题
        popup.setTitle(title);
        // 设置公告正文
        popup.setMessage(msg);
        // 设置阴影高度
        popup.setElevation(40);
        popup.showPopupWindow();
        // 设置复制与关闭按钮
        popup.setButton2("复制", new PopupActionListener(this, msg, 5));
        popup.setButton3("关闭", new PopupActionListener(this, popup, 6));
    }


    /**
     * Baidu credentials dialog with two fields prefilled from 百度APPID and 百度KEY. OK passes both
     * fields to CredentialSaveListener with mode 1 and Cancel uses DismissListener with mode 1,
     * where the Tencent dialog uses 0 for both.
     */
    public final void showBaiduConfigDialog() {
        Context context = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("百度翻译配置");

        // 创建输入框
        EditText inputAppId = new EditText(context);
        inputAppId.setHint("APP ID");
        inputAppId.setText(prefs.getString("百度APPID", ""));
        EditText inputKey = new EditText(context);
        inputKey.setHint("密钥");
        inputKey.setText(prefs.getString("百度KEY", ""));

        // 根据深色模式设置颜色
        if (isDarkTheme()) {
            inputAppId.setTextColor(Color.WHITE);
            inputAppId.setHintTextColor(Color.WHITE);
            inputKey.setTextColor(Color.WHITE);
            inputKey.setHintTextColor(Color.WHITE);
        }

        // 创建布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the 20 is not scaled by screen density.
        layout.setPadding(20, 20, 20, 20);
        layout.addView(inputAppId);
        layout.addView(inputKey);

        builder.setView(layout);

        // 设置按钮
        builder.setPositiveButton("确定", new CredentialSaveListener(this, inputAppId, inputKey, 1));
        builder.setNegativeButton("取消", new DismissListener(1));

        builder.create().show();
    }

    // 判断是否为深色模式
    public final boolean isDarkTheme() {
        // uiMode packs several flags. Masking isolates the night bits, so only an explicit night
        // setting counts as dark; an undefined setting does not.
        return (context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }


    /**
     * Same layout as the Baidu dialog, prefilled from 腾讯翻译ID and 腾讯翻译KEY and using mode 0 for both
     * buttons.
     */
    public final void showTencentConfigDialog() {
        Context context = this.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("腾讯翻译配置");

        // 创建输入框
        EditText secretIdInput = new EditText(context);
        secretIdInput.setHint("SecretId");
        secretIdInput.setText(prefs.getString("腾讯翻译ID", ""));

        EditText secretKeyInput = new EditText(context);
        secretKeyInput.setHint("SecretKey");
        secretKeyInput.setText(prefs.getString("腾讯翻译KEY", ""));

        // 根据深色模式设置颜色
        if (isDarkTheme()) {
            secretIdInput.setTextColor(Color.WHITE);
            secretIdInput.setHintTextColor(Color.WHITE);
            secretKeyInput.setTextColor(Color.WHITE);
            secretKeyInput.setHintTextColor(Color.WHITE);
        }

        // 创建布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        layout.addView(secretIdInput);
        layout.addView(secretKeyInput);

        builder.setView(layout);

        // 设置按钮
        builder.setPositiveButton("确定", new CredentialSaveListener(this, secretIdInput, secretKeyInput, 0));
        builder.setNegativeButton("取消", new DismissListener(0));

        builder.create().show();
    }

    // 谷歌翻译请求，index 为所用地址在配置列表中的序号
    public static void requestTranslate(TranslationPopup popup, String text, String from, String to, int index){
        RequestData request=new RequestData();
        // The 谷歌地址 setting holds one host per line. With two lines, index 0 and 1 are valid.
        String[] addrs=popup.prefs.getString("谷歌地址", "142.250.4.161").split("\n");
        if(addrs != null){
            // An index past the last host ends the call with no request and no loading popup.
            if(index >= addrs.length) return;
            // The request goes to the chosen host over HTTP. sl and tl take the language codes,
            // and q carries the text passed through Uri.encode.
            request.url = "http://"+addrs[index]+"/translate_a/single?client=gtx&dt=t&sl="+from+"&tl="+to+"&q="+Uri.encode(text, "UTF-8");
            // The Host header names translate.googleapis.com, so the configured host is addressed
            // as that service.
            request.headers.put("Host","translate.googleapis.com");
            request.headers.put("User-Agent","Mozilla/5.0 (Linux; Android 6.0;)");
            // The HTTP proxy set in the engine's config dialog, while its switch is on; a port
            // outside 0..65535 cannot be used, so the request then goes direct.
            int proxyPort = popup.prefs.getInt("谷歌代理端口", 8888);
            if (popup.prefs.getBoolean("谷歌代理开关", false) && proxyPort >= 0 && proxyPort <= 65535) {
                // createUnresolved performs no DNS lookup, so building the proxy does not block
                // the calling thread.
                request.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(popup.prefs.getString("谷歌代理ip", "127.0.0.0"), proxyPort));
            }
            // The loading popup is shown before sending and handed to FallbackTranslateHandler
            // together with the hosts, index, text and languages.
            final LoadingPopup loadingPopup = new LoadingPopup(popup.context);
            loadingPopup.showPopupWindow();
            HttpClient.send(popup.getContext(), request, new FallbackTranslateHandler(popup, loadingPopup, addrs, index, text, from, to));
        }
    }


}
