/*
 * Stand-in for the game server: its players, plugins, console, commands and a tick clock (20 ticks
 * a second) that only moves when the console or a test advances it. The game itself is not
 * rebuilt: a command line no plugin owns is only shown as run.
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final List<Task> tasks = new ArrayList<>();
    private String version = "stand-in (MC: 1.16.5)";
    private long tick;
    private int scheduled;
    /** Where every message, opened inventory and console command is printed; null prints nothing. */
    public PrintStream out;

    private static class Task {
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        final int order;
        long due;

        Task(JavaPlugin plugin, Runnable runnable, long due, long period, int order) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.order = order;
        }
    }

    /** A server whose plugins keep their data under folder/plugins; it becomes Bukkit's server. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** The one Player for this name (any case) in this server run, online or not. */
    public Player player(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (!players.containsKey(key)) {
            players.put(key, new Player(name));
        }
        return players.get(key);
    }

    /** The online player with the shortest name that starts with this (ignoring case), or null. */
    public Player getPlayer(String name) {
        Player found = null;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    /** An online player of that name, ignoring case, or null. */
    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player known = players.get(name.toLowerCase(Locale.ROOT));
        return known != null ? known : new Player(name);
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player player : players.values()) {
            if (player.isOnline()) {
                online.add(player);
            }
        }
        return Collections.unmodifiableList(online);
    }

    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public Player join(String name) {
        Player player = player(name);
        player.setOnline(true);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        player.setOnline(false);
        print(name + " left the game");
    }

    public void chat(Player player, String message) {
        print("<" + player.getName() + "> " + message);
        pluginManager.callEvent(new AsyncPlayerChatEvent(player, message));
    }

    /** Clicks a slot of the view the player has open; slots past its inventory are the player's own. */
    public InventoryClickEvent click(Player player, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, slot);
        pluginManager.callEvent(event);
        print("[" + player.getName() + "] click on slot " + slot + (event.isCancelled() ? " cancelled" : " allowed"));
        return event;
    }

    /** Runs a command line (no slash) for the sender; a line no plugin owns is only shown as run. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            print("[" + sender.getName() + " runs] /" + line);
            return false;
        }
        if (!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** What the command's tab completer offers for the last word of the line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return Collections.emptyList();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Tasks run on the tick they are due, those due together in the order they were scheduled. */
    public void schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, tick + Math.max(delay, 1), period, scheduled++));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Moves the clock on by that many ticks, running every task that falls due on the way. */
    public void advance(long ticks) {
        long end = tick + ticks;
        while (true) {
            long next = end + 1;
            for (Task task : tasks) {
                next = Math.min(next, task.due);
            }
            if (next > end) {
                break;
            }
            tick = next;
            List<Task> due = new ArrayList<>();
            for (Task task : tasks) {
                if (task.due == tick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingInt(task -> task.order));
            for (Task task : due) {
                if (!tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        tick = end;
    }
}
