/*
 * Loads one viewer image from either a zip entry or a plain file, depending on mode. Neither
 * branch touches the view directly: the zip branch posts the raw bytes to the main looper, and the
 * file branch hands this task to a Glide target, so results leave run only through those paths. A
 * missing zip file, header or file, or an exception while loading, ends run with nothing
 * delivered.
 */
package viewer;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.PayloadTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galnero.PhotoView;
import com.galnero.viewpager.util.Pic;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.filebrowser.FileItem;
import app.image.DrawableTarget;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Mode 0 reads the entry through its zip file and header. Any other mode loads fileItem.file as a
 * request that delivers to a DrawableTarget.
 */
public final class PicLoadTask implements Runnable {
    public final int mode;
    public final Pic pic;
    public final FileItem fileItem;
    public final ImageView view;

    public PicLoadTask(Pic pic, FileItem fileItem, PhotoView view, int mode) {
        this.mode = mode;
        this.pic = pic;
        this.fileItem = fileItem;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 reads fileItem without a null check, so it needs a non-null fileItem; a
                // missing zip file or header just ends the task.
                ZipFile zipFile = fileItem.zipFile;
                if (zipFile != null) {
                    FileHeader fileHeader = fileItem.fileHeader;
                    if (fileHeader != null) {
                        // Any failure while opening or reading ends the task without posting
                        // anything. The stream is closed either way.
                        try (ZipInputStream inputStream = zipFile.getInputStream(fileHeader)) {
                            // Read the whole entry into memory, then hand the bytes to the main thread
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            while (true) {
                                // read returns -1 only at the end of the entry, and each chunk of
                                // up to 4096 bytes is appended as it is read.
                                int read = inputStream.read(buffer, 0, buffer.length);
                                if (read == -1) {
                                    break;
                                }
                                byteArrayOutputStream.write(buffer, 0, read);
                            }
                            byte[] array = byteArrayOutputStream.toByteArray();
                            // The bytes are sent on the main looper inside a PayloadTask built
                            // with this task and the tag 14, which is the only way the result
                            // leaves this branch.
                            new Handler(Looper.getMainLooper())
                                    .post(new PayloadTask(this, 14, array));
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                if (fileItem != null) {
                    File file = fileItem.file;
                    if (file != null) {
                        try {
                            RequestBuilder request = Glide.with(pic.context).asDrawable().load(file);
                            // Glide delivers the drawable to a DrawableTarget built with the tag 5
                            // and this task; any exception while building the request is
                            // swallowed.
                            request.into(new DrawableTarget(5, this));
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
