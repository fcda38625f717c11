/*
 * Prepares a player's data file a few ticks after they join. The first time a name is not yet in
 * the plugin's clearList, it wipes the welcomed-player entries and the daily-reward flag. If the
 * file has no WelcomePoints, it writes the starting values. It then saves the file once.
 */
package me.TorriLix;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerMethodsSetup implements Listener {
	
	private PyroWelcomes plugin;

	public PlayerMethodsSetup(PyroWelcomes plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void joinEvent(PlayerJoinEvent e) {
		
		new BukkitRunnable() {
			
			@Override
			public void run() {
				
				try {
					new PlayerFileMethods(plugin).getPlayerFile(e.getPlayer().getUniqueId());
					
					File playerFile = new PlayerFileMethods(plugin).getPlayerFile(e.getPlayer().getUniqueId());
					FileConfiguration playersCFG = YamlConfiguration.loadConfiguration(playerFile);
					
					// The name is added to clearList here, so the wipe happens only once for each
					// name while that name stays in the list.
					if(!plugin.clearList.contains(e.getPlayer().getName())) {
						//If the list does not contain their name yet
						//Add them to the clear list
						plugin.clearList.add(e.getPlayer().getName());
						
						//Clear their welcomed players and daily reward state
						playersCFG.set("WelcomedPlayers", "");
						playersCFG.set("ReceievedDailyReward", false);
					}
					
					// getString returns a number as text, so this is null only when the key is
					// absent. An existing balance, even 0, is kept.
					if (playersCFG.getString("WelcomePoints") == null) {
						playersCFG.set("WelcomePoints", 0);
						playersCFG.set("ReceievedDailyReward", false);
						playersCFG.set("FirstTimeJoin", false);
					}
					
					try {
						playersCFG.save(playerFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}		
					
				}catch (NullPointerException e1) {
					return;
				}
			}
		}.runTaskLater(plugin, 5L);		
	
	}

}
