// Stand-in for the Paper server's own part, written for MendingCapacity's example and tests; not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/** A player who says, and keeps, each sound played to them. */
public final class StandInPlayer implements Player {
    public final List<Sound> playedSounds = new ArrayList<>();
    private final Location location = new Location();

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playedSounds.add(sound);
        System.out.println("  sound played to the player: " + sound + " (" + category + ")");
    }
}
