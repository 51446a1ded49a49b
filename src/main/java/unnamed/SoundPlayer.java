package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds the game's players, which GameCanvas.start creates, and plays them by number.
 */
public final class SoundPlayer 
{
	GameCanvas canvas;
	
	public Player backgroundPlayer, smashPlayer, blastPlayer, pingPlayer, thunderPlayer;
	
	/**
	 * Set once GameCanvas.start has created the players; nothing plays before.
	 */
	public static boolean loaded;
	
	public SoundPlayer(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	/**
	 * 1 the looping background music, 2 smash, 3 ping, 4 blast, 5 thunder; an effect starts again
	 * from its beginning.
	 */
	public final void play(int sound) throws MediaException
	{
		// Until loaded is set, every sound, including the music, is silently skipped.
		if (!loaded)
		{
			return;
		}
		
		Player player;
		switch (sound)
		{
			case 1:
				// The music is not rewound, so it resumes where stop left it.
				backgroundPlayer.start();
				return;
			case 2:
				player = smashPlayer;
				break;
			case 3:
				player = pingPlayer;
				break;
			case 4:
				player = blastPlayer;
				break;
			case 5:
				player = thunderPlayer;
				break;
			default:
				return;
		}
		// Rewinding lets an effect that is still playing restart from its beginning.
		player.setMediaTime(0);
		player.start();
	}
	
	public final void stop() throws MediaException
	{
		// Unlike play, this does not check loaded, so the players must already exist.
		backgroundPlayer.stop();
	}
}
