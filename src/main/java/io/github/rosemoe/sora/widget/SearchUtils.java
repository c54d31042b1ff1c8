/*
 * Builds a search and replace panel from the popup_searcher layout, hidden at first, and connects
 * it to the editor's searcher. Every change to the query field re-runs the search with the current
 * matchMode and caseSensitive. The toggles change those fields and call updateToggleStates, which
 * repaints them and writes the query back to trigger a new search. Previous and next report the
 * match count, the replace buttons use the replace field's text, and close stops the search,
 * clears the query and resets the toggles.
 */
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

public final class SearchUtils {

    public final CodeEditor editor;
    public final View rootView;
    public LinearLayout hiddenRow;
    public EditText queryInput;
    public EditText replaceInput;
    public TextView resultText;
    public TextView caseToggle;
    public TextView wholeWordToggle;
    public TextView regexToggle;
    public TextView findLabel;
    public TextView replaceLabel;
    public TextView previousButton;
    public TextView nextButton;
    public TextView replaceButton;
    public TextView replaceAllButton;
    public ImageView close;
    /**
     * Taken from the editor in initView; every button and search() use this one instance.
     */
    public EditorSearcher searcher;
    /**
     * wholeWordToggle and regexToggle each swap between their own mode and 1, so whole word and regex are never on
     * together.
     */
    public int matchMode = 1;
    /**
     * Default false; search() passes its negation as the second SearchOptions argument.
     */
    public boolean caseSensitive = false;

    public SearchUtils(RwmodEditor editor) {
        this.editor = editor;
        // Inflating against a throwaway LinearLayout without attaching still gives rootView
        // LinearLayout layout params, which setBottomMargin casts to MarginLayoutParams.
        rootView = LayoutInflater.from(editor.getContext()).inflate(R.layout.popup_searcher, new LinearLayout(editor.getContext()), false);
        rootView.setVisibility(View.GONE);
        // initView must follow inflation because it looks up every child view in rootView.
        initView();
    }

    public final void initView() {
        searcher = editor.getSearcher();

        hiddenRow = rootView.findViewById(R.id.m2);
        queryInput = rootView.findViewById(R.id.e1);
        replaceInput = rootView.findViewById(R.id.e2);
        resultText = rootView.findViewById(R.id.t1);
        caseToggle = rootView.findViewById(R.id.t3);
        wholeWordToggle = rootView.findViewById(R.id.t4);
        regexToggle = rootView.findViewById(R.id.t5);
        findLabel = rootView.findViewById(R.id.t6);
        replaceLabel = rootView.findViewById(R.id.t7);
        previousButton = rootView.findViewById(R.id.b1);
        nextButton = rootView.findViewById(R.id.b2);
        replaceButton = rootView.findViewById(R.id.b3);
        replaceAllButton = rootView.findViewById(R.id.b4);
        close = rootView.findViewById(R.id.close);

        hiddenRow.setVisibility(View.GONE);
        // queryInput starts empty, so replace-all starts disabled and dimmed; the watcher below keeps both
        // in step with the query.
        replaceAllButton.setEnabled(false);
        close.setImageResource(R.drawable.ic_close);
        
        queryInput.requestFocus();
        caseToggle.setText(" Cc ");
        wholeWordToggle.setText(" W ");
        regexToggle.setText(" .* ");

        // The hint stays until a previous or next press writes the first count.
        resultText.setHint("搜索结果：-1");
        findLabel.setText("查找");
        replaceLabel.setText("替换");
        previousButton.setText("上个");
        nextButton.setText("下个");
        replaceButton.setText("替换");
        replaceAllButton.setText("全部");
        replaceAllButton.setAlpha(0.2f);

        editor.subscribeEvent(PublishSearchResultEvent.class, (e, unsubscribe) -> {
        });
        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the search before the replace-all button is updated, so
                // an empty field both clears matches and disables replace-all.
                search(s.toString());
                if (s.toString().isEmpty()) {
                    replaceAllButton.setEnabled(false);
                    replaceAllButton.setAlpha(0.2f);
                } else {
                    replaceAllButton.setEnabled(true);
                    replaceAllButton.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //删除按钮-关闭搜索框
        close.setOnClickListener(v -> {
            // Setting empty text also fires the query watcher, which calls search with an empty
            // string and disables replace-all.
            searcher.stopSearch();
            queryInput.setText("");
            rootView.setVisibility(View.GONE);
            // Restores the defaults before updateToggleStates repaints the toggles and writes the
            // now empty query back.
            matchMode = 1;
            caseSensitive = false;
            updateToggleStates();
        });
        // 匹配大小写按钮
        caseToggle.setOnClickListener(v -> {
            // Only the flag flips here; updateToggleStates re-runs the search with it.
            caseSensitive = !caseSensitive;
            updateToggleStates();
        });
        // 全词匹配按钮
        wholeWordToggle.setOnClickListener(v -> {
            // From 3, pressing wholeWordToggle gives 2; pressing it again gives 1.
            matchMode = (matchMode == 2 ? 1 : 2);
            updateToggleStates();
        });
        // 正则表达式按钮
        regexToggle.setOnClickListener(v -> {
            // From 2, pressing regexToggle gives 3; from 3 it gives 1, which is normal matching.
            matchMode = (matchMode == 3 ? 1 : 3);
            updateToggleStates();
        });
        //上个
        previousButton.setOnClickListener(v -> {
            // count is the searcher's total number of matches, not the position of the current
            // one. It is 0 when there is no query or gotoPrevious returns false.
            int count = searcher.hasQuery() && searcher.gotoPrevious() ? searcher.getMatchedPositionCount() : 0;
            String text = queryInput.getText().toString();
            // An empty query field forces 0 even if the searcher still holds a query.
            if (text == null || text.isEmpty()) count = 0;
            // The button text color signals whether any match was found.
            if (count > 0) previousButton.setTextColor(Color.parseColor("#208662"));
            else previousButton.setTextColor(Color.parseColor("#000000"));

            resultText.setText("搜索结果：" + count);
        });
        //下个
        nextButton.setOnClickListener(v -> {
            // Same steps as the previous button, moving forward with gotoNext.
            int count = searcher.hasQuery() && searcher.gotoNext() ? searcher.getMatchedPositionCount() : 0;
            String text = queryInput.getText().toString();
            if (text == null || text.isEmpty()) count = 0;
            if (count > 0) nextButton.setTextColor(Color.parseColor("#208662"));
            else nextButton.setTextColor(Color.parseColor("#000000"));

            resultText.setText("搜索结果：" + count);
        });
        //替换按钮
        replaceButton.setOnClickListener(v -> {
            Editable editable = replaceInput.getText();
            // Replaces with the replace field's text, which may be empty; without an active query
            // the press does nothing.
            if (searcher.hasQuery()) searcher.replaceThis(editable.toString());
        });
        //全部替换按钮
        replaceAllButton.setOnClickListener(v -> {
            Editable editable = replaceInput.getText();
            // The completion callback is empty, so the panel stays open after replacing all.
            if (searcher.hasQuery()) searcher.replaceAll(editable.toString(), () -> {
            });
        });
    }

    /**
     * Called right after the panel is made visible: focuses the query and searches its text again.
     */
    public final void open() {
        // Searching the current text again applies the current toggles to it; an empty field just
        // stops the search.
        queryInput.requestFocus();
        search(queryInput.getText().toString());
    }

    // An empty query clears the highlighted matches; matchMode 1/2/3 is the searcher's
    // TYPE_NORMAL/TYPE_WHOLE_WORD/TYPE_REGULAR_EXPRESSION.
    private void search(String text) {
        if (text.isEmpty()) {
            searcher.stopSearch();
        } else {
            try {
                // With the default caseSensitive false, the second argument passed is true.
                searcher.search(text, new EditorSearcher.SearchOptions(matchMode, !caseSensitive));
            } catch (java.util.regex.PatternSyntaxException e) {
                // an unfinished regular expression matches nothing until it is complete
                searcher.stopSearch();
            }
        }
    }

    public final void setBottomMargin(int margin) {
        ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // Called on every layout pass: an unchanged margin must not schedule another one.
        if (childLayoutParams.bottomMargin == margin) return;
        // setLayoutParams is needed for the changed margin to take effect, since it requests a new
        // layout.
        childLayoutParams.bottomMargin = margin;
        rootView.setLayoutParams(childLayoutParams);
    }

    /**
     * Repaints the three toggles from caseSensitive and matchMode, then re-runs the search through
     * the query watcher.
     */
    public final void updateToggleStates() {
        // A fresh rounded drawable marks whichever toggles are on; the case toggle and one mode
        // toggle may share it.
        GradientDrawable selected = new GradientDrawable();    //创建drawable
        selected.setColor(Color.parseColor("#50208662"));
        selected.setCornerRadius(10);
        if (!caseSensitive) {
            // Unselected toggles get a fully transparent color, since its alpha byte is 00.
            caseToggle.setBackgroundColor(Color.parseColor("#00208662"));
        } else {
            caseToggle.setBackground(selected);
        }
        // 1: normal, 2: whole word, 3: regular expression
        switch (matchMode) {
            // Only 1, 2 and 3 are ever assigned to matchMode, so every reachable value has a case.
            case 1:
                wholeWordToggle.setBackgroundColor(Color.parseColor("#00208662"));
                regexToggle.setBackgroundColor(Color.parseColor("#00208662"));
                break;
            case 2:
                wholeWordToggle.setBackground(selected);
                regexToggle.setBackgroundColor(Color.parseColor("#00208662"));
                break;
            case 3:
                wholeWordToggle.setBackgroundColor(Color.parseColor("#00208662"));
                regexToggle.setBackground(selected);
                break;
        }
        // Writing the unchanged query back fires queryInput's text listeners again so they see the new
        // toggles.
        String editString = queryInput.getText().toString();
        queryInput.setText(editString);
    }

}
