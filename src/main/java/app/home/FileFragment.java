package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.filebrowser.FileListFragment;
import app.popup.PopupHolder;

import com.galnero2.R;

/**
 * The file page of the main screen. It hosts the file list as a child fragment and owns the
 * activity's header labels, which the list fills with the shown path and the folder/file count.
 * state is 1 until the list is placed and 2 once it is.
 */
public class FileFragment extends Fragment {
    public final TextView pathLabel;
    public final TextView countLabel;
    public final LinearLayout mainLayout;
    public int state = 1;
    public final FileListFragment listFragment;

    public FileFragment(TextView pathLabel, TextView countLabel, LinearLayout mainLayout) {
        this.pathLabel = pathLabel;
        this.countLabel = countLabel;
        this.mainLayout = mainLayout;
        listFragment = new FileListFragment(new PopupHolder(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.filelist_container) != listFragment) {
            getChildFragmentManager().beginTransaction().replace(R.id.filelist_container, listFragment).commit();
        }
        state = 2;
    }
}
