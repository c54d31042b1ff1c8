package com.welrelio;

import event.ClickEvent;
import event.ContentChangeEvent;
import event.DoubleClickEvent;
import event.Event;
import event.EventHandle;
import event.EventReceiver;
import event.LongPressEvent;
import event.SelectionChangeEvent;

/**
 * One receiver class serves five event kinds; the type given at construction picks the handler.
 */
public final class RwmodEditorDispatcher implements EventReceiver {
   public final int type;
   public final RwmodEditor editor;

   public RwmodEditorDispatcher(RwmodEditor editor, int type) {
      this.type = type;
      this.editor = editor;
   }

   // routes the received event to the editor handler selected by type
   @Override
   public final void onReceive(Event event, EventHandle handle) {
      int type = this.type;
      RwmodEditor editor = this.editor;
      // 0 is click, 1 double click, 2 long press, 3 selection change, and any other value content
      // change. The event must match the type, or the cast throws ClassCastException.
      switch(type) {
      case 0:
         RwmodEditor.onClick(editor, (ClickEvent) event, handle);
         return;
      case 1:
         RwmodEditor.onDoubleClick(editor, (DoubleClickEvent) event, handle);
         return;
      case 2:
         RwmodEditor.onLongPress(editor, (LongPressEvent) event, handle);
         return;
      case 3:
         RwmodEditor.onSelectionChange(editor, (SelectionChangeEvent) event, handle);
         return;
      default:
         RwmodEditor.onContentChange(editor, (ContentChangeEvent) event, handle);
         return;
      }
   }
}
