/*
 * Routes clicks for the error popup, the translation popup and the Main_Set settings screen, with
 * kind deciding how popup, extra and data are read. Kind 0 opens an error announcement with a copy
 * button, kind 1 sends the source text to the engine chosen in the translation popup, kind 2 saves
 * a switch state, and any other kind opens an editor for a stored string. Every translation
 * request except 谷歌翻译 shows a LoadingPopup here and hands it, with the popup, to a
 * TranslateResponseHandler whose number marks the engine.
 */
package com.milelia;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import app.photo.PreferenceSaveListener;

import net.jalvovia.HttpClient;

import com.galnero.Main_Set;

import translate.TencentTranslateTask;

import net.jalvovia.RequestData;

import com.welrelio.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public final class TranslateClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * popup, extra and data hold different objects for each kind, and the casts in onClick throw
     * if a caller pairs a kind with the wrong objects.
     */
    public final Object popup;
    public final Serializable data;
    public final Object extra;

    /**
     * Takes the Main_Set screen as popup and a String as data, the form that kinds 2 and above
     * read.
     */
    public TranslateClickListener(Main_Set set, String data, Object extra, int kind) {
        this.kind = kind;
        this.popup = set;
        this.data = data;
        this.extra = extra;
    }

    public TranslateClickListener(Object popup, Object extra, Serializable data, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        String msg;
        switch (kind) {
            case 0: {
                // 错误信息弹窗
                new AnnouncementPopup(
                        (Context) extra, "错误信息", (String) data)
                        .setButton3("复制", new ActionClickListener(0, this)).show();
                break;
            }
            case 1: {
                // 翻译 - 请求接口
                TranslationPopup translationPopup = (TranslationPopup) popup;
                String query = translationPopup.sourceText.getText().toString();
                ArrayList engineList = (ArrayList) extra;
                // Engine names in extra are matched by prefix at translationPopup.engineIndex;
                // data holds the language codes, indexed by sourceIndex and targetIndex.
                if (((String) engineList.get(translationPopup.engineIndex)).startsWith("百度翻译")) {
                    ArrayList langList = (ArrayList) data;
                    String src = (String) langList.get(translationPopup.sourceIndex);
                    String dst = (String) langList.get(translationPopup.targetIndex);
                    // nextInt(900000000) gives 0 to 899999999, so the salt always has nine digits,
                    // from 100000000 to 999999999.
                    int random = new Random().nextInt(900000000) + 100000000;
                    String salt = String.valueOf(random);
                    String appId = translationPopup.prefs.getString("百度APPID", "");
                    String secret = translationPopup.prefs.getString("百度KEY", "");
                    // An empty id or key, which is also what getString returns when nothing was
                    // saved, sends the user to the config dialog instead.
                    if (!appId.equals("") && !secret.equals("")) {
                        try {
                            // The sign is the MD5 of the id, the raw query, the salt and the key
                            // joined in that order, while the body carries the query URL-encoded.
                            String text = appId + query + salt + secret;
                            msg = MD5Util.md5(text);
                            RequestData request = new RequestData();
                            request.url = "https://fanyi-api.baidu.com/api/trans/vip/translate";
                            request.headers.put("Accept", "UTF-8");
                            String payload = "from=" + src + "&to=" + dst + "&appid=" + appId + "&salt=" + salt
                                    + "&sign=" + msg + "&q=" + Uri.encode(query);
                            request.body = payload;
                            LoadingPopup loading = new LoadingPopup(translationPopup.context);
                            loading.showPopupWindow();
                            HttpClient.send(translationPopup.getContext(), request,
                                    new TranslateResponseHandler(translationPopup, loading, 3));
                        } catch (Exception ex) {
                            // Failures while signing or sending are shown as an announcement with
                            // the exception message.
                            translationPopup.showAnnouncement("错误", ex.getMessage());
                        }
                    } else {
                        Toast.makeText(translationPopup.context, "百度翻译还未配置", Toast.LENGTH_SHORT).show();
                        translationPopup.showBaiduConfigDialog();
                        return;
                    }
                } else if (((String) engineList.get(translationPopup.engineIndex)).startsWith("腾讯翻译")) {
                    ArrayList langList = (ArrayList) data;
                    String src = (String) langList.get(translationPopup.sourceIndex);
                    String dst = (String) langList.get(translationPopup.targetIndex);
                    String appId = translationPopup.prefs.getString("腾讯翻译ID", "");
                    String secret = translationPopup.prefs.getString("腾讯翻译KEY", "");
                    // Missing credentials return here, before any loading popup is created.
                    if (appId.equals("") || secret.equals("")) {
                        Toast.makeText(translationPopup.context, "腾讯翻译还未配置", Toast.LENGTH_SHORT).show();
                        translationPopup.showTencentConfigDialog();
                        return;
                    }
                    LoadingPopup loading = new LoadingPopup(translationPopup.context);
                    loading.showPopupWindow();
                    TranslateResponseHandler handler = new TranslateResponseHandler(translationPopup, loading, 2);
                    TencentTranslateTask task = new TencentTranslateTask(
                            query, src, dst, appId, secret, handler);
                    // The task receives the query, the language codes, the credentials and the
                    // handler, and execute starts it.
                    task.execute();
                } else if (((String) engineList.get(translationPopup.engineIndex)).startsWith("谷歌翻译")) {
                    ArrayList langList = (ArrayList) data;
                    String src = (String) langList.get(translationPopup.sourceIndex);
                    String dst = (String) langList.get(translationPopup.targetIndex);
                    // This path shows no loading popup here; requestTranslate gets mode 0.
                    TranslationPopup.requestTranslate(translationPopup, query, src, dst, 0);
                } else if (((String) engineList.get(translationPopup.engineIndex)).startsWith("翻译1")) {
                    RequestData request = new RequestData();
                    // The keyless engines only put the encoded query in the URL; the language
                    // indexes are not used.
                    request.url = "https://api.52vmy.cn/api/query/fanyi?type=json&msg=" + Uri.encode(query, "UTF-8");
                    request.headers.put("Accept", "UTF-8");
                    LoadingPopup loading = new LoadingPopup(translationPopup.context);
                    loading.showPopupWindow();
                    HttpClient.send(translationPopup.getContext(), request,
                            new TranslateResponseHandler(translationPopup, loading, 1));
                } else if (((String) engineList.get(translationPopup.engineIndex)).startsWith("翻译2")) {
                    RequestData request = new RequestData();
                    // 翻译2 differs from 翻译1 only in the URL and in passing handler number 0.
                    request.url = "https://v.api.aa1.cn/api/api-fanyi-yd/index.php?type=3&msg=" + Uri.encode(query, "UTF-8");
                    request.headers.put("Accept", "UTF-8");
                    LoadingPopup loading = new LoadingPopup(translationPopup.context);
                    loading.showPopupWindow();
                    HttpClient.send(translationPopup.getContext(), request,
                            new TranslateResponseHandler(translationPopup, loading, 0));
                }
                break;
            }
            case 2: {
                Main_Set set = (Main_Set) popup;
                // Stores the switch's current checked state under the key held in data.
                set.preferences.edit().putBoolean((String) data, ((Switch) extra).isChecked()).commit();
                break;
            }
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder((Main_Set) popup);
                builder.setTitle("快捷符编辑");
                EditText input = new EditText((Main_Set) popup);
                // The editor starts with the string stored under key data, or with extra when
                // nothing is stored.
                msg = ((Main_Set) popup).preferences.getString((String) data, (String) extra);
                input.setText(msg);
                builder.setView(input);
                // PreferenceSaveListener gets this listener, the input and the key; the cancel
                // button only dismisses.
                builder.setPositiveButton("确定", new PreferenceSaveListener(this, input, (String) data, 1));
                builder.setNegativeButton("取消", new DismissListener(5));
                builder.create().show();
            }
        }
    }
}
