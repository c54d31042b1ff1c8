/*
 * Callback for one translation request sent to the address at index in ips. It dismisses the
 * loading popup, then shows either the result or the error in the TranslationPopup. If a 2xx body
 * does not start in the expected nested-array form, the body is shown and the same text and
 * languages are requested again through TranslationPopup.requestTranslate with index + 1, so each
 * such reply moves on to the next address.
 */
package com.milelia;

import java.util.Map;

import org.json.JSONArray;

import net.jalvovia.ResponseCallback;

public final class FallbackTranslateHandler implements ResponseCallback {
    public final TranslationPopup translationPopup;
    public final LoadingPopup loadingWindow;
    public final String[] ips;

    public final int index;
    public final String sourceText;
    public final String fromLang;
    public final String toLang;


    public FallbackTranslateHandler(TranslationPopup translationPopup, LoadingPopup loadingPopup, String[] ipList, int index, String text, String from, String to) {
        this.translationPopup = translationPopup;
        this.loadingWindow = loadingPopup;
        this.ips = ipList;
        this.index = index;
        this.sourceText = text;
        this.fromLang = from;
        this.toLang = to;
    }

    @Override
    public final void onResponse(Map headers, int code, String result) {
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss(false);
        }
        if (code < 200 || code >= 300) {
            String message = "状态码：" + code;
            translationPopup.showAnnouncement("请求异常", message);

            return;
        }

        // Only bodies starting with three opening brackets are parsed. The first inner array holds
        // rows, and the first string of each row is joined with no separator: [[["Hi","a"],["
        // there","b"]]] gives "Hi there".
        if (result.startsWith("[[[")) {
            try {
                JSONArray root = new JSONArray(result);
                JSONArray rows = root.getJSONArray(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < rows.length(); i++) {
                    sb.append(rows.getJSONArray(i).getString(0));
                }
                translationPopup.resultText.setText(sb.toString());
                if (translationPopup.callback != null) {
                    translationPopup.callback.setResultText(sb.toString());
                }
                return;
            } catch (Exception e) {
                // A body that starts like the expected form but fails to parse is shown as it is,
                // with no retry.
                translationPopup.showAnnouncement("翻译结果", result);

                return;
            }
        }

        // Unexpected body: show it, then retry with the next address
        int currentIndex = this.index;
        // The announcement is titled with the address that returned this body.
        String ip = "ip:" + this.ips[currentIndex];
        translationPopup.showAnnouncement(ip, result);

        TranslationPopup.requestTranslate(translationPopup, this.sourceText, this.fromLang, this.toLang, currentIndex + 1);
    }

    @Override
    public final void onError(Exception exception) {
        if (loadingWindow != null && loadingWindow.isShowing()) {
            loadingWindow.dismiss(false);
        }
        translationPopup.showAnnouncement("请求异常", exception.toString());
    }
}
