/*
 * Holds the row's views, looked up once by id from the inflated item layout, so onBindViewHolder
 * can fill them without searching again.
 */
package app.filebrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.galnero2.R;

public final class FileViewHolder extends RecyclerView.ViewHolder
{
    public final ImageView iconView;

    public final ImageView thumbnailView;

    public final TextView nameText;

    public final TextView timeText;
    public final ShadowLayout shadowLayout;

    public FileViewHolder(View itemView)
    {
        super(itemView);
        iconView = itemView.findViewById(R.id.filepic);
        thumbnailView = itemView.findViewById(R.id.filepic2);
        nameText = itemView.findViewById(R.id.filename);
        timeText = itemView.findViewById(R.id.filetime);
        shadowLayout =itemView.findViewById(R.id.mShadowLayout);
        // Rows start with the icon showing; onBindViewHolder switches to the thumbnail view for
        // images.
        thumbnailView.setVisibility(View.GONE);
    }
}
