package app.filebrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.galnero2.R;

/**
 * Holds the views of one row. The second image view starts hidden, and the adapter shows it only
 * for image items.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder
{
    public final ImageView picView;

    public final ImageView picView2;

    public final TextView nameText;

    public final TextView timeText;
    public final ShadowLayout shadowLayout;

    public FileViewHolder(View itemView)
    {
        super(itemView);
        picView = itemView.findViewById(R.id.filepic);
        picView2 = itemView.findViewById(R.id.filepic2);
        nameText = itemView.findViewById(R.id.filename);
        timeText = itemView.findViewById(R.id.filetime);
        shadowLayout =itemView.findViewById(R.id.mShadowLayout);
        picView2.setVisibility(View.GONE);
    }
}
