/*
 * Plays sound effects and one music track through a single shared instance. The play overloads
 * fill in defaults (volume 1, pitch 1, pan 0) and end in Sound.play. playSound first checks the
 * sound-on preference and reports whether it played. Music playback remembers the current track,
 * so that later calls can stop it, change its volume or ask whether it is playing.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioManager
{
	private static final String TAG = "AudioManager";
	public static final AudioManager instance = new AudioManager();
	private Music playingMusic;
	
	// singleton: prevent instantiation from other classes

	private AudioManager()
	{
	}

	public void play(Sound sound)
	{
		play(sound, 1);
	}

	public void play(Sound sound, float volume)
	{
		play(sound, volume, 1);
	}

	public void play(Sound sound, float volume, float pitch)
	{
		play(sound, volume, pitch, 0);
	}

	public void play(Sound sound, float volume, float pitch, float pan)
	{
		sound.play(volume, pitch, pan);
	}

	public boolean playSound(Sound sound)
	{
		if (PreferenceKeys.soundOn.getValue(PreferenceHelper.getInstance().pref))
		{
			sound.play(PreferenceKeys.soundVolume.value);
			return true;
		}
		else
		{
			Gdx.app.debug(TAG, "reject playing sound due to setting!");
		}
		return false;
	}

	public boolean setMusicVolume(float volume)
	{
		if (playingMusic == null)
		{
			return false;
		}
		else
		{
			playingMusic.setVolume(volume);
			return true;
		}
	}

	public boolean isPlayingMusic()
	{
		return playingMusic != null ? playingMusic.isPlaying() : false;
	}

	/**
	 * Stops any current track before replacing it, then starts the new one at full volume.
	 */
	public void play(Music music, boolean loop)
	{
		stopMusic();
		playingMusic = music;
		music.setLooping(loop);
		music.setVolume(1);
		music.play();
	}

	public void stopMusic()
	{
		if (playingMusic != null)
		{
			playingMusic.stop();
		}

	}

}
