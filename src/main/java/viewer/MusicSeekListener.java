/*
 * Keeps a seek bar, the time label and the player in step: every progress change rewrites the
 * "current / total" label, and a change made by the user is applied to the player when the touch
 * ends.
 */
package viewer;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.galnero.viewpager.util.Music;

public final class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {
    public int progress;
    public final Music music;

    public MusicSeekListener(Music music) {
        this.music = music;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each change overwrites userSeeking, so onStopTrackingTouch seeks only when the last
        // change came from the user.
        music.userSeeking = fromUser;
        this.progress = progress;
        MediaPlayer mediaPlayer = music.player;
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            // progress goes through the same formatter as the duration and is later passed to
            // seekTo, so bar values are treated as player milliseconds.
            String current = Music.formatTime(progress);
            String total = Music.formatTime(duration);
            music.timeView.setText(current + " / " + total);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (music.userSeeking) {
            MediaPlayer mediaPlayer = music.player;
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(this.progress);
                music.userSeeking = false;
            }
        }
    }
}
