package carousel.debug;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.galnero2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one vertical debug line per entry in keylines. With the default empty list nothing is
 * drawn.
 */
public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public List keylines;

    public CarouselDebugDecoration() 
    {
        Paint paint= new Paint();
        this.paint= paint;
        // Starts empty and unmodifiable, so keylines has to be replaced as a whole instead of
        // being added to.
        keylines= Collections.unmodifiableList(new ArrayList());
        paint.setStrokeWidth(5.0F);
        paint.setColor(-65281);
    }

    @Override
    public void h(Canvas canvas, RecyclerView recyclerView) 
    {
        Paint paint= this.paint;
        // The stroke width set in the constructor is overwritten here on every draw by the
        // dimension resource.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (Object o: keylines) 
        {
            Keyline keyline= (Keyline) o;
            keyline.getClass();
            // 以比例 0 混合洋红与蓝色（结果即洋红）
            float inverseRatio= 1.0F - 0.0F;
            float alpha= Color.alpha(-16776961) * 0.0F + Color.alpha(-65281) * inverseRatio;
            float red= Color.red(-16776961) * 0.0F + Color.red(-65281) * inverseRatio;
            float green= Color.green(-16776961) * 0.0F + Color.green(-65281) * inverseRatio;
            float blue= Color.blue(-16776961) * 0.0F + Color.blue(-65281) * inverseRatio;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            keyline.getClass();
            // Casting to CarouselLayoutManager means any other layout manager throws
            // ClassCastException here.
            float top= ((CarouselLayoutManager) recyclerView.getLayoutManager()).H();
            keyline.getClass();
            RecyclerView.LayoutManager layoutManager= (CarouselLayoutManager) recyclerView.getLayoutManager();
            canvas.drawLine(0, top, 0, layoutManager.o - layoutManager.E(), paint);
        }
    }
}
