package io.github.rosemoe.sora.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelio.RwmodEditor;
import com.galnero2.R;

import io.github.rosemoe.sora.event.PublishSearchResultEvent;

/**
 * Search and replace panel inflated from popup_searcher. It starts hidden, and close resets the
 * query and toggles and hides it again.
 */
public final class SearchUtils {

    public final CodeEditor editor;
    public final View rootView;
    public LinearLayout m2;
    public EditText e1;
    public EditText e2;
    public TextView t1;
    public TextView t3;
    public TextView t4;
    public TextView t5;
    public TextView t6;
    public TextView t7;
    public TextView b1;
    public TextView b2;
    public TextView b3;
    public TextView b4;
    public ImageView close;
    public EditorSearcher searcher;
    /**
     * t4 and t5 each swap between their own mode and 1, so whole word and regex are never on
     * together.
     */
    public int matchMode = 1;
    public boolean caseSensitive = false;

    public SearchUtils(RwmodEditor editor) {
        this.editor = editor;
        // Inflating against a throwaway LinearLayout without attaching gives rootView
        // LinearLayout.LayoutParams, which setBottomMargin casts to MarginLayoutParams.
        rootView = LayoutInflater.from(editor.getContext()).inflate(R.layout.popup_searcher, new LinearLayout(editor.getContext()), false);
        rootView.setVisibility(View.GONE);
        initView();
    }

    public final void initView() {
        searcher = editor.getSearcher();

        m2 = rootView.findViewById(R.id.m2);
        e1 = rootView.findViewById(R.id.e1);
        e2 = rootView.findViewById(R.id.e2);
        t1 = rootView.findViewById(R.id.t1);
        t3 = rootView.findViewById(R.id.t3);
        t4 = rootView.findViewById(R.id.t4);
        t5 = rootView.findViewById(R.id.t5);
        t6 = rootView.findViewById(R.id.t6);
        t7 = rootView.findViewById(R.id.t7);
        b1 = rootView.findViewById(R.id.b1);
        b2 = rootView.findViewById(R.id.b2);
        b3 = rootView.findViewById(R.id.b3);
        b4 = rootView.findViewById(R.id.b4);
        close = rootView.findViewById(R.id.close);

        m2.setVisibility(View.GONE);
        // e1 starts empty, so replace-all starts disabled and dimmed; the watcher below keeps both
        // in step with the query.
        b4.setEnabled(false);
        close.setImageResource(R.drawable.ic_close);
        
        e1.requestFocus();
        t3.setText(" Cc ");
        t4.setText(" W ");
        t5.setText(" .* ");

        t1.setHint("搜索结果：-1");
        t6.setText("查找");
        t7.setText("替换");
        b1.setText("上个");
        b2.setText("下个");
        b3.setText("替换");
        b4.setText("全部");
        b4.setAlpha(0.2f);

        editor.subscribeEvent(PublishSearchResultEvent.class, (e, unsubscribe) -> {
        });
        e1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString());
                if (s.toString().isEmpty()) {
                    b4.setEnabled(false);
                    b4.setAlpha(0.2f);
                } else {
                    b4.setEnabled(true);
                    b4.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //删除按钮-关闭搜索框
        close.setOnClickListener(v -> {
            searcher.stopSearch();
            e1.setText("");
            rootView.setVisibility(View.GONE);
            // Reset the toggles before redrawing them so the panel reopens in plain,
            // case-insensitive mode.
            matchMode = 1;
            caseSensitive = false;
            updateToggleStates();
        });
        // 匹配大小写按钮
        t3.setOnClickListener(v -> {
            caseSensitive = !caseSensitive;
            updateToggleStates();
        });
        // 全词匹配按钮
        t4.setOnClickListener(v -> {
            // From 3, pressing t4 gives 2; pressing it again gives 1.
            matchMode = (matchMode == 2 ? 1 : 2);
            updateToggleStates();
        });
        // 正则表达式按钮
        t5.setOnClickListener(v -> {
            matchMode = (matchMode == 3 ? 1 : 3);
            updateToggleStates();
        });
        //上个
        b1.setOnClickListener(v -> {
            int c = searcher.hasQuery() && searcher.gotoPrevious() ? searcher.getMatchedPositionCount() : 0;
            String text = e1.getText().toString();
            // An empty query always reports 0, whatever the searcher returned.
            if (text == null || text.isEmpty()) c = 0;
            if (c > 0) b1.setTextColor(Color.parseColor("#208662"));
            else b1.setTextColor(Color.parseColor("#000000"));

            t1.setText("搜索结果：" + c);
        });
        //下个
        b2.setOnClickListener(v -> {
            int c = searcher.hasQuery() && searcher.gotoNext() ? searcher.getMatchedPositionCount() : 0;
            String text = e1.getText().toString();
            if (text == null || text.isEmpty()) c = 0;
            if (c > 0) b2.setTextColor(Color.parseColor("#208662"));
            else b2.setTextColor(Color.parseColor("#000000"));

            t1.setText("搜索结果：" + c);
        });
        //替换按钮
        b3.setOnClickListener(v -> {
            Editable editable = e2.getText();
            if (searcher.hasQuery()) searcher.replaceThis(editable.toString());
        });
        //全部替换按钮
        b4.setOnClickListener(v -> {
            Editable editable = e2.getText();
            if (searcher.hasQuery()) searcher.replaceAll(editable.toString(), () -> {
            });
        });
    }

    /**
     * Called right after the panel is made visible: focuses the query and searches its text again.
     */
    public final void open() {
        e1.requestFocus();
        search(e1.getText().toString());
    }

    // An empty query clears the highlighted matches; matchMode 1/2/3 is the searcher's
    // TYPE_NORMAL/TYPE_WHOLE_WORD/TYPE_REGULAR_EXPRESSION.
    private void search(String text) {
        if (text.isEmpty()) {
            searcher.stopSearch();
        } else {
            try {
                searcher.search(text, new EditorSearcher.SearchOptions(matchMode, !caseSensitive));
            } catch (java.util.regex.PatternSyntaxException e) {
                // an unfinished regular expression matches nothing until it is complete
                searcher.stopSearch();
            }
        }
    }

    public final void setBottomMargin(int mrg) {
        // Throws if rootView has no layout params or a parent replaced them with a non-margin
        // type.
        ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // Called on every layout pass: an unchanged margin must not schedule another one.
        if (childLayoutParams.bottomMargin == mrg) return;
        childLayoutParams.bottomMargin = mrg;
        // Setting the params again is what schedules a relayout; changing the field alone does
        // not.
        rootView.setLayoutParams(childLayoutParams);
    }

    public final void updateToggleStates() {
        GradientDrawable gb = new GradientDrawable();    //创建drawable
        // ARGB: the same green as the match colour at alpha 0x50; 0x00 below makes the background
        // fully transparent.
        gb.setColor(Color.parseColor("#50208662"));
        gb.setCornerRadius(10);
        if (!caseSensitive) {
            t3.setBackgroundColor(Color.parseColor("#00208662"));
        } else {
            t3.setBackground(gb);
        }
        // 1: normal, 2: whole word, 3: regular expression
        switch (matchMode) {
            case 1:
                t4.setBackgroundColor(Color.parseColor("#00208662"));
                t5.setBackgroundColor(Color.parseColor("#00208662"));
                break;
            case 2:
                t4.setBackground(gb);
                t5.setBackgroundColor(Color.parseColor("#00208662"));
                break;
            case 3:
                t4.setBackgroundColor(Color.parseColor("#00208662"));
                t5.setBackground(gb);
                break;
        }
        // Writing the unchanged query back fires e1's text listeners again so they see the new
        // toggles.
        String editString = e1.getText().toString();
        e1.setText(editString);
    }

}
