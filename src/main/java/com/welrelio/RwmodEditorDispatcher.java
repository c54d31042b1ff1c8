/*
 * Connects the sora editor's event bus to RwmodEditor. Each instance is tied to one event kind by
 * the type given at construction. It forwards every event it receives to the matching static
 * handler, along with its editor and the unsubscribe handle.
 */
package com.welrelio;

import io.github.rosemoe.sora.event.ClickEvent;
import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.DoubleClickEvent;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import io.github.rosemoe.sora.event.LongPressEvent;
import io.github.rosemoe.sora.event.SelectionChangeEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

public final class RwmodEditorDispatcher implements EventReceiver {
   public final int type;
   public final RwmodEditor editor;

   public RwmodEditorDispatcher(RwmodEditor editor, int type) {
      this.type = type;
      this.editor = editor;
   }

   // routes the received event to the editor handler selected by type
   @Override
   public final void onReceive(Event event, Unsubscribe handle) {
      // Type 0 is click, 1 is double click, 2 is long press and 3 is selection change; the cast in
      // each case throws ClassCastException if the receiver was subscribed to a different event
      // class than its type names.
      switch(type) {
      case 0:
         RwmodEditor.dispatchClick(editor, (ClickEvent) event, handle);
         return;
      case 1:
         RwmodEditor.dispatchDoubleClick(editor, (DoubleClickEvent) event, handle);
         return;
      case 2:
         RwmodEditor.dispatchLongPress(editor, (LongPressEvent) event, handle);
         return;
      case 3:
         RwmodEditor.dispatchSelectionChange(editor, (SelectionChangeEvent) event, handle);
         return;
      default:
         // Every type other than 0 to 3 ends up here, so only a content change receiver may use
         // those values.
         RwmodEditor.dispatchContentChange(editor, (ContentChangeEvent) event, handle);
         return;
      }
   }
}
