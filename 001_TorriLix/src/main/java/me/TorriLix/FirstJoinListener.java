/*
 * One-time greeting for a player on their first join, enabled by FirstTimeJoin.Enabled. The join
 * handler schedules a short delayed task, which checks the FirstTimeJoin flag in the player's data
 * file and sets it. It then runs up to three config-driven lists: lines sent to the player, lines
 * broadcast to the server, and commands run as the console. Each list is gated by its own Enabled
 * flag, and the token PLAYER in each line is replaced with the player's name.
 */
package me.TorriLix;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class FirstJoinListener implements Listener {

	private PyroWelcomes plugin;

	public FirstJoinListener(PyroWelcomes plugin) {this.plugin = plugin;}

	@EventHandler
	public void onPlayerFirstJoin(final PlayerJoinEvent e) {

		if (!plugin.getConfig().getBoolean("FirstTimeJoin.Enabled")) {
			return;
		}
		
		// The work runs 5 ticks after the join event instead of inside the handler.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				
				Player player = e.getPlayer();

				// Through getBoolean a missing key reads as false, so a player whose file has no
				// FirstTimeJoin entry is treated as joining for the first time.
				if (new PlayerFileMethods(plugin).getBoolean(player, "FirstTimeJoin")) {
					//If they have already been recorded as to have joined before, don't do anything
					return;
				}

				// The flag is saved before any message or command is sent, so on a later join the
				// check above returns early.
				new PlayerFileMethods(plugin).setBoolean(player, "FirstTimeJoin", true);

				if (plugin.getConfig().getBoolean("FirstTimeJoin.PlayerMessage.Enabled")) {

					for (String s : plugin.getConfig().getStringList("FirstTimeJoin.PlayerMessage.Message")) {

						s = s.replaceAll("PLAYER", player.getName());

						player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));

					}

				}

				if (plugin.getConfig().getBoolean("FirstTimeJoin.BroadcastMessage.Enabled")) {

					for (String s : plugin.getConfig().getStringList("FirstTimeJoin.BroadcastMessage.Message")) {

						s = s.replaceAll("PLAYER", player.getName());

						Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s));
					}

				}

				if (plugin.getConfig().getBoolean("FirstTimeJoin.CommandsToExecute.Enabled")) {

					for (String s : plugin.getConfig().getStringList("FirstTimeJoin.CommandsToExecute.Commands")) {

						s = s.replaceAll("PLAYER", player.getName());

						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), s);
					}

				}
				
			}
		}.runTaskLater(plugin, 5L);

	}
}
