// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    /**
     * Each new Server overwrites this, unlike Bukkit's setServer, which refuses a second server.
     */
    static Server server;

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
