/*
 * Keeps players inside a square area in the x–z plane, centred on a configured point and
 * stretching a configured range out from it, and can build small pieces of wall where a player
 * nears its edge. Settings live in the plugin config. The sa, saenable, saborder and sacenter
 * commands write to it, save it and then call setVars, which copies the values into the fields the
 * move handler reads on every move. initialize must fill those fields before the listener is
 * registered. Crossing the edge is undone by teleporting the player back to where the move
 * started.
 */
package main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ShrinkingArena extends JavaPlugin implements Listener {
    protected UpdateChecker updateChecker;
    private boolean enable;
    /**
     * Holds center x at index 0, center z at index 1 and range at index 2, all in blocks; setVars
     * fills it and the move handler reads it.
     */
    private List<Integer> worldborder = new ArrayList<>();
    /**
     * How close to the edge a player must come before wall blocks are placed; setVars stores the
     * configured value plus one.
     */
    private int recognize;
    private boolean visualize; //render the border in the gameplay
    private Material material; //The material of the visualization
    /**
     * Runs initialize first so defaults are written and fields are set before the enabled flag is
     * read back from the config for the startup message.
     */
    @Override
    public void onEnable() {
        initialize();
        String state;
        if(this.getConfig().getBoolean("ShrinkingArena.enabled")){
            state = "§aenabled";
        } else{
            state = "§cdisabled";
        }
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §7Version §3"+ this.getDescription().getVersion() +" §7successfully enabled!");
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §7Authors: ExampleDev");
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §7Website: http://www.plugins.example/plugins#ShrinkingArena");
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §4NOTE: §7arena border is "+ state +"§7!");
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §7To change this, just type in §a/saenable <true|false>");
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §7If you need help use the §a/sa §7command");
    }
    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("§8["+"§7Shrinking§aArena§8] §cPlugin disabled!");
    }
    /**
     * Dispatches on the label the sender typed and returns true on every path, so each branch
     * sends its own usage or permission message. Permission checks apply only to players, so the
     * console can run sa and saenable, while saborder and sacenter need a player.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        boolean player = sender instanceof Player;
        if (cmdLabel.equalsIgnoreCase("sa")) {
            if (player&&!((Player) sender).hasPermission("sa.help")) {
                sender.sendMessage("§cYou don't have permission to do that!");
                return true;
            }
            sender.sendMessage("§8["+"§7Shrinking§aArena§8] §7Version §3"+ this.getDescription().getVersion());
            sender.sendMessage("§7[]§2 =§a optional , §f<>§2 =§a required ,§b |§2 =§a or");
            sender.sendMessage("§2======================================");
            sender.sendMessage("§a- sa§2: lists all commands for ShrinkingArena");
            sender.sendMessage("§a- saenable §f<true|false>§2: enables or disables ShrinkingArena");
            sender.sendMessage("§a- saborder §f<range>§2: sets the range of the border in a world");
            sender.sendMessage("§a- sacenter §f<x> <z>§2: sets the center of the border in a world");
            sender.sendMessage("§2==============§a( §l1 §a/ §l1 §a)§2===============");
            return true;
        }else if(cmdLabel.equalsIgnoreCase("saenable")){
            if (player&&!((Player) sender).hasPermission("sa.enable")) {
                sender.sendMessage("§cYou don't have permission to do that!");
                return true;
            }
            // Only exactly one argument of true or false, in any letter case, is accepted;
            // anything else shows usage and leaves the state unchanged.
            if(args.length==1){
                if(args[0].equalsIgnoreCase("true")){
                    this.border(true);
                }else if(args[0].equalsIgnoreCase("false")){
                    this.border(false);
                }else{
                    sender.sendMessage("§cUsage: /saenable <true|false>");
                    return true;
                }
            }else{
                sender.sendMessage("§cUsage: /saenable <true|false>");
                return true;
            }
        }else if(cmdLabel.equalsIgnoreCase("saborder")){
            if (!player) {
                sender.sendMessage("§cNo Console input possible at the moment!");
                return true;
            }
            Player borderer = (Player) sender;
            if (!borderer.hasPermission("sa.border")) {
                sender.sendMessage("§cYou don't have permission to do that!");
                return true;
            }
            if(args.length==1){
                // The argument is a whole number of blocks from the center to each edge, so a
                // range of 100 gives an arena 201 blocks wide on each axis.
                this.border(Integer.valueOf(args[0]));
                sender.sendMessage("§aThe new border range is: §3"+args[0]);
            }else{
                sender.sendMessage("§cUsage: /saborder <range>");
                return true;
            }
        }else if(cmdLabel.equalsIgnoreCase("sacenter")){
            if (!player) {
                sender.sendMessage("§cNo Console input possible at the moment!");
                return true;
            }
            Player centerer = (Player) sender;
            if (!centerer.hasPermission("sa.center")) {
                sender.sendMessage("§cYou don't have permission to do that!");
                return true;
            }
            // Either coordinate may be ~ to take the player's current position on that axis.
            if (args.length == 2 ) {
                this.center(args[0], args[1], centerer);
            } else {
                sender.sendMessage("§cUsage: /sacenter <x> <z>");
            }
        }
        return true;
    }
    /**
     * Sets the flag, announces the change to every online player, saves it and reloads all fields;
     * setVars reads the same value back from the config.
     */
    private void border(boolean bool){
        if(bool){
            enable=true;
            Bukkit.broadcastMessage("§aWorldborder enabled!");
        }else {
            enable = false;
            Bukkit.broadcastMessage("§cWorldborder disabled!");
        }
        this.getConfig().set("ShrinkingArena.enabled",bool);
        this.saveConfig();
        setVars();
    }
    /**
     * Stores the new range and reloads the fields so the next move event uses it.
     */
    private void border(int range){
        this.getConfig().set("ShrinkingArena.border range",range);
        this.saveConfig();
        setVars();
    }
    /**
     * Resolves each coordinate on its own, so /sacenter ~ 50 keeps the player's x and uses z 50.
     * Values are stored as decimals, but setVars reads them back with getInt.
     */
    private void center(String x, String z,Player player){
        double centerX=0;
        double centerZ=0;
        if (x.equals("~")) {
            centerX = player.getLocation().getX();
        }else{
            centerX = Double.valueOf(x);
        }
        if (z.equals("~")) {
            centerZ = player.getLocation().getZ();
        }else{
            centerZ = Double.valueOf(z);
        }
        this.getConfig().set("ShrinkingArena.center.x",centerX);
        this.getConfig().set("ShrinkingArena.center.z",centerZ);
        this.saveConfig();
        setVars();
        player.sendMessage("Arena's border center was set to "+centerX+";"+centerZ);
    }
    @EventHandler
    private void onPlayerMoveEvent(PlayerMoveEvent event){
        // Clears any cancellation and returns before the list is read, so a disabled border
        // neither moves players nor places blocks.
        if(!enable){//When plugin is not enabled, ignore
            event.setCancelled(false);
            return;
        }
        // Block coordinates of the destination; every comparison below uses whole blocks.
        int tox = event.getTo().getBlockX();
        int toz = event.getTo().getBlockZ();
        if(visualize){//When the borders are supposed to be mesuared with wall
            // The side is chosen by comparing with the center. A player at larger x is checked
            // against the positive edge, and a player at or below the center against the negative
            // edge. Example with center 0, range 20000 and recognize 4: at x 19997, 19997+4 >
            // 20000, so blocks go into the column x 20000.
            if(tox>worldborder.get(0)){// render the big borders
                // Places five blocks in a plus shape on the edge plane: feet, one above and two
                // above at the player's z, plus the block one above the feet on each side. The
                // wall sits on the outermost allowed column, since only positions beyond it are
                // pushed back.
                if (tox+recognize > worldborder.get(0) + worldborder.get(2)) {
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) + worldborder.get(2), event.getTo().getBlockY()+1, toz - 1).setType(material);// + 1 is for the up part
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) + worldborder.get(2), event.getTo().getBlockY(), toz).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) + worldborder.get(2), event.getTo().getBlockY()+1, toz).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) + worldborder.get(2), event.getTo().getBlockY()+2, toz).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) + worldborder.get(2), event.getTo().getBlockY()+1, toz+1).setType(material);
                }
            }else {
                // Same pattern on the negative edge, but its columns run from toz-2 to toz, one
                // block further toward negative z than on the positive side.
                if (tox-recognize < worldborder.get(0) - worldborder.get(2)) {
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) - worldborder.get(2), event.getTo().getBlockY() + 1, toz - 2).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) - worldborder.get(2), event.getTo().getBlockY(), toz - 1).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) - worldborder.get(2), event.getTo().getBlockY() + 1, toz - 1).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) - worldborder.get(2), event.getTo().getBlockY() + 2, toz - 1).setType(material);
                    event.getPlayer().getWorld().getBlockAt(worldborder.get(0) - worldborder.get(2), event.getTo().getBlockY() + 1, toz).setType(material);
                }
            }
            // Same checks along z, with the plus shape spread along x.
            if(toz>worldborder.get(1)){
                if (toz+recognize > worldborder.get(1) + worldborder.get(2)) {
                    event.getPlayer().getWorld().getBlockAt(tox - 1, event.getTo().getBlockY()+1, worldborder.get(1) + worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox, event.getTo().getBlockY(), worldborder.get(1) + worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox, event.getTo().getBlockY()+1, worldborder.get(1) + worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox, event.getTo().getBlockY()+2, worldborder.get(1) + worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox+1, event.getTo().getBlockY()+1, worldborder.get(1) + worldborder.get(2)).setType(material);
                }
            }else {
                // Mirrors the negative x case, spread from tox-2 to tox.
                if (toz-recognize < worldborder.get(1) - worldborder.get(2)) {
                    event.getPlayer().getWorld().getBlockAt(tox - 2, event.getTo().getBlockY()+1, worldborder.get(1) - worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox - 1, event.getTo().getBlockY(), worldborder.get(1) - worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox - 1, event.getTo().getBlockY()+1, worldborder.get(1) - worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox - 1, event.getTo().getBlockY()+2, worldborder.get(1) - worldborder.get(2)).setType(material);
                    event.getPlayer().getWorld().getBlockAt(tox, event.getTo().getBlockY()+1, worldborder.get(1) - worldborder.get(2)).setType(material);
                }
            }
        }
        //Stopping the player from moving
        if(tox>worldborder.get(0)){
            // Moving beyond center plus range sends the player back to the start of the move; with
            // center 0 and range 20000, x 20000 is allowed and x 20001 is not.
            if(tox > worldborder.get(0)+ worldborder.get(2)){
                event.getPlayer().teleport(event.getFrom());
            }
        }else {
            // The negative edge allows center minus range itself.
            if(tox < worldborder.get(0) - worldborder.get(2)){
                event.getPlayer().teleport(event.getFrom());
            }
        }
        // x and z are checked separately, so a move past a corner can teleport the player twice to
        // the same start position.
        if(toz>worldborder.get(1)) {
            if (toz > worldborder.get(1) + worldborder.get(2)) {
                event.getPlayer().teleport(event.getFrom());
            }
        }else {
            if (toz < worldborder.get(1) - worldborder.get(2)) {
                event.getPlayer().teleport(event.getFrom());
            }
        }
    }
    /**
     * Maps a config name to a block type and also stores it in the material field. Names are
     * matched exactly, so "Stone" or any unknown name falls to bedrock.
     */
    private Material getMaterial(String string){
        switch (string){
            case "stone":
                material = Material.STONE;
                break;
            case "grass":
                material = Material.GRASS;
                break;
            case "cobblestone":
                material = Material.COBBLESTONE;
                break;
            case "obsidian":
                material = Material.OBSIDIAN;
                break;
            case "glass":
                material = Material.GLASS;
                break;
            default:
                material = Material.BEDROCK;
                break;
        }
        return material;
    }
    private void initialize(){
        // Rereads the file from disk before defaults are added, so edits made while the server was
        // off are picked up.
        this.reloadConfig();
        this.getConfig().options().header("Configuration of ShrinkingArena.");
        this.getConfig().addDefault("ShrinkingArena.enabled",false);
        this.getConfig().addDefault("ShrinkingArena.border range",20000);
        this.getConfig().addDefault("ShrinkingArena.center.x",0);
        this.getConfig().addDefault("ShrinkingArena.center.z",0);
        this.getConfig().addDefault("ShrinkingArena.visualize.enabled",true);
        this.getConfig().addDefault("ShrinkingArena.visualize.block","bedrock");
        this.getConfig().addDefault("ShrinkingArena.visualize.recognize range",3);
        // With defaults copied, saveConfig writes any missing key to the file and leaves existing
        // values untouched.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        // Fields are filled before the listener is registered; otherwise a move event could read
        // an empty list.
        setVars();
        this.getServer().getPluginManager().registerEvents(this, this);
    }
    private void setVars(){
        this.enable = this.getConfig().getBoolean("ShrinkingArena.enabled");
        // Inserting at indexes 0, 1 and 2 pushes the entries from any earlier call back, so the
        // first three always hold the latest center x, center z and range. Example: after a second
        // call the list reads new x, new z, new range, old x, old z, old range.
        this.worldborder.add(0,this.getConfig().getInt("ShrinkingArena.center.x"));
        this.worldborder.add(1,this.getConfig().getInt("ShrinkingArena.center.z"));
        this.worldborder.add(2,this.getConfig().getInt("ShrinkingArena.border range"));
        this.visualize = this.getConfig().getBoolean("ShrinkingArena.visualize.enabled");
        this.material = this.getMaterial(this.getConfig().getString("ShrinkingArena.visualize.block"));
        // With the default of 3 the handler gets 4, so on the positive x side walls appear from
        // edge minus 3 onward, since tox + 4 > edge first holds there.
        this.recognize = this.getConfig().getInt("ShrinkingArena.visualize.recognize range")+1;
    }
}
