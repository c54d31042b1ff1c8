/*
 * Full-screen popup that previews one image file in a PhotoView, with a title, a subtitle and
 * three icon buttons. The constructor picks the background color from the night-mode flag and
 * records the choice in backgroundMode. It then binds views and click listeners and starts a
 * PicLoadTask for the item. Zip-entry items load on a new thread with mode 0, and plain files are
 * posted to the main looper with mode 1. sizeSuffix reports the displayed image's pixel size for
 * use in labels.
 */
package com.galnero.viewpager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.filebrowser.FileItem;

import com.galnero.PhotoView;
import com.galnero2.R;

import viewer.PicClickListener;
import viewer.PicLoadTask;

import razerdp.basepopup.BasePopupFlag;
import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class Pic extends BasePopupWindow {
  public final Context context;
  public TextView titleView;
  public TextView subtitleView;
  public ImageView backButton;
  public ImageView invertButton;
  public ImageView drawButton;
  public PhotoView photoView;
  public FrameLayout mainLayout;
  public int backgroundMode = 0;

  /**
   * Builds a suffix such as " (1920×1080)" from the shown drawable. It returns an empty string
   * when the view, its drawable or a bitmap's pixels are null.
   */
  public static String sizeSuffix(Pic pic, PhotoView img) {
    if (img != null) {
      Drawable drawable = img.getDrawable();
      if (drawable != null) {
        int w;
        int h;
        if (drawable instanceof GifDrawable) {
          // For a GifDrawable the intrinsic width and height are reported rather than a bitmap's
          // size.
          w = ((GifDrawable) drawable).getIntrinsicWidth();
          h = ((GifDrawable) drawable).getIntrinsicHeight();
          return " (" + w + "×" + h + ")";
        }
        // Any drawable that is not a GifDrawable is cast to BitmapDrawable, so only those two
        // types are expected here.
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        if (bmp != null) {
          w = bmp.getWidth();
          h = bmp.getHeight();
          return " (" + w + "×" + h + ")";
        }
      }
    }
    return "";
  }

  public Pic(final Context context, final FileItem fileItem) {
    super(context);
    setContentView(createPopupById(R.layout.pic));
    this.context = context;
    setWidthAsAnchorView(false);
    setHeightAsAnchorView(false);
    setFitSize(false);
    String bgColor;
    {
      // Night mode gives a grey background and sets backgroundMode to 1. Otherwise the background is
      // white and backgroundMode stays 0.
      int nightModeFlags =
          context.getResources().getConfiguration().uiMode &
              Configuration.UI_MODE_NIGHT_MASK;
      if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
        bgColor = "#888888";
        backgroundMode = 1;
      } else {
        bgColor = "#ffffff";
      }
    }
    setBackgroundColor(Color.parseColor(bgColor));
    setBlurBackgroundEnable(false);
    setPopupGravity(Gravity.CENTER);
    setClipChildren(false);
    setKeyboardAdaptive(false);
    setOverlayStatusbarMode(BasePopupFlag.OVERLAY_MASK);
    setKeyboardGravity(Gravity.BOTTOM);
    // Unlike the music popup, a tap outside closes this one, and the back press also dismisses it.
    setOutSideDismiss(true);
    setOutSideTouchable(false);
    setBackPressEnable(true);
    setTouchable(true);
    setPriority(Priority.NORMAL);

    mainLayout = findViewById(R.id.main);
    titleView = findViewById(R.id.text1);
    subtitleView = findViewById(R.id.text2);
    backButton = findViewById(R.id.img1);
    invertButton = findViewById(R.id.img2);
    drawButton = findViewById(R.id.img3);

    // The PhotoView is looked up separately because it may be null. The previewMode assignment and
    // the toast check below both depend on that.
    photoView = findViewById(R.id.fileimg);

    // The draw button is hidden, but it still gets its icon, tint and listener below.
    drawButton.setVisibility(View.GONE);
    if (photoView != null) {
      photoView.previewMode = true;
    }
    backButton.setImageResource(R.drawable.ic_arrow_back);
    invertButton.setImageResource(R.drawable.ic_invert_colors);
    drawButton.setImageResource(R.drawable.ic_draw);

    // Icons and titles are tinted white in both modes, whatever backgroundMode is.
    backButton.setColorFilter(Color.WHITE);
    invertButton.setColorFilter(Color.WHITE);
    drawButton.setColorFilter(Color.WHITE);
    titleView.setTextColor(Color.WHITE);
    subtitleView.setTextColor(Color.WHITE);

    // One listener class serves all three buttons, told apart by the int argument: 0 for back, 1
    // for invert and 2 for draw.
    backButton.setOnClickListener(new PicClickListener(this, 0));
    invertButton.setOnClickListener(new PicClickListener(this, 1));
    drawButton.setOnClickListener(new PicClickListener(this, 2));

    // A missing PhotoView shows a toast and dismisses the popup.
    if (photoView == null) {
      Toast.makeText(context, "图像预览失败", Toast.LENGTH_SHORT).show();
      dismiss();
    }

    // Zip-entry items load on a background thread, which keeps extraction off the caller's thread.
    // Plain files are posted to the main looper instead. When the constructor itself runs on the
    // main thread, that task waits until the constructor returns.
    if (fileItem.hasFileHeader) {
      new Thread(new PicLoadTask(this,fileItem,photoView,0)).start();
    } else {
      new Handler(Looper.getMainLooper()).post(new PicLoadTask(this,fileItem,photoView,1));
    }

    // String concatenation renders a null name as the text "null" instead of throwing.
    titleView.setText("" + fileItem.name);
  }

  @Override
  public final void onDismiss() {
    super.onDismiss();
  }

  @Override
  public final void onShowing() {
    super.onShowing();
  }

  @Override
  public final Animation onCreateShowAnimation() {
    // The popup slides in from the right when shown and slides back out to the right when
    // dismissed.
    return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_RIGHT).toShow();
  }

  @Override
  public final Animation onCreateDismissAnimation() {
    return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_RIGHT).toDismiss();
  }
}
