/*
 * Popup that plays one audio file with MediaPlayer and shows its title, file name, elapsed time
 * and a seek bar. The constructor inflates the layout, configures the popup, binds the views and
 * listeners, and then turns the item into a File. That File is either the item's plain file or a
 * temp file extracted from a zip entry, and it is handed to play(). play() builds, prepares and
 * starts a new player and keeps it in the player field. onDismiss later stops and releases that
 * player and clears the handler's queue.
 */
package com.galnero.viewpager.util;

import com.milelia.AnnouncementPopup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.SwitchTask;

import app.filebrowser.FileItem;

import com.welrelio.ZipUtil;
import com.galnero2.R;

import viewer.MusicCompletionListener;
import viewer.MusicPreparedListener;
import viewer.MusicSeekListener;
import viewer.PlayClickListener;

import java.io.File;

import razerdp.basepopup.BasePopupFlag;
import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class Music extends BasePopupWindow {
  public final Context context;
  public File file;
  public SeekBar seekBar;
  public TextView titleView;
  public TextView timeView;
  public TextView fileNameView;
  public Button closeButton;
  public Button playButton;
  public Handler handler;
  public SwitchTask timer;
  public MediaPlayer player;

  public boolean userSeeking = false;

  /**
   * Converts milliseconds to zero-padded minutes and seconds and drops leftover milliseconds. For
   * example, 125500 gives 2 minutes (125500/60000) and 5 seconds (5500/1000), so the result is
   * "02:05". Minutes are not capped at 59, so 3600000 gives "60:00".
   */
  public static String formatTime(int time) {
    int minute = time / 60000;
    int sec = (time % 60000) / 1000;
    return String.format("%02d:%02d", minute, sec);
  }

  /**
   * A null file shows a toast and returns before any player is created, so the player field stays
   * as it was.
   */
  public final void play(final File file) {
    if (file == null) {
      Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
      return;
    }
    this.file = file;
    try {
      player = new MediaPlayer();
      player.setDataSource(file.getPath());
      // prepare() is synchronous, so start() can follow at once. Any exception from setting the
      // source, preparing or starting is caught below.
      player.prepare();
      player.start();
      playButton.setText("暂停");
      player.setOnPreparedListener(new MusicPreparedListener(this));
      player.setOnCompletionListener(new MusicCompletionListener(this));
    } catch (Exception e) {
      e.printStackTrace();
      // On failure the toast is shown and the popup is dismissed, so the caller never sees the
      // exception.
      Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
      dismiss();
    }
  }

  public Music(final Context context, final FileItem fileItem) {
    super(context);
    setContentView(createPopupById(R.layout.music));
    this.context = context;
    setWidthAsAnchorView(false);
    setHeightAsAnchorView(false);
    setFitSize(false);
    // The dim color is black with alpha 0x50 out of 0xFF, so content behind the popup stays partly
    // visible.
    setBackgroundColor(Color.parseColor("#50000000"));
    setBlurBackgroundEnable(false);
    setPopupGravity(Gravity.CENTER);
    setClipChildren(false);
    setKeyboardAdaptive(false);
    setOverlayStatusbarMode(BasePopupFlag.OVERLAY_MASK);
    setKeyboardGravity(Gravity.BOTTOM);
    // Taps outside the popup do not close it; only the back press or the close button can.
    setOutSideDismiss(false);
    setOutSideTouchable(false);
    setBackPressEnable(true);
    setTouchable(true);
    setPriority(Priority.NORMAL);

    titleView = findViewById(R.id.title);
    fileNameView = findViewById(R.id.filename);
    timeView = findViewById(R.id.text);
    seekBar = findViewById(R.id.seekbar);
    playButton = findViewById(R.id.play);
    closeButton = findViewById(R.id.close);

    titleView.setText("音乐播放器");
    timeView.setText("00:00 / 00:00");
    playButton.setText("播放");
    closeButton.setText("关闭");
    // Only the night bits of uiMode are kept. In night mode the three text views turn white;
    // otherwise the layout's colors stay.
    int nightModeFlags =
        context.getResources().getConfiguration().uiMode &
            Configuration.UI_MODE_NIGHT_MASK;
    boolean darkMode = false;
    if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
      darkMode = true;
    }
    if (darkMode) {
      titleView.setTextColor(Color.WHITE);
      timeView.setTextColor(Color.WHITE);
      fileNameView.setTextColor(Color.WHITE);
    }
    // Both buttons share one listener class, told apart by the int argument: 0 for the play button
    // and 1 for the close button.
    playButton.setOnClickListener(new PlayClickListener(this, 0));
    closeButton.setOnClickListener(new PlayClickListener(this, 1));
    seekBar.setOnSeekBarChangeListener(new MusicSeekListener(this));

    // The handler is bound to the constructing thread's looper, and onDismiss clears anything
    // posted to it.
    handler = new Handler();
    timer = new SwitchTask(20, this);

    fileNameView.setText("" + fileItem.name);
    // Items with file info are first written to a temp file by ZipUtil, and that file is played.
    // Errors show a dialog with the exception message and close the popup.
    if (fileItem.hasFileHeader) {
      // An item flagged as having a header but holding none shows a dialog and dismisses. The
      // return keeps playback from being attempted.
      if (fileItem.fileHeader == null) {
        new AnnouncementPopup(context, "播放失败", "文件null").showPopupWindow();
        dismiss();
        return;
      }
      try {
        // This catch only sees errors from building the temp file, because play handles its own
        // failures internally.
        play(ZipUtil.createTemp(context, fileItem.zipFile, null,
            fileItem.fileHeader));
      } catch (Exception e) {
        String msg = e.getMessage();
        new AnnouncementPopup(context, "播放失败", msg).showPopupWindow();
        dismiss();
      }
    } else {
      // Plain items play their file directly; a null file takes play's toast path.
      play(fileItem.file);
    }
  }

  @Override
  public final void onDismiss() {
    super.onDismiss();
    // The player is still null when play never got as far as creating one, for example with a null
    // file or a failed extraction.
    if (player != null) {
      player.stop();
      player.release();
    }
    if (handler != null) {
      // Passing null removes every pending callback and message from this handler.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public final Animation onCreateShowAnimation() {
    // Both the show and dismiss animations scale around the popup's center.
    return AnimationHelper.asAnimation().withScale(new ScaleConfig().CENTER).toShow();
  }

  @Override
  public final Animation onCreateDismissAnimation() {
    return AnimationHelper.asAnimation().withScale(new ScaleConfig().CENTER).toDismiss();
  }
}
