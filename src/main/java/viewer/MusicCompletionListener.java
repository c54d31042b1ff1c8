/*
 * When playback finishes, rewinds both the seek bar and the player to the start and resets the
 * shared play button's label to "播放", ready to start again.
 */
package viewer;

import android.media.MediaPlayer;

import com.galnero.viewpager.util.Music;

public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Music music;

    public MusicCompletionListener(Music music) {
        this.music = music;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        music.seekBar.setProgress(0);
        mediaPlayer.seekTo(0);
        music.playButton.setText("播放");
    }
}
