// Stand-in for ColorPickerPanelView of margaritov's android-color-picker
// (net.margaritov.preference.colorpicker), which no package registry serves: a small view that
// shows one colour (over a checkerboard, so transparency is visible) inside a grey border.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View {
    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private final Paint checkerPaint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border colour is fixed in this stub. The library's panel also lets it be changed
        // through setBorderColor.
        borderPaint.setColor(0xFF6E6E6E);
        checkerPaint.setColor(0xFFCBCBCB);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float border = Math.max(1f, getResources().getDisplayMetrics().density);
        canvas.drawRect(0, 0, w, h, borderPaint);
        float left = border;
        float top = border;
        float right = w - border;
        float bottom = h - border;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(Color.WHITE);
        int cell = Math.max(4, (int) (5 * border));
        for (int y = 0; y * cell < h; y++) {
            for (int x = 0; x * cell < w; x++) {
                if ((x + y) % 2 == 0) {
                    canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, checkerPaint);
                }
            }
        }
        colorPaint.setColor(color);
        canvas.drawRect(left, top, right, bottom, colorPaint);
        canvas.restore();
    }
}
