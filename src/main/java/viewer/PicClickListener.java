/*
 * Handles taps in the image viewer, with one listener instance per action and all state kept on
 * the shared Pic. The background cycle stores its position in pic.backgroundMode, so each tap
 * advances from where the last one stopped. The mosaic branch renders the current image into a
 * bitmap, builds a pixelated copy, puts it back into the photo view and then shows a short toast.
 */
package viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.galnero.viewpager.util.Pic;

/**
 * Action 0 closes the viewer, 1 cycles the background, and any other value shows a mosaic of the
 * image.
 */
public final class PicClickListener implements View.OnClickListener {
    public final int action;
    public final Pic pic;

    public PicClickListener(Pic pic, int action) {
        this.action = action;
        this.pic = pic;
    }

    @Override
    public final void onClick(View v) {
        int nextMode = 0;
        switch (action) {
            case 0:
                pic.dismiss();
                return;
            case 1:
                // Cycle the background: white -> grey -> black -> white
                int mode = pic.backgroundMode;
                // Mode 2 wraps to 0 because nextMode starts at 0. A backgroundMode outside 0..2 becomes
                // mode + 1 and reaches the last branch with no color change.
                if (mode != 2) {
                    nextMode = mode + 1;
                }
                pic.backgroundMode = nextMode;
                if (nextMode == 0) {
                    pic.mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    return;
                } else if (nextMode == 1) {
                    pic.mainLayout.setBackgroundColor(Color.parseColor("#888888"));
                    return;
                } else if (nextMode == 2) {
                    pic.mainLayout.setBackgroundColor(Color.parseColor("#000000"));
                    return;
                } else {
                    return;
                }
            default:
                Drawable drawable = pic.photoView.getDrawable();
                // Non-bitmap drawables are drawn into a new ARGB bitmap at their intrinsic size,
                // which createBitmap requires to be positive in both dimensions.
                Bitmap bitmap = drawable instanceof BitmapDrawable
                        ? ((BitmapDrawable) drawable).getBitmap()
                        : Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                if (!(drawable instanceof BitmapDrawable)) {
                    Canvas sourceCanvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, sourceCanvas.getWidth(), sourceCanvas.getHeight());
                    drawable.draw(sourceCanvas);
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Painting goes into a mutable copy, so every sample at the block corners is read
                // from the unchanged source and the drawable's own bitmap is not drawn over.
                Bitmap pixelated = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(pixelated);
                Paint paint = new Paint();
                // Mosaic: fill each 60px block with the color of its top-left pixel
                for (int x = 0; x < width; x += 60) {
                    for (int y = 0; y < height; y += 60) {
                        paint.setColor(bitmap.getPixel(x, y));
                        // The min calls trim the edge blocks: for a 130px-wide image the columns
                        // start at 0, 60 and 120, and the last one covers only 120..130.
                        canvas.drawRect(x, y, Math.min(width, x + 60), Math.min(height, y + 60), paint);
                    }
                }
                pic.photoView.setImageBitmap(pixelated);
                // The pixelated image stays in place, and the toast is shown alongside it.
                Toast.makeText(pic.context, "敬请期待", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
