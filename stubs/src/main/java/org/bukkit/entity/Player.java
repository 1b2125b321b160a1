// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;

public interface Player {
    Location getLocation();

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
}
