/*
 * Plays one looping MIDI resource at a time through a single static player, keeping the last path
 * and a volume level. play closes any earlier player, builds a new one and applies the stored
 * volume through setVolume. A volume of zero or less closes the player instead, and raising it
 * later restarts the remembered path.
 */
package app.tilemap;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	private static Player player;
	private static VolumeControl volumeControl;
	private static int volume;
	private static String currentPath;
	
	private MidiPlayer() {
		// empty
	}
	
	public static final void playCurrent() {
		MidiPlayer.play(currentPath);
	}
	
	public static final void play(String path) {
		try {
			if (path == null) { return; }
			currentPath = path;
			MidiPlayer.stop();
			// String.class resolves a path without a leading slash relative to the java.lang
			// package.
			InputStream is = path.getClass().getResourceAsStream(path);
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats playback indefinitely.
			player.setLoopCount(-1);
			volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
			MidiPlayer.setVolume(volume);
			if (volume <= 0) { return; }
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final void stop() {
		try {
			if (player == null) { return; }
			player.stop();
			player.deallocate();
			player.close();
			player = null;
			volumeControl = null;
		} catch (Exception e) {
			// ignore
		}
	}
	
	public static final void setVolume(int vol) {
		volume = vol;
		
		if (volume > 0) {
			if (player == null) {
				MidiPlayer.play(currentPath);
			} else {
				volumeControl.setLevel(volume);
			}
		} else {
			MidiPlayer.stop();
		}
		volume = vol;
	}
	
	public static final int getVolume() {
		// Reports 0 rather than the stored volume whenever no player is open.
		if (volumeControl == null) {
			return 0;
		}
		return volumeControl.getLevel();
	}
}
