/*
 * Action 0 toggles playback and keeps the button label and progress timer in step; any other
 * action calls music.dismiss.
 */
package viewer;

import android.media.MediaPlayer;
import android.view.View;

import com.galnero.viewpager.util.Music;

public final class PlayClickListener implements View.OnClickListener {
    public final int action;
    public final Music music;

    public PlayClickListener(Music music, int action) {
        this.action = action;
        this.music = music;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MediaPlayer mediaPlayer = music.player;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        music.player.pause();
                        music.playButton.setText("播放");
                        // Clearing every handler callback stops the progress timer while paused.
                        music.handler.removeCallbacksAndMessages(null);
                        return;
                    } else {
                        music.player.start();
                        music.playButton.setText("暂停");
                        // Old callbacks are removed before posting, so a timer posted earlier is
                        // not left queued alongside the new one.
                        music.handler.removeCallbacksAndMessages(null);
                        music.handler.postDelayed(music.timer, 0);
                        return;
                    }
                }
                // With no player yet, the tap falls back to music.play on music.file.
                music.play(music.file);
                return;
            default:
                music.dismiss();
                return;
        }
    }
}
