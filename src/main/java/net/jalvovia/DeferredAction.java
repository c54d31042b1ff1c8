package net.jalvovia;

import android.app.Dialog;
import android.app.ProgressDialog;

import editor.TextPosition;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.r_2;

import netcall.NetCall;
import netcore.NetClient;
import netcore.NetRequest;

import text.CharTrie;

/**
 * One Runnable for two deferred jobs, chosen by kind. The four slots are cast by position, so
 * callers must pass matching types or run throws ClassCastException.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredAction(Object a, Object b, Object c, Object d, int kind) 
    {
        this.kind= kind;
        first= a;
        second= b;
        third= c;
        fourth= d;
    }

    @Override
    public final void run() 
    {
        switch(kind) 
        {
            case 0:
                HttpClient httpClient= (HttpClient) first;
                NetClient okHttpClient= (NetClient) second;
                NetRequest request= (NetRequest) third;
                ResponseCallback callback= (ResponseCallback) fourth;
                httpClient.getClass();
                // Kind 0 enqueues the built request asynchronously, and the response goes to a
                // CharTrie wrapping this client and the callback.
                new NetCall(okHttpClient, request, false).enqueue(new CharTrie(httpClient, 2, callback));
                break;
            default:
                r_2 patterns= (r_2) first;
                StringBuilder newContent= (StringBuilder) second;
                Dialog progressDialog= (ProgressDialog) third;
                Runnable runnable= (Runnable) fourth;
                CodeEditor codeEditorBase= patterns.a;
                // The cursor position is captured before the text changes so it can be restored
                // afterwards.
                TextPosition cursorRange= codeEditorBase.getCursor().b();
                codeEditorBase.getText().D(0, 0, newContent, codeEditorBase.getLineCount() - 1, codeEditorBase.getText().o(codeEditorBase.getLineCount() - 1));
                int cursorLine= cursorRange.line;
                int cursorColumn= cursorRange.column;
                codeEditorBase.setSelectionAround(cursorLine, cursorColumn);
                // The dialog is dismissed before the optional follow-up runnable, which is skipped
                // when null.
                progressDialog.dismiss();
                if (runnable != null) 
                {
                    runnable.run();
                }
                break;
        }
    }
}
