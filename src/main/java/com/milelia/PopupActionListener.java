/*
 * Runs the button actions of several settings popups and of the translation popup. kind selects
 * which popup subtype popup holds and what source is, and the casts throw ClassCastException if
 * the pairing is wrong. Kinds 0 to 4 read a widget value, commit it to the popup's preferences and
 * dismiss. The default branch opens configuration for the engine selected by the popup's
 * engineIndex; for the 谷歌翻译 engine it builds the proxy dialog itself and saves through
 * ProxyConfigSaveListener.
 */
package com.milelia;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.welrelio.TextUtil;

import app.dialog.ViewClickHandler;

import razerdp.basepopup.BasePopupWindow;

/**
 * 弹窗按钮点击事件
 */
public final class PopupActionListener implements View.OnClickListener {

    public final int kind;
    public final BasePopupWindow popup;
    public final Object source;

    public PopupActionListener(BasePopupWindow popup, Object source, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.source = source;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // 保存输入框内容
                EditPopup popup = (EditPopup) this.popup;
                // For kind 0, source is the EditText; its text replaces the value under the
                // popup's own prefKey, and commit finishes before dismiss.
                popup.prefs.edit().putString(popup.prefKey, ((EditText)this.source).getText().toString()).commit();
                this.popup.dismiss();
                break;
            }
            case 1: {
                // 字体
                FontPopup popup = (FontPopup) this.popup;
                popup.prefs.edit().putString(popup.prefKey, ((EditText)this.source).getText().toString()).commit();
                this.popup.dismiss();
                break;
            }
            case 2: {
                // 搜索模式
                SearchmodePopup popup = (SearchmodePopup) this.popup;
                // Stores the negation of the radio button's state, so a checked source saves false
                // under 提示方式 and an unchecked one saves true.
                popup.prefs.edit().putBoolean("提示方式", !((RadioButton)this.source).isChecked()).commit();
                this.popup.dismiss();
                break;
            }
            case 3: {
                // 字体大小
                SeekbarPopup popup = (SeekbarPopup) this.popup;
                // Seek bar progress starts at 0 but font sizes start at 8, so progress 6 is saved
                // as 14; SeekBarLabelListener kind 0 shows the same +8 offset, and the two must
                // change together.
                int newSize = ((SeekBar)this.source).getProgress() + 8;
                popup.prefs.edit().putInt(popup.prefKey, newSize).commit();
                this.popup.dismiss();
                break;
            }
            case 4: {
                // 间距
                SpacingPopup popup = (SpacingPopup) this.popup;
                // Spacing stores the raw progress with no offset, matching the 间距比 label.
                popup.prefs.edit().putInt(popup.prefKey, ((SeekBar)this.source).getProgress()).commit();
                this.popup.dismiss();
                break;
            }
            case 5: {
                // 复制文本
                TranslationPopup popup = (TranslationPopup) this.popup;
                // Here source is the text itself; this branch copies it and leaves the popup open.
                TextUtil.copyText(popup.context, (String)this.source);
                break;
            }
            case 6: {
                // 公告 - 关闭
                ((AnnouncementPopup)this.source).dismiss();
                break;
            }
            default: {
                // 翻译 - 配置引擎
                ArrayList engineList = (ArrayList) source;
                TranslationPopup popup = (TranslationPopup) this.popup;
                if (((String) engineList.get(popup.engineIndex)).startsWith("百度翻译")) {
                    popup.showBaiduConfigDialog();
                } else if (((String) engineList.get(popup.engineIndex)).startsWith("腾讯翻译")) {
                    popup.showTencentConfigDialog();
                } else if (((String) engineList.get(popup.engineIndex)).startsWith("谷歌翻译")) {
                    Context context = popup.context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("ip配置");

                    TextView label = new TextView(context);
                    label.setText("ip地址(一行一个)");

                    EditText input = new EditText(context);
                    input.setHint("ip地址集");
                    // Each field starts from the stored value or, when nothing was saved, from the
                    // listed default; the stored port int is turned into text by string
                    // concatenation.
                    input.setText(popup.prefs.getString("谷歌地址", "142.250.4.161"));

                    EditText proxyIp = new EditText(context);
                    proxyIp.setHint("代理ip");
                    proxyIp.setText(popup.prefs.getString("谷歌代理ip", "127.0.0.0"));

                    EditText proxyPort = new EditText(context);
                    proxyPort.setHint("端口");
                    proxyPort.setText(popup.prefs.getInt("谷歌代理端口", 8888)+"");

                    Switch proxySwitch = new Switch(context);
                    proxySwitch.setHint("设置代理");

                    // In a dark theme, every label, input and hint text is set to opaque white.
                    if (popup.isDarkTheme()) {
                        int whiteColor = 0xFFFFFFFF;
                        label.setTextColor(whiteColor);
                        label.setHintTextColor(whiteColor);
                        input.setTextColor(whiteColor);
                        input.setHintTextColor(whiteColor);
                        proxyIp.setTextColor(whiteColor);
                        proxyIp.setHintTextColor(whiteColor);
                        proxyPort.setTextColor(whiteColor);
                        proxyPort.setHintTextColor(whiteColor);
                        proxySwitch.setHintTextColor(whiteColor);
                    }

                    // 加载当前开关状态
                    boolean isProxyEnabled = popup.prefs.getBoolean("谷歌代理开关", false);
                    // Proxy fields appear only while the stored switch is on. Hidden fields are GONE,
                    // so they take no space.
                    if (isProxyEnabled) {
                        proxySwitch.setChecked(true);
                        proxyIp.setVisibility(View.VISIBLE);
                        proxyPort.setVisibility(View.VISIBLE);
                    } else {
                        proxyIp.setVisibility(View.GONE);
                        proxyPort.setVisibility(View.GONE);
                    }

                    // 点击切换事件
                    proxySwitch.setOnClickListener(new ViewClickHandler(
                            popup, proxySwitch, proxyIp, proxyPort
                    ));

                    LinearLayout layout = new LinearLayout(context);
                    // Vertical, so children stack in the order they are added below.
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(20, 20, 20, 20);
                    layout.addView(label);
                    layout.addView(input);
                    layout.addView(proxySwitch);
                    layout.addView(proxyIp);
                    layout.addView(proxyPort);

                    builder.setView(layout);

                    // ProxyConfigSaveListener commits the address list, the proxy ip and the port
                    // from these fields.
                    builder.setPositiveButton("确定", new ProxyConfigSaveListener(popup, input, proxyIp, proxyPort));

                    // DismissListener only closes the dialog and leaves the stored values
                    // unchanged.
                    builder.setNegativeButton("取消", new DismissListener(2));

                    builder.create().show();
                } else if (((String) engineList.get(popup.engineIndex)).startsWith("翻译1") || ((String) engineList.get(popup.engineIndex)).startsWith("翻译2")) {
                    // The two keyless engines have no settings, so only a toast is shown.
                    Toast.makeText(popup.context, "无需配置", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
