// Stand-in for the Bukkit server API: a plain host that loads the plugin and hands it commands and moves.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final CommandSender console = new CommandSender("CONSOLE");
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void broadcastMessage(String message) {
        console.sendMessage(message);
        players.forEach(player -> player.sendMessage(message));
    }

    public JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        // Only the no-argument constructor and onEnable run, whereas Bukkit would also call onLoad
        // first.
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0, 64, 0));
        players.add(player);
        return player;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // The result of onCommand is ignored here, unlike Bukkit, which sends the command's usage
        // message when it returns false.
        if (!plugin.getDescription().getCommands().contains(words[0].toLowerCase())) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command: " + e);
        }
    }

    public void move(Player player, double x, double y, double z) throws ReflectiveOperationException {
        Location from = player.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(world, x, y, z));
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getLocation() == from) {
            player.teleport(event.getTo());
        }
        Location at = player.getLocation();
        // Logs each move to the console, which a Bukkit server does not do.
        console.sendMessage(player.getName() + " stands at " + at.getX() + " " + at.getY() + " " + at.getZ());
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File("plugins"));
        Player player = server.join("Steve", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("move") && words.length == 4) {
                server.move(player, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            } else if (line.startsWith("/")) {
                server.dispatch(player, line.substring(1));
            } else if (!line.isBlank()) {
                server.dispatch(server.console, line);
            }
        }
        server.stop();
    }
}
