/*
 * Once the player finishes preparing, starts the shared progress timer by posting music.timer to
 * music.handler with no delay.
 */
package viewer;

import android.media.MediaPlayer;

import com.galnero.viewpager.util.Music;

public final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final Music music;

    public MusicPreparedListener(Music music) {
        this.music = music;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        music.handler.postDelayed(music.timer, 0);
    }
}
