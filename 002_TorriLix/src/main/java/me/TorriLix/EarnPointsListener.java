/*
 * Grants welcome points to a player whose chat message names someone who joined recently. Each
 * join puts the joiner in justJoined for Settings.TimeToEarnPoints seconds. The async chat handler
 * then works under a class-wide lock. It first rejects the message if the speaker's file holds a
 * recent entry for a named joiner. Otherwise it adds a new entry with a cooldown Timer and pays
 * Settings.BaseAmount, or twice that when the daily flag is unset. runMainTimer must be started
 * once; its repeating task counts every online player's entry timers down by 10 and renames
 * expired entries.
 */
package me.TorriLix;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class EarnPointsListener implements Listener {

    private PyroWelcomes plugin;
    // Read on the chat thread while the main thread adds and removes joins.
    private CopyOnWriteArrayList<Player> justJoined = new CopyOnWriteArrayList<>();

    public EarnPointsListener(PyroWelcomes plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void playerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // A player already in the window gets no second timer, so the first timer alone decides
        // when they leave the list.
        if (justJoined.contains(player)) {
            return;
        }

        // run a timer during which the player can be welcomed for points
        runTimer(player);
    }

    @EventHandler
    public void talkInChat(AsyncPlayerChatEvent e) {
        // A message holding the speaker's own name earns nothing; for example, Alex writing "hi
        // alex and bob" returns here even if Bob just joined.
        if (e.getMessage().toLowerCase().contains(e.getPlayer().getName().toLowerCase())) {
            return;
        }

        // The timer in runMainTimer loads and saves the same file on the main thread, so both hold
        // this lock from their load to their save.
        synchronized (EarnPointsListener.class) {
            File playerFile = new PlayerFileMethods(plugin).getPlayerFile(e.getPlayer().getUniqueId());
            FileConfiguration playersCFG = YamlConfiguration.loadConfiguration(playerFile);

            // The permission is only required when Settings.PointPermission is true.
            if (plugin.getConfig().getBoolean("Settings.PointPermission") && !e.getPlayer().hasPermission("welcomes.earn")) {
                return;
            }

            String msg = e.getMessage().toLowerCase();
            boolean mentionedPlayerBefore = false;

            int count = 0;

            // Counts consecutive entries from index 0, stopping at the first missing one; the
            // decrement below turns that into the last index, or -1 with no entries, so the check
            // loop is skipped.
            while (playersCFG.getString("WelcomedPlayers." + count) != null) {
                count++;
            }

            count--;

            if (justJoined.isEmpty()) {
                return;
            }

            while (count > -1) {
                for (Player player : justJoined) {
                    // Every entry is checked against each player still in the join window whom the
                    // message names; one match with any of them ends the handler.
                    if (msg.contains(player.getName().toLowerCase()) && playersCFG.getString("WelcomedPlayers." + count + ".Name").contains(player.getName())) {
                        mentionedPlayerBefore = true;
                    }
                }
                count--;
            }

            if (mentionedPlayerBefore) {
                return;
            }

            count = 0;

            // Recounted to find the next free index; with entries 0, 1 and 2 the new one is
            // written at 3.
            while (playersCFG.getString("WelcomedPlayers." + count) != null) {
                count++;
            }

            String playerName = "";

            // If the message names several online joiners, the last one in list order is recorded.
            for (Player player : justJoined) {
                if (player.isOnline() && msg.contains(player.getName().toLowerCase())) {
                    playerName = player.getName();
                }
            }

            if (playerName.equals("")) {
                return;
            }

            playersCFG.set("WelcomedPlayers." + count + ".Name", playerName);
            // The Timer starts at the cooldown in seconds; with 60 the main timer takes it 60, 50
            // … 0, -10, and the pass after that renames the entry, so it blocks for about 80
            // seconds.
            playersCFG.set("WelcomedPlayers." + count + ".Timer", plugin.getConfig().getInt("Settings.CooldownAmount"));

            try {
                playersCFG.save(playerFile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            new PlayerFileMethods(plugin).setPlayerInt(e.getPlayer(), "WelcomePoints",
                    (new PlayerFileMethods(plugin).getPlayerInt(e.getPlayer(), "WelcomePoints") + plugin.getConfig().getInt("Settings.BaseAmount")));

            // A true flag means the daily bonus was already taken, so only the base amount is
            // paid; otherwise the base amount is added a second time and the flag is set.
            if (new PlayerFileMethods(plugin).getBoolean(e.getPlayer(), "ReceievedDailyReward")) {
                e.getPlayer().sendMessage(plugin.getMessageConfig("WelcomingPlayerMessage"));
            } else {
                e.getPlayer().sendMessage(plugin.getMessageConfig("WelcomingPlayerMessageDouble"));
                new PlayerFileMethods(plugin).setPlayerInt(e.getPlayer(), "WelcomePoints",
                        (new PlayerFileMethods(plugin).getPlayerInt(e.getPlayer(), "WelcomePoints") + plugin.getConfig().getInt("Settings.BaseAmount")));
                runDailyRewardPoint(e.getPlayer());
            }
        }
    }

    /**
     * 1728000 ticks at 20 per second is 86400 seconds, so the flag resets 24 hours after being
     * set.
     */
    public void runDailyRewardPoint(Player player) {
        new PlayerFileMethods(plugin).setBoolean(player, "ReceievedDailyReward", true);
        new BukkitRunnable() {
            @Override
            public void run() {
                new PlayerFileMethods(plugin).setBoolean(player, "ReceievedDailyReward", false);
            }
        }.runTaskLater(plugin, 1728000);
    }

    /**
     * Converts seconds to ticks; a setting of 30 removes the player after 600 ticks.
     */
    private void runTimer(Player player) {
        // add player to list
        justJoined.add(player);

        // waits for set amount of time, then removes player so they can no
        // longer be welcomed for points
        new BukkitRunnable() {

            @Override
            public void run() {
                justJoined.remove(player);
            }
        }.runTaskLater(plugin, 20 * plugin.getConfig().getInt("Settings.TimeToEarnPoints"));
    }

    /**
     * Only online players' files are processed, so entries of offline players keep their remaining
     * timer until those players return.
     */
    public void runMainTimer() {
        new BukkitRunnable(){

            @Override
            public void run() {
                synchronized (EarnPointsListener.class) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        File playerFile = new PlayerFileMethods(plugin).getPlayerFile(player.getUniqueId());
                        FileConfiguration playersCFG = YamlConfiguration.loadConfiguration(playerFile);

                        int count = 0;

                        // Counting here stops at the first entry without a Name key, not the first
                        // missing entry.
                        while (playersCFG.getString("WelcomedPlayers." + count + ".Name") != null) {
                            count++;
                        }

                        count--;

                        boolean changedSomething = false;

                        // expired entries get a placeholder name so they no longer block welcoming
                        while (count > -1) {
                            // A timer of 0 still counts as running and is lowered to -10; only a
                            // negative timer leads to renaming.
                            if (playersCFG.getInt("WelcomedPlayers." + count + ".Timer") > -1) {
                                playersCFG.set("WelcomedPlayers." + count + ".Timer", playersCFG.getInt("WelcomedPlayers." + count + ".Timer") - 10);
                                changedSomething = true;
                            } else if (playersCFG.getString("WelcomedPlayers." + count + ".Name").equals("YouCanIgnoreThisVeryLongStringThing")) {
                                // already expired, nothing to change
                            } else {
                                playersCFG.set("WelcomedPlayers." + count + ".Name", "YouCanIgnoreThisVeryLongStringThing");
                                changedSomething = true;
                            }

                            count--;
                        }

                        // The file is written back only when at least one entry changed.
                        if (changedSomething) {
                            try {
                                playersCFG.save(playerFile);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 200); // 20 ticks per second, 200 ticks is 10 seconds
    }
}
