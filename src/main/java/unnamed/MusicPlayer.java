/*
 * Plays one MIDI resource at a time through a single static Player, keeping the path, loop count
 * and volume for later calls. play builds a new player when none exists, when the current one sits
 * PREFETCHED, or when a different path is asked for, and applies the stored volume before starting
 * it. stop deallocates and closes the player, enable replays the remembered track, and setVolume
 * updates both the live player and any built later.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    private static boolean enabled = true;
    private static Player player;
    private static String currentTrack;
    private static int loopCount;
    private static int volume = 100;


    public static void enable() {
        enabled = true;
        // Replays with the loop count and path remembered from the last play call.
        if(currentTrack!=null) play(loopCount, currentTrack);
    }

    public static void play(int loop, String path) {
        if (!enabled) return;
        loopCount = loop;
        // A repeat request for the same path while its player is running does nothing, so the
        // track is not restarted; a PREFETCHED player (loaded but not started) is rebuilt.
        if (player == null || player.getState() == Player.PREFETCHED || (currentTrack != null && !currentTrack.equals(path))) {
            if (player != null) stop();
            try {
                InputStream is = new MusicPlayer().getClass().getResourceAsStream(path);
                player = Manager.createPlayer(is, "audio/midi");
                currentTrack = path;
                player.realize();
                player.prefetch();
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) vc.setLevel(volume);
                if (player.getState() != Player.STARTED) {
                    if (loop >= 0) {
                        // MMAPI rejects a loop count of 0, so 0 is turned into -1, which loops
                        // without end; a negative argument skips setLoopCount, leaving the default
                        // single play.
                        if (loop == 0) loop = -1;
                        player.setLoopCount(loop);
                    }

                    player.start();
                } else System.out.println("Player already started!");
            } catch (Exception e) {
                e.printStackTrace();
                // A player that failed to load is released, so the next request loads it anew.
                stop();
            }
        }
    }

    public static int getVolume() {
        return volume;
    }

    /**
     * Applies at once to the track playing and to every track started later.
     */
    public static void setVolume(int level) {
        volume = level;
        if (player != null) {
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) vc.setLevel(level);
        }
    }

    public static void stop() {
        if (player != null) {
            try {
                // Only a player past REALIZED is deallocated; every player is closed and the
                // reference dropped.
                if (player.getState() != Player.REALIZED && player.getState() != Player.UNREALIZED) {
                    player.deallocate();
                }
                player.close();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
