// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit;

/** Where a player stands; the stand-in server keeps no world, so it holds no coordinates. */
public class Location {
}
