package app.analysis;

import android.os.Message;
import android.util.Log;

import androidx.emoji2.text.n_2;

import base.BaseAnalyzer;

import collection.CharTrie;

import delegate.AnalysisDelegate;

import io.github.rosemoe.sora.widget.s_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;

import range.LineRange;

import rows.RowEditor;

import styling.Styles;

import text.ContentLine;
import text.TextContent;

import util.ActivityList;
import util.CursorUtils;

/**
 * Analysis thread that handles queued messages one at a time. tokens holds one TokenSpan per
 * content line and is kept aligned with the span rows.
 */
public final class AsyncAnalyzer extends Thread {

  public final ArrayList tokens;
  public final LinkedBlockingQueue messages = new LinkedBlockingQueue();
  public final AnalysisHost host;
  public final AnalysisDelegate helper;
  public long version;
  public TextContent content;
  public Styles result;
  public CharTrie lines;
  public volatile boolean cancelled;

  public AsyncAnalyzer(AnalysisHost host) {
    tokens = new ArrayList();

    this.host = host;
    helper = new AnalysisDelegate(host, this);
  }

  @Override
  public final void run() {
    try {
      // The loop ends on cancel, on interrupt, or when handleMessage fails. A message is recycled
      // only after successful handling.
      while (!cancelled && !isInterrupted()) {
        Message message = (Message) messages.take();
        if (!handleMessage(message)) {
          return;
        }
        message.recycle();
      }
    } catch (InterruptedException e) {
      return;
    }
  }

  public final boolean handleMessage(Message message) {
    try {
      version = host.version;
      // Reset on every message, so the limit reflects only what this pass's block computation
      // sets.
      helper.limit = Integer.MAX_VALUE;

      switch (message.what) {
        // full analysis of new content
        case 11451401:
          content = (TextContent) message.obj;
          if (!cancelled && !isInterrupted()) {
            analyzeAll();
          }
          break;
        // incremental update after a text change
        case 11451402:
          int startLine = 0;
          int endLine = 0;
          if (!cancelled && !isInterrupted()) {
            var range = (TextChange) message.obj;
            // The line is in the high 32 bits. Example: start = (5L << 32) | column gives line 5.
            startLine = (int) (range.start >> 32);
            var oldEndLine = (int) (range.end >> 32);

            // A null text marks a deletion.
            if (range.text == null) {

              content.delete(
                      startLine,
                      CursorUtils.getColumn(range.start),
                      (int) (range.end >> 32),
                      CursorUtils.getColumn(range.end));
              // The state entering startLine is the initial state for line 0, or otherwise the end
              // state of the previous line.
              Object state = null;
              if (startLine == 0) {
                state = host.getInitialState();
              } else {
                TokenSpan previous = (TokenSpan) tokens.get(startLine - 1);
                state = previous.state;
              }

              // Lines after startLine up to the old end line merge into startLine. Their states
              // are released and their tokens removed. The same number of rows are removed below,
              // so tokens and rows stay aligned.
              if (oldEndLine >= startLine + 1) {
                List removed = tokens.subList(startLine + 1, oldEndLine + 1);

                for (Object item : removed) {
                  host.releaseState(((TokenSpan) item).state);
                }

                removed.clear();
              }

              RowEditor editor = new RowEditor(lines);
              for (int line = startLine + 1; line <= oldEndLine; ++line) {
                editor.removeRow(startLine + 1);
              }

              // Re-tokenises from startLine until a line's new end state equals its stored one.
              // Lines after that keep their existing tokens and rows.
              for (endLine = startLine; endLine < content.getLineCount(); ++endLine) {
                ContentLine chars = content.getLine(endLine);
                TokenSpan span = host.tokenizeLine(chars, state);
                editor.setRow(endLine, host.generateSpans(span));
                TokenSpan old = (TokenSpan) tokens.set(endLine, span);
                if (old != null) {
                  host.releaseState(old.state);
                }
                host.retainState(span.state);

                var oldState = old == null ? null : old.state;
                if (host.stateEquals(oldState, span.state)) {
                  break;
                } else {
                  state = span.state;
                }
              }
            } else {
              content.insert(
                      startLine,
                      CursorUtils.getColumn(range.start),
                      range.text);

              // Insertion: line startLine is rewritten in place, and each further line up to the
              // end line is added as a new row and token.
              Object state = startLine == 0 ? host.getInitialState()  :
                      ((TokenSpan) tokens.get(startLine - 1)).state;
              RowEditor holder = new RowEditor((CharTrie) result.spans);

              for (endLine = startLine; endLine <= oldEndLine; endLine++) {
                ContentLine charset = content.getLine(endLine);
                TokenSpan tokenSpan = host.tokenizeLine(charset, state);
                if (endLine == startLine) {
                  holder.setRow(endLine, host.generateSpans(tokenSpan));
                  TokenSpan old = (TokenSpan) tokens.set(endLine, tokenSpan);
                  if (old != null) {
                    host.releaseState(old.state);
                  }
                } else {
                  holder.addRow(endLine, host.generateSpans(tokenSpan));
                  tokens.add(endLine, tokenSpan);
                }
                host.retainState(tokenSpan.state);
                state = tokenSpan.state;
              }

              // Keeps re-tokenising after the inserted block. The first line whose new state
              // equals the stored state is still rewritten, then the loop stops, leaving endLine
              // one past it.
              boolean continuous = true;
              for (;
                   endLine < content.getLineCount() && continuous; endLine++) {
                ContentLine charset = content.getLine(endLine);
                TokenSpan tokenSpan = host.tokenizeLine(charset, state);
                if (host.stateEquals(tokenSpan.state, ((TokenSpan) tokens.get(endLine)).state)) {
                  continuous = false;
                }
                holder.setRow(endLine, host.generateSpans(tokenSpan));
                TokenSpan old = (TokenSpan) tokens.set(endLine, tokenSpan);
                if (old != null) {
                  host.releaseState(old.state);
                }
                host.retainState(tokenSpan.state);
                state = tokenSpan.state;
              }
            }
          }

          // Blocks are recomputed over the whole content. They are applied only when the helper
          // reports a change.
          ActivityList blocks = host.computeBlocks(content, helper);
          if (helper.hasChanged()) {
            result.blocks = blocks;
            result.finish();
            result.limit = helper.limit;
          }

          // The editor is notified only if it still uses this analyzer as its language analyzer.
          // The changed range runs from startLine to endLine.
          if (!cancelled) {
            BaseAnalyzer analyzer = host;
            var receiver = (s_2) analyzer.receiver;
            if (receiver != null) {
              var changedLines = new LineRange(startLine, endLine);
              var editor = (io.github.rosemoe.sora.widget.e_2) receiver.a.get();
              if (editor != null && analyzer == editor.getEditorLanguage().b()) {
                receiver.a(new n_2(editor, result, changedLines, 4));
              }
            }
          }
          break;
      }
    } catch (Exception failure) {
      Log.w("AsyncAnalysis", "Thread " + Thread.currentThread().getName() + " failed", failure);
      return false;
    }

    return true;
  }

  /**
   * Rebuilds rows and styles from scratch, carrying each line's end state into the next line. A
   * cancel or interrupt stops the loop early, and the styles are then not pushed.
   */
  public final void analyzeAll() {
    lines = new CharTrie(7);
    result = new Styles(lines);
    Object state = host.getInitialState();
    final var rows = lines;

    for (int i = 0; i < content.getLineCount()
            && !cancelled && !isInterrupted(); i++) {
      final var chars = content.getLine(i);
      final var span = host.tokenizeLine(chars, state);
      state = span.state;
      final var list = host.generateSpans(span);
      tokens.add(span);
      host.retainState(span.state);
      ((Lock) rows.lock).lock();
      try {
        ((List) rows.list).add(i, new LockedSpanRow(list));
      } finally {
        ((Lock) rows.lock).unlock();
      }
    }

    // Blocks are computed only after every line is tokenised, and finish runs before the styles
    // are pushed.
    result.blocks = host.computeBlocks(content, helper);
    result.limit = helper.limit;
    result.finish();

    if (!cancelled) {
      host.pushStyles(result);
    }
  }
}
