/*
 * Tests the plugin end to end through the stub server. Each test gets a fresh temporary plugins
 * folder, a loaded plugin and an operator named Steve, with standard output captured so that
 * console lines, player replies and block changes can be asserted as text. run() and moveTo() feed
 * commands and moves in, and printed() drains the capture between steps. Settings are checked by
 * reading config.yml back from disk.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShrinkingArenaTest {
    /**
     * JUnit gives each test a new empty folder, so no config.yml carries over from an earlier
     * test.
     */
    @TempDir
    File plugins;
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;
    private Player op;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(output, true, "UTF-8"));
        // Each new Server registers itself as the static Bukkit server, so the plugin's static
        // Bukkit calls reach this instance.
        server = new Server();
        plugin = server.load(plugins);
        op = server.join("Steve", true);
    }

    @AfterEach
    void restoreOut() {
        System.setOut(out);
    }

    private String printed() throws Exception {
        String text = output.toString("UTF-8");
        output.reset();
        return text;
    }

    /**
     * The first printed() drops earlier output such as move logs, so the result holds only what
     * this command printed, each message ending in a newline.
     */
    private String run(CommandSender sender, String line) throws Exception {
        printed();
        server.dispatch(sender, line);
        return printed();
    }

    private String moveTo(double x, double z) throws Exception {
        server.move(op, x, 64, z);
        return op.getLocation().getX() + " " + op.getLocation().getZ();
    }

    private Material block(int x, int y, int z) {
        return op.getWorld().getBlockAt(x, y, z).getType();
    }

    private YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(new File(plugins, "ShrinkingArena/config.yml"));
    }

    /**
     * The value must be saved before stop. start then builds a new server, world and plugin that
     * read the file, so earlier blocks are gone and Steve is back at 0, 64, 0.
     */
    private void restartWith(String path, Object value) throws Exception {
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        server.stop();
        start();
    }

    @Test
    void startWritesDefaultsAndKeepsSettings() throws Exception {
        String started = printed();
        assertTrue(started.contains("§7Version §31.0 §7successfully enabled!"));
        assertTrue(started.contains("arena border is §cdisabled§7!"));
        assertTrue(started.contains("type in §a/saenable <true|false>"));
        String file = Files.readString(new File(plugins, "ShrinkingArena/config.yml").toPath());
        assertTrue(file.startsWith("# Configuration of ShrinkingArena.\n"));
        for (String line : new String[] {"enabled: false", "border range: 20000", "x: 0", "z: 0", "enabled: true", "block: bedrock", "recognize range: 3"}) {
            assertTrue(file.contains(line + "\n"), line);
        }
        run(op, "saenable true");
        // Restarting after enabling and saving range 10 shows the enabled message and applies the
        // saved range: a move to x 11 from the origin is refused.
        restartWith("ShrinkingArena.border range", 10);
        assertTrue(printed().contains("arena border is §aenabled"));
        assertEquals("0.0 0.0", moveTo(11, 0));
    }

    @Test
    void stopSaysDisabled() throws Exception {
        printed();
        server.stop();
        // The exact match shows the message went to the console only, since a broadcast would add
        // a "Steve | " copy.
        assertEquals("§8[§7Shrinking§aArena§8] §cPlugin disabled!\n", printed());
    }

    @Test
    void saListsCommands() throws Exception {
        String help = run(server.getConsoleSender(), "sa");
        assertTrue(help.startsWith("§8[§7Shrinking§aArena§8] §7Version §31.0\n"));
        assertTrue(help.contains("§a- sacenter §f<x> <z>§2: sets the center of the border in a world\n"));
    }

    @Test
    void saenableSwitchesBorderForEveryone() throws Exception {
        server.join("Alex", false);
        // The broadcast reaches the console first, then every player, including Alex, who has no
        // permission.
        String said = run(server.getConsoleSender(), "saenable true");
        assertTrue(said.startsWith("§aWorldborder enabled!\n"));
        assertTrue(said.contains("Alex | §aWorldborder enabled!\n"));
        assertTrue(config().getBoolean("ShrinkingArena.enabled"));
        assertTrue(run(op, "saenable FALSE").contains("Steve | §cWorldborder disabled!\n"));
        assertFalse(config().getBoolean("ShrinkingArena.enabled"));
    }

    @Test
    void saborderSetsRange() throws Exception {
        assertEquals("Steve | §aThe new border range is: §325\n", run(op, "saborder 25"));
        assertEquals(25, config().getInt("ShrinkingArena.border range"));
    }

    @Test
    void sacenterTakesNumbersOrOwnCoordinate() throws Exception {
        // A ~ takes Steve's own coordinate: from 4.5, 7, "~ -3" gives 4.5;-3.0 and "2 ~" gives
        // 2.0;7.0.
        moveTo(4.5, 7);
        assertEquals("Steve | Arena's border center was set to 4.5;-3.0\n", run(op, "sacenter ~ -3"));
        assertEquals(4.5, config().getDouble("ShrinkingArena.center.x"));
        assertEquals(-3.0, config().getDouble("ShrinkingArena.center.z"));
        assertTrue(run(op, "sacenter 2 ~").endsWith("set to 2.0;7.0\n"));
    }

    @Test
    void playerWithoutPermissionIsRefused() throws Exception {
        Player guest = server.join("Alex", false);
        for (String line : new String[] {"sa", "saenable true", "saborder 10", "sacenter 1 1"}) {
            assertEquals("Alex | §cYou don't have permission to do that!\n", run(guest, line));
        }
        assertFalse(config().getBoolean("ShrinkingArena.enabled"));
    }

    @Test
    void wrongInputGivesUsageAndConsoleIsRefused() throws Exception {
        // A word that is not true or false, a missing argument and an extra argument each give the
        // usage line.
        assertEquals("Steve | §cUsage: /saenable <true|false>\n", run(op, "saenable yes"));
        assertEquals("Steve | §cUsage: /saenable <true|false>\n", run(op, "saenable"));
        assertEquals("Steve | §cUsage: /saborder <range>\n", run(op, "saborder 1 2"));
        assertEquals("Steve | §cUsage: /sacenter <x> <z>\n", run(op, "sacenter 1"));
        assertEquals("§cNo Console input possible at the moment!\n", run(server.getConsoleSender(), "saborder 10"));
        assertEquals("§cNo Console input possible at the moment!\n", run(server.getConsoleSender(), "sacenter 1 1"));
        // The range still equals the default 20000, so no refused command saved anything.
        assertEquals(20000, config().getInt("ShrinkingArena.border range"));
    }

    @Test
    void borderKeepsPlayerInsideAroundCenter() throws Exception {
        moveTo(100, 50);
        run(op, "sacenter 100 50");
        run(op, "saborder 10");
        run(op, "saenable true");
        // Each of these targets lies 11 blocks from the centre on one axis, just past range 10, so
        // Steve stays at 100, 50.
        assertEquals("100.0 50.0", moveTo(111, 50));
        assertEquals("100.0 50.0", moveTo(89, 50));
        assertEquals("100.0 50.0", moveTo(100, 61));
        assertEquals("100.0 50.0", moveTo(100, 39));
        // Being exactly 10 away on both axes is allowed, though that is about 14.1 in a straight
        // line, so the limit is inclusive and applies per axis, giving a square.
        assertEquals("110.0 40.0", moveTo(110, 40));
        run(op, "saenable false");
        assertEquals("150.0 0.0", moveTo(150, 0));
    }

    @Test
    void wallRisesWithinRecognizeRange() throws Exception {
        run(op, "saborder 10");
        run(op, "saenable true");
        // With the default centre 0, 0 and recognize range 3, the wall at x 10 is 4 away from x 6,
        // so nothing appears, but 3 away from x 7, so it rises.
        moveTo(6, 0);
        assertEquals(Material.AIR, block(10, 64, 0));
        moveTo(7, 0);
        // The wall forms a plus of five blocks around x 10, y 65, z 0 on the side Steve
        // approaches.
        for (int[] at : new int[][] {{10, 65, -1}, {10, 64, 0}, {10, 65, 0}, {10, 66, 0}, {10, 65, 1}}) {
            assertEquals(Material.BEDROCK, block(at[0], at[1], at[2]));
        }
        moveTo(-7, -7);
        assertEquals(Material.BEDROCK, block(-10, 64, -8));
        assertEquals(Material.BEDROCK, block(-8, 64, -10));
        moveTo(0, 7);
        assertEquals(Material.BEDROCK, block(0, 64, 10));
        // The restart also gives a fresh world, so the AIR check below cannot be hiding an old
        // wall.
        restartWith("ShrinkingArena.visualize.enabled", false);
        moveTo(7, 0);
        assertEquals(Material.AIR, block(10, 64, 0));
    }

    @Test
    void wallUsesConfiguredBlock() throws Exception {
        // The name gold has no block of its own here and gives bedrock.
        String[] names = {"stone", "grass", "cobblestone", "obsidian", "glass", "gold"};
        Material[] materials = {Material.STONE, Material.GRASS, Material.COBBLESTONE, Material.OBSIDIAN, Material.GLASS, Material.BEDROCK};
        run(op, "saborder 10");
        run(op, "saenable true");
        for (int i = 0; i < names.length; i++) {
            // Border settings saved earlier survive each restart, and each restart gives a fresh
            // world, so the block read is the one this iteration placed.
            restartWith("ShrinkingArena.visualize.block", names[i]);
            moveTo(7, 0);
            assertEquals(materials[i], block(10, 64, 0));
        }
    }
}
