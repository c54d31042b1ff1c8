/*
 * Rows come from two calls the completion window makes: getItemHeight gives one fixed row size,
 * and getView fills a row for each item position, reusing a view when one is passed in.
 */
package completion;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero2.R;

import io.github.rosemoe.sora.lang.completion.CompletionItem;
import io.github.rosemoe.sora.widget.component.EditorCompletionAdapter;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

/**
 * Rows of the completion window: the keyword's icon, its label and its description, in the
 * completion colours of the editor's scheme; the row under the selection gets the current-item
 * background.
 */
public class FuncComponentAdapter extends EditorCompletionAdapter {

    @Override
    public int getItemHeight() {
        // 45 dp is converted to pixels with the display density, so a density of 2.0 gives 90 px;
        // the int cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected View getView(int pos, View view, ViewGroup parent, boolean isCurrentCursorPosition) {
        // Only a null view inflates a new row; a recycled row keeps its old contents, so every
        // field below is set again on each call.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.default_completion_result_item, parent, false);
        }
        CompletionItem item = getItem(pos);
        TextView label = view.findViewById(R.id.result_item_label);
        label.setText(item.label);
        label.setTextColor(getThemeColor(EditorColorScheme.COMPLETION_WND_TEXT_PRIMARY));
        TextView desc = view.findViewById(R.id.result_item_desc);
        desc.setText(item.desc);
        desc.setTextColor(getThemeColor(EditorColorScheme.COMPLETION_WND_TEXT_SECONDARY));
        // A null or empty description is hidden with GONE, so it takes up no space in the row.
        desc.setVisibility(item.desc == null || item.desc.length() == 0 ? View.GONE : View.VISIBLE);
        ImageView icon = view.findViewById(R.id.result_item_image);
        icon.setImageDrawable(item.icon);
        view.setTag(pos);
        // Colour 0 is fully transparent, which clears a highlight that a recycled row may still
        // carry from when it was current.
        view.setBackgroundColor(isCurrentCursorPosition ? getThemeColor(EditorColorScheme.COMPLETION_WND_ITEM_CURRENT) : 0);
        return view;
    }
}
