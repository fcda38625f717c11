/*
 * Shared tests that each part's JobsTest inherits, plus the helpers they use. Before each test a
 * fresh server is built in a new temporary folder with its output captured in printed, and the
 * plugin is loaded and enabled. Tests then act as players or as the console, move the tick clock
 * with server.advance, and check messages, printed lines and the YAML files the plugin writes. The
 * join helper waits the five ticks the plugin needs to set up a player file, so most tests call it
 * rather than server.join. Subclasses supply only the shop permission, which differs between
 * parts.
 */
package me.TorriLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs both parts do, run in each part (its JobsTest) on the stand-in server as the console
 * would run them: the plugin is loaded from its own plugin.yml and enabled.
 */
public abstract class WelcomesJobs {
    /**
     * The admin help line; tests use its presence or absence to tell whether the admin section of
     * help was shown.
     */
    static final String ADMIN_LINE = ChatColor.DARK_AQUA + "/welcomes reload" + ChatColor.GRAY + " - Reloads the plugin.";
    static final String CONSOLE_REFUSED = ChatColor.RED + "You cannot execute this from console.";
    /**
     * The title the tests expect on a player's open view when no shop is open, so comparing
     * against it shows that a shop was closed or never opened.
     */
    static final String CLOSED = "Crafting";

    /**
     * JUnit gives each test its own empty folder, so no config, messages or player files carry
     * over from one test to the next.
     */
    @TempDir
    protected File folder;
    protected Server server;
    protected JavaPlugin plugin;
    protected CommandSender console;
    /**
     * Collects everything the server prints, including console command lines that no plugin owns;
     * tests read it through printed().
     */
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The permission the shop asks for in this part. */
    protected abstract String shopPermission();

    @BeforeEach
    void enable() throws Exception {
        start(folder, false);
    }

    /** Starts a server in that folder, with the PlaceholderAPI stand-in when asked, then this part. */
    protected void start(File serverFolder, boolean placeholderAPI) throws Exception {
        // Building a Server makes it Bukkit's static server, so a later call to start replaces the
        // server that the plugin's Bukkit calls see.
        server = new Server(serverFolder);
        // Autoflush is on, so printed() sees each line as soon as it is written.
        server.out = new PrintStream(printed, true, "UTF-8");
        console = server.getConsoleSender();
        // PlaceholderAPI is added before the plugin is loaded, so it is already present when the
        // plugin enables and looks for it.
        if (placeholderAPI) {
            JavaPlugin placeholders = new PlaceholderAPI();
            server.getPluginManager().addPlugin(placeholders, new PluginDescriptionFile(Collections.<String, Object>singletonMap("name", "PlaceholderAPI")), getClass().getClassLoader());
        }
        // Loads the plugin described by plugin.yml on the test classpath; enabling it writes its
        // config and messages files.
        plugin = server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Joins and lets the player file be set up. */
    protected Player join(String name) {
        Player player = server.join(name);
        // Five ticks is exactly when the player file's defaults appear, as JobsTest checks; after
        // four ticks the file is still unset.
        server.advance(5);
        return player;
    }

    protected List<String> run(CommandSender sender, String line) {
        // Remembers how many messages the sender already had, so the result holds only the replies
        // to this one command, in order.
        int from = sender.messages.size();
        server.dispatchCommand(sender, line);
        // A view onto the sender's own list, which the tests read right after the command.
        return sender.messages.subList(from, sender.messages.size());
    }

    protected static String last(CommandSender sender) {
        // The most recent message; on a sender with no messages, get throws.
        return sender.messages.get(sender.messages.size() - 1);
    }

    protected String printed() throws Exception {
        return printed.toString("UTF-8");
    }

    /** A message as sent: the Prefix, then the message, colours translated. */
    protected String message(String key) {
        // Read from disk on every call, so after an edit the expected text follows the edited
        // file.
        FileConfiguration messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        return colour(messages.getString("Prefix") + messages.getString(key));
    }

    protected static String colour(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    protected File dataFile(String name) {
        // server.player creates the Player for a name when needed, so this path can be used before
        // the first join and stays the same for later joins of that name.
        return new File(plugin.getDataFolder(), "PlayerData/" + server.player(name).getUniqueId() + ".yml");
    }

    protected FileConfiguration file(Player player) {
        // Loaded fresh on every call, so it shows what the plugin has saved to disk.
        return YamlConfiguration.loadConfiguration(dataFile(player.getName()));
    }

    protected int points(Player player) {
        return file(player).getInt("WelcomePoints");
    }

    protected void setPoints(Player player, int points) {
        // Runs the plugin's own set command as the console, so the value is stored the way the
        // plugin stores it.
        run(console, "welcomes set " + player.getName() + " " + points);
    }

    protected void edit(String fileName, String path, Object value) throws Exception {
        // Changes one key of a file in the plugin folder on disk and saves it; tests reload the
        // plugin after editing config.yml or messages.yml.
        File file = new File(plugin.getDataFolder(), fileName);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
    }

    private String change(String name, int balance) {
        // The admin reply expected after a balance change. For example, add Steve 5 on a balance
        // of 0 gives the text with PLAYER as Steve and BALANCE as 5.
        return message("Admin.ChangePointsBalance").replace("PLAYER", name).replace("BALANCE", balance + "");
    }

    @Test
    void enableWritesTheBundledConfigAndTheDefaultMessages() throws Exception {
        // Reads the config.yml bundled on the classpath and checks that the copy the plugin wrote
        // matches it byte for byte.
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            byte[] expected = new byte[bundled.available()];
            assertEquals(expected.length, bundled.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(new File(plugin.getDataFolder(), "config.yml").toPath()));
        }
        // Parses messages.yml as plain YAML to count its top-level keys: 14 default messages.
        Map<?, ?> messages = new Yaml().load(new String(Files.readAllBytes(new File(plugin.getDataFolder(), "messages.yml").toPath()), "UTF-8"));
        assertEquals(14, messages.size());
        assertEquals("&cMissing arguments!", messages.get("MissingArugments"));
        assertEquals("&3&lPyroWelcomes &8\u27a4 ", messages.get("Prefix"));
        assertTrue(run(console, "welcomes").contains(ADMIN_LINE));
    }

    @Test
    void welcomingANewcomerPaysDoubleFirstThenTheBaseAmount() {
        Player steve = join("Steve");
        join("Alex");
        // The name matches regardless of case. This is the first welcome while the daily flag is
        // unset, so it pays double: 2 points, the double message, and an entry whose timer starts
        // at 300.
        server.chat(steve, "Welcome ALEX!");
        assertEquals(2, points(steve));
        assertEquals(message("WelcomingPlayerMessageDouble"), last(steve));
        assertEquals("Alex", file(steve).getString("WelcomedPlayers.0.Name"));
        assertEquals(300, file(steve).getInt("WelcomedPlayers.0.Timer"));
        // A minute later Bob joins. The daily reward is now taken, so welcoming him adds only the
        // base amount: 2 + 1 = 3.
        server.advance(20 * 60);
        join("Bob");
        server.chat(steve, "hi bob");
        assertEquals(3, points(steve));
        assertEquals(message("WelcomingPlayerMessage"), last(steve));
    }

    @Test
    void noRewardForOwnNameWhileAnEntryBlocksOrAfterTheWindow() {
        Player steve = join("Steve");
        join("Alex");
        // A message that also names the sender pays nothing.
        server.chat(steve, "hi alex, steve here");
        assertEquals(0, points(steve));
        server.chat(steve, "hi alex");
        // The entry for Alex from the line before blocks a second reward, so the balance stays 2;
        // welcoming Carl then adds the base 1.
        server.chat(steve, "hi again alex");
        assertEquals(2, points(steve));
        join("Carl");
        server.chat(steve, "hi carl");
        assertEquals(3, points(steve));
        Player bob = join("Bob");
        // Bob waits a minute before greeting Alex, who joined even earlier, so Alex is past the
        // welcome window and Bob earns nothing.
        server.advance(20 * 60);
        server.chat(bob, "hi alex");
        assertEquals(0, points(bob));
    }

    @Test
    void cooldownTimerCountsDownAndExpiredEntriesStopBlocking() {
        Player steve = join("Steve");
        join("Alex");
        server.chat(steve, "hi alex");
        // 200 ticks are ten seconds at 20 ticks a second, and the timer drops from 300 to 290, so
        // it counts seconds.
        server.advance(200);
        assertEquals(290, file(steve).getInt("WelcomedPlayers.0.Timer"));
        // 6200 more ticks make 320 seconds in all, past 300. The expired entry keeps its slot, but
        // its Name is overwritten, so it no longer matches Alex.
        server.advance(200 * 31);
        assertEquals("YouCanIgnoreThisVeryLongStringThing", file(steve).getString("WelcomedPlayers.0.Name"));
        server.quit("Alex");
        join("Alex");
        // With the entry expired, Alex's rejoin can be welcomed again: the base 1 on top of 2
        // gives 3.
        server.chat(steve, "welcome back alex");
        assertEquals(3, points(steve));
    }

    @Test
    void dailyDoubleComesBackAfterADay() {
        Player steve = join("Steve");
        join("Alex");
        server.chat(steve, "hi alex");
        server.quit("Steve");
        server.quit("Alex");
        // 1,728,000 ticks are 24 hours at 20 ticks a second. Ten ticks short of that the flag is
        // still set; at the full day it is cleared, even with the player offline.
        server.advance(1_728_000 - 10);
        assertTrue(file(steve).getBoolean("ReceievedDailyReward"));
        server.advance(10);
        assertFalse(file(steve).getBoolean("ReceievedDailyReward"));
        join("Steve");
        join("Bob");
        // Welcoming Bob sets the flag again. After the reload, the next join counts as the first
        // of a new run and clears the flag, so it reads false.
        server.chat(steve, "hi bob");
        run(console, "welcomes reload");
        server.quit("Steve");
        join("Steve");
        assertFalse(file(steve).getBoolean("ReceievedDailyReward"));
    }

    @Test
    void helpShowsTheAdminLinesOnlyToAdmins() {
        Player steve = join("Steve");
        // The bare command and help print the same help: the shop line for everyone, the admin
        // line only for the console here.
        for (String line : new String[] {"welcomes", "welcomes help"}) {
            assertTrue(run(console, line).contains(ADMIN_LINE));
            List<String> shown = run(steve, line);
            assertTrue(shown.contains(ChatColor.AQUA + "/welcomes shop" + ChatColor.GRAY + " - Opens the welcomeshop."));
            assertFalse(shown.contains(ADMIN_LINE));
        }
    }

    @Test
    void ownBalanceIsForPlayersOnly() {
        Player steve = join("Steve");
        setPoints(steve, 7);
        // The player's own balance, with WELCOMEPOINTS replaced by 7.
        assertEquals(Arrays.asList(message("WelcomePointsMessage").replace("WELCOMEPOINTS", "7")), run(steve, "welcomes points"));
        assertEquals(Arrays.asList(CONSOLE_REFUSED), run(console, "welcomes points"));
    }

    @Test
    void anotherBalanceForOnlineAndOfflinePlayersWithAFile() {
        Player steve = join("Steve");
        setPoints(steve, 7);
        String shown = message("WelcomePointsMessageOther").replace("PLAYER", "Steve").replace("WELCOMEPOINTS", "7");
        assertEquals(Arrays.asList(shown), run(console, "welcomes points steve"));
        // With Steve offline and Steven online, a prefix lookup such as server.getPlayer on Steve
        // would return Steven. The reply must still show Steve's 7.
        server.quit("Steve");
        join("Steven");
        assertEquals(Arrays.asList(shown), run(console, "welcomes points Steve"));
        // A name with no player file and no such player answers MissingPlayer.
        assertEquals(Arrays.asList(message("MissingPlayer")), run(console, "welcomes points Nobody"));
    }

    @Test
    void adminsAddSetAndRemoveForOnlineAndOfflinePlayers() {
        Player steve = join("Steve");
        Player alex = join("Alex");
        // Alex goes offline and Alexis, whose name starts with Alex, comes online, so each command
        // must reach the offline Alex and not Alexis.
        server.quit("Alex");
        join("Alexis");
        for (String name : new String[] {"Steve", "Alex"}) {
            assertEquals(Arrays.asList(change(name, 5)), run(console, "welcomes add " + name + " 5"));
            assertEquals(Arrays.asList(change(name, 20)), run(console, "welcomes set " + name + " 20"));
            // 5 is added to 0, the balance is set to 20, then 8 is removed, leaving 12 for each
            // player.
            assertEquals(Arrays.asList(change(name, 12)), run(console, "welcomes remove " + name + " 8"));
        }
        assertEquals(12, points(steve));
        assertEquals(12, points(alex));
    }

    @Test
    void adminCommandsAnswerErrors() {
        Player steve = join("Steve");
        // Permission is checked before arguments: a player gets NoPermission even for set with no
        // arguments.
        assertEquals(Arrays.asList(message("NoPermission")), run(steve, "welcomes add Steve 5"));
        assertEquals(Arrays.asList(message("NoPermission")), run(steve, "welcomes set"));
        assertEquals(Arrays.asList(message("NoPermission")), run(steve, "welcomes reload"));
        assertEquals(Arrays.asList(message("MissingArugments")), run(console, "welcomes add"));
        assertEquals(Arrays.asList(message("MissingArugments")), run(console, "welcomes remove Steve"));
        // A non-numeric amount answers InvalidCommandUsage, and none of these lines changes the
        // balance.
        assertEquals(Arrays.asList(message("InvalidCommandUsage")), run(console, "welcomes set Steve abc"));
        assertEquals(Arrays.asList(message("MissingPlayer")), run(console, "welcomes add Nobody 5"));
        assertEquals(0, points(steve));
    }

    @Test
    void reloadUsesEditedFilesAndRegistersEverythingOnce() throws Exception {
        edit("messages.yml", "NoPermission", "&cNope.");
        edit("config.yml", "Settings.BaseAmount", 5);
        assertEquals(Arrays.asList(ChatColor.DARK_AQUA + "PyroWelcomes has been successfully reloaded."), run(console, "welcomes reload"));
        Player steve = join("Steve");
        assertEquals(Arrays.asList(message("NoPermission")), run(steve, "welcomes reload"));
        assertTrue(last(steve).endsWith("Nope."));
        join("Alex");
        server.chat(steve, "hi alex");
        // The new base amount of 5 is doubled for the first welcome: 10.
        assertEquals(10, points(steve));
        server.advance(200);
        // Ten seconds still take the timer from 300 to 290 rather than 280, so the reload left a
        // single countdown running.
        assertEquals(290, file(steve).getInt("WelcomedPlayers.0.Timer"));
    }

    @Test
    void shopShowsTheEntriesAndButtonsToPlayersWithThePermission() {
        Player steve = join("Steve");
        setPoints(steve, 12);
        run(steve, "welcomes shop");
        assertEquals(colour("&3&lPyroWelcomes - &9&l12"), steve.getOpenInventory().getTitle());
        Inventory shop = steve.getOpenInventory().getTopInventory();
        assertEquals(54, shop.getSize());
        // Slot 0 shows the cost line before the item's own lore, plus an enchantment hidden by
        // HIDE_ENCHANTS. Slot 1 holds two items with no enchantment.
        ItemMeta diamond = shop.getItem(0).getItemMeta();
        assertEquals(Material.DIAMOND, shop.getItem(0).getType());
        assertEquals(colour("&bDiamond"), diamond.getDisplayName());
        assertEquals(Arrays.asList(colour("&7This item costs: &e10 &7Welcome Points!"), colour("&7A shiny diamond.")), diamond.getLore());
        assertTrue(diamond.getEnchants().containsKey(Enchantment.ARROW_INFINITE));
        assertTrue(diamond.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
        assertEquals(2, shop.getItem(1).getAmount());
        assertTrue(shop.getItem(1).getItemMeta().getEnchants().isEmpty());
        assertEquals(Material.EXPERIENCE_BOTTLE, shop.getItem(2).getType());
        // The bottom row holds the close button in slot 45, the link button in 49 and the balance
        // in 53.
        assertEquals(Material.ARROW, shop.getItem(45).getType());
        assertEquals(Material.PAPER, shop.getItem(49).getType());
        assertEquals(colour("&7You currently have &a12 &7Welcome Points."), shop.getItem(53).getItemMeta().getLore().get(0));
        Player alex = join("Alex");
        // With this part's shop permission denied, the command refuses and no shop opens.
        alex.setPermission(shopPermission(), false);
        assertEquals(Arrays.asList(message("NoPermission")), run(alex, "welcomes shop"));
        assertEquals(CLOSED, alex.getOpenInventory().getTitle());
        assertEquals(Arrays.asList(CONSOLE_REFUSED), run(console, "welcomes shop"));
    }

    @Test
    void buyingTakesTheCostRunsTheCommandsAndClosesTheShop() throws Exception {
        Player steve = join("Steve");
        setPoints(steve, 30);
        run(steve, "welcomes shop");
        // Clicking an entry is cancelled, takes its cost of 10 (30 down to 20), runs its console
        // command and closes the shop.
        assertTrue(server.click(steve, 0).isCancelled());
        assertEquals(20, points(steve));
        assertEquals(message("ShopBoughtItem").replace("COST", "10"), last(steve));
        assertTrue(printed().contains("[CONSOLE runs] /give Steve diamond 1"));
        assertEquals(CLOSED, steve.getOpenInventory().getTitle());
        run(steve, "welcomes shop");
        // A copy of the diamond entry is put into the player's own inventory. Slot 54 is the first
        // slot past the 54-slot shop, so clicking it must not buy anything.
        steve.getInventory().setItem(0, steve.getOpenInventory().getItem(0));
        assertTrue(server.click(steve, 54).isCancelled());
        assertEquals(20, points(steve));
        // Slot 2 costs more than 20. The click is cancelled, the player is told, nothing is taken,
        // and the shop stays open with 20 in its title.
        assertTrue(server.click(steve, 2).isCancelled());
        assertEquals(message("ShopNotEnoughPoints"), last(steve));
        assertEquals(20, points(steve));
        assertEquals(colour("&3&lPyroWelcomes - &9&l20"), steve.getOpenInventory().getTitle());
        // With a different title format, buying must still work after the reload: 20 - 10 = 10.
        edit("messages.yml", "TitlePrefix", "&bShop &e%points% &bpoints");
        run(console, "welcomes reload");
        run(steve, "welcomes shop");
        assertTrue(server.click(steve, 0).isCancelled());
        assertEquals(10, points(steve));
    }

    @Test
    void shopButtonsAndCancelledClicks() {
        Player steve = join("Steve");
        run(steve, "welcomes shop");
        int received = steve.messages.size();
        // Clicks on the balance display and on a slot of the player's own inventory are cancelled
        // with no reply.
        assertTrue(server.click(steve, 53).isCancelled());
        assertTrue(server.click(steve, 60).isCancelled());
        assertEquals(received, steve.messages.size());
        // The link button sends the link in grey.
        server.click(steve, 49);
        assertEquals(ChatColor.GRAY + "https://plugins.example/resources/welcomes/", last(steve));
        // The close button closes the view, so the later click on slot 3 is no longer inside a
        // shop and is allowed.
        assertTrue(server.click(steve, 45).isCancelled());
        assertEquals(CLOSED, steve.getOpenInventory().getTitle());
        assertFalse(server.click(steve, 3).isCancelled());
        // Set in memory only; with the link hidden, the link button answers NoPermission.
        plugin.getConfig().set("Settings.HideSpigotLink", true);
        run(steve, "welcomes shop");
        server.click(steve, 49);
        assertEquals(message("NoPermission"), last(steve));
    }

    @Test
    void unknownWordsOrFourWordsAnswerUnknownCommand() {
        // Unknown first words with up to three words, and a fourth word even after points, all
        // answer UnknownCommand.
        for (String line : new String[] {"welcomes foo", "welcomes foo bar", "welcomes foo bar baz", "welcomes points a b c"}) {
            assertEquals(Arrays.asList(message("UnknownCommand")), run(console, line));
        }
    }
}
