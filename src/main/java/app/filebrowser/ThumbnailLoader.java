/*
 * Produces a row thumbnail on the worker thread that onBindViewHolder starts. Mode 0 decodes an
 * image entry straight from the item's open zip archive and posts the drawable to the main looper
 * along with the loader itself. Any other mode posts a different task for the main thread to
 * handle. The loader keeps the ImageView it was given at bind time.
 */
package app.filebrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public final class ThumbnailLoader implements Runnable
{
    public final FileListAdapter adapter;
    public final FileItem item;
    public final ImageView imageView;
	public final int mode;

    public ThumbnailLoader(FileListAdapter adapter, FileItem fileItem, ImageView imageView, int mode)
	{
		this.mode = mode;
        this.adapter = adapter;
        this.item = fileItem;
        this.imageView = imageView;
    }

    @Override
    public final void run()
	{
		switch (this.mode)
		{
			case 0:

				if (item != null)
				{
					ZipFile zipFile = item.zipFile;
					// A missing archive or header skips decoding and leaves the view as it was.
					if (zipFile != null)
					{
						FileHeader header = item.fileHeader;
						if (header != null)
						{
							// Read or decode failures are swallowed, so the view keeps whatever it
							// showed before. The entry stream is closed either way.
							try (ZipInputStream entryStream = zipFile.getInputStream(header))
							{
								BitmapFactory.Options options = new BitmapFactory.Options();
								long imageSize = header.getUncompressedSize();
								// 按文件大小计算采样率
								int inSampleSize = (int) Math.sqrt((double) imageSize / 51200L);
								options.inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
								// 获取位图，并设置为 bitmapDrawable
								Bitmap bitmap = BitmapFactory.decodeStream(entryStream, null, options);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(adapter.context.getResources(), bitmap);
								Handler uiHandler = new Handler(Looper.getMainLooper());
								uiHandler.post(new androidx.appcompat.widget.PayloadTask(this, 13, bitmapDrawable));
							}
							catch (Exception e)
							{
							}
						}
					}
				}
				break;

			default:
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new androidx.activity.SwitchTask(19, this));
				break;
		}
    }
}
