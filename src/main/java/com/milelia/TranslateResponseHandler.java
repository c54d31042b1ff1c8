/*
 * Callback for a translation request that closes the loading popup, fills the TranslationPopup's
 * result box, and passes the same text to the popup's callback when one is set. The mode picks the
 * JSON shape expected in a 2xx body: 0 reads a top-level "text" string, 1 reads "target" inside a
 * "data" object, and any other mode joins the "dst" fields of the "trans_result" array. A non-2xx
 * code shows the status code, a body that does not match shows the raw body, and a failed request
 * shows the exception text.
 */
package com.milelia;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jalvovia.ResponseCallback;

public final class TranslateResponseHandler implements ResponseCallback {
    public final int mode;
    public final TranslationPopup translationPopup;
    public final LoadingPopup loadingWindow;


    @Override
    public final void onResponse(Map headers, int code, String result) {
        switch (mode) {
            case 0:



                // The popup is dismissed before the status check, so the loading popup closes on
                // every outcome.
                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                // Any code outside 200 to 299, such as 302 or 500, stops here and the body is not
                // parsed.
                if (code < 200 || code >= 300) {
                    String message = "状态码：" + code;
                    translationPopup.showAnnouncement("请求异常", message);

                    return;
                }
                try {
                    // getString throws when "text" is missing or the body is not JSON, and the
                    // catch then shows the raw body instead of a result.
                    JSONObject json = new JSONObject(result);
                    String text = json.getString("text");
                    translationPopup.resultText.setText(text);
                    if (translationPopup.callback != null) {
                        translationPopup.callback.setResultText(text);
                    }
                } catch (Exception e) {
                    translationPopup.showAnnouncement("翻译结果", result);
                }
                return;
            case 1:

                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                if (code < 200 || code >= 300) {
                    String message = "状态码：" + code;
                    translationPopup.showAnnouncement("请求异常", message);

                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Both levels must exist: a body like {"data":{"target":"x"}} yields "x", and
                    // a missing level falls into the catch.
                    String target = json.getJSONObject("data").getString("target");
                    translationPopup.resultText.setText(target);
                    if (translationPopup.callback != null) {
                        translationPopup.callback.setResultText(target);
                    }
                } catch (Exception e) {
                    translationPopup.showAnnouncement("翻译结果", result);
                }
                return;
            default:

                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                if (code < 200 || code >= 300) {
                    String message = "状态码：" + code;
                    translationPopup.showAnnouncement("请求异常", message);

                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray resultArray = json.getJSONArray("trans_result");
                    // An empty array shows the raw body and leaves the result box unchanged.
                    if (resultArray == null || resultArray.length() <= 0) {
                        translationPopup.showAnnouncement("翻译结果", result);

                        return;
                    }
                    String translatedText = "";
                    int i = 0;
                    while (i < resultArray.length()) {
                        try {
                            // Each element is parsed again from its string form and must hold a
                            // "dst" string. An element that fails shows the raw body and writes
                            // nothing.
                            JSONObject resultJson = new JSONObject(resultArray.getString(i));
                            // The first element starts the text and each later one is added after
                            // a newline, so elements with dst values "a" and "b" give "a\nb".
                            if (i <= 0) {
                                translatedText = resultJson.getString("dst");
                            } else {
                                translatedText = translatedText + "\n" + resultJson.getString("dst");
                            }
                        } catch (Exception e) {
                            translationPopup.showAnnouncement("翻译结果", result);
                            return;
                        }
                        i++;
                    }
                    // The result is written only after every element has parsed, so a partial join
                    // never reaches the result box.
                    translationPopup.resultText.setText(translatedText);
                    if (translationPopup.callback != null) {
                        translationPopup.callback.setResultText(translatedText);
                    }
                    return;
                } catch (Exception e) {
                    translationPopup.showAnnouncement("翻译结果", result);

                    return;
                }
        }
    }


    @Override
    public final void onError(Exception exception) {
        // All three modes handle a failed request the same way: close the loading popup if it is
        // still showing, then show the exception's text.
        switch (mode) {
            case 0:


                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                translationPopup.showAnnouncement("请求异常", exception.toString());

                return;
            case 1:


                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                translationPopup.showAnnouncement("请求异常", exception.toString());

                return;
            default:


                if (loadingWindow != null && loadingWindow.isShowing()) {
                    loadingWindow.dismiss(false);
                }
                translationPopup.showAnnouncement("请求异常", exception.toString());

        }
    }

    public TranslateResponseHandler(TranslationPopup translationPopup, LoadingPopup loadingPopup, int mode) {
        this.mode = mode;
        this.translationPopup = translationPopup;
        this.loadingWindow = loadingPopup;
    }
}
