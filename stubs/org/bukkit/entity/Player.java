// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final boolean op;
    private Location location;

    public Player(String name, boolean op, Location location) {
        super(name);
        this.op = op;
        this.location = location;
    }

    public boolean hasPermission(String permission) {
        // Ignores the permission name: operators pass every check and others fail every check,
        // unlike Bukkit's permission nodes.
        return op;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    @Override
    public void sendMessage(String message) {
        super.sendMessage(getName() + " | " + message);
    }
}
