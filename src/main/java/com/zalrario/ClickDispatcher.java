package com.zalrario;

import android.view.View;
import android.widget.PopupMenu;

import diagnostic.DiagnosticRange;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.luaj.vm2.LuaValue;

import tooltip.ActionMenuListener;
import tooltip.DiagnosticTooltip;

import java.util.List;

/**
 * One listener class serves several widget types; kind picks the static handler that gets the
 * owner, the Lua function and the clicked view.
 */
public final class ClickDispatcher implements View.OnClickListener {
        
        public ClickDispatcher(final Object owner,
            final int kind,
            final Object function) {
            this.owner = owner;
            this.kind = kind;
            this.function = function;
            }
        
        @Override
        public void onClick(View view) {
            // Kind numbers must match what each widget passes: 0 RoundButton, 1 LuaCheckBox, 2
            // RadioButtonView, 3 LuaSwitch. A mismatched kind fails with ClassCastException on the
            // owner cast.
            switch(kind) {
                case 0:
                    RoundButton.dispatchClick((RoundButton)owner, (LuaValue) function,view);
                    return;
                case 1:
                    LuaCheckBox.invokeOnClick((LuaCheckBox)owner, (LuaValue) function,view);
                    return;
                case 2:
                    RadioButtonView.runOnClick((RadioButtonView)owner, (LuaValue) function,view);
                    return;
                case 3:
                    LuaSwitch.dispatchClick((LuaSwitch)owner, (LuaValue) function,view);
                    return;
                default:
                    // Any other kind expects a DiagnosticTooltip as owner and a CodeEditor as
                    // function; other types throw ClassCastException here.
                    DiagnosticTooltip dialog = (DiagnosticTooltip)owner;
                    CodeEditor input = (CodeEditor)function;

                    DiagnosticRange row = dialog.diagnostic;
                    // A missing diagnostic is handled the same as an empty action list.
                    List payload = (row != null) ? row.actions : null;

                    boolean empty = false;
                    if ((payload == null || payload.isEmpty())) {
                        empty = true;
                    }

                    // The popup menu is only touched when there is more than one action; zero or
                    // one action returns without doing anything.
                    if (!empty && (payload.size() > 1)) {
                        PopupMenu host = dialog.popupMenu;
                        host.getMenu().clear();

                        if (1 < payload.size()) {
                            androidx.activity.result.a_2.z(payload.get(1));
                            android.content.Context ui = input.getContext();
                            throw null;
                        }

                        host.setOnMenuItemClickListener(new ActionMenuListener(payload, dialog));
                        host.show();
                        dialog.menuShown = true;
                    }
                    return;
            }
        
        }
        
        /**
         * Selects the branch in onClick; fixed at construction.
         */
        public final int kind;
        
        public final Object owner;
        
        public final Object function;
        
        }
