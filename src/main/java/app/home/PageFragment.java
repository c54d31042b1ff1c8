package app.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page 0 of the main screen's pager, next to the file page. It keeps the pager it lives in, so
 * that its button can turn to the file page.
 */
public class PageFragment extends Fragment {
    public final ViewPager2 viewPager;

    public PageFragment(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        Button files = new Button(inflater.getContext());
        files.setText("文件");
        files.setOnClickListener(v -> viewPager.setCurrentItem(1));
        page.addView(files, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return page;
    }
}
