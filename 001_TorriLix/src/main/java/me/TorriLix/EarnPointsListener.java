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

/**
 * Rewards a chatting player for mentioning someone who joined recently, with a per-name cooldown
 * kept in that player's file under WelcomedPlayers.<index>.
 */
public class EarnPointsListener implements Listener{
	
	private PyroWelcomes plugin;
	/**
	 * Players stay here for Settings.TimeToEarnPoints seconds after joining; a welcome only counts
	 * while the joined player is in this list. The chat thread reads it while the main thread adds
	 * and removes joins, so it is a copy-on-write list.
	 */
	private CopyOnWriteArrayList<Player> justJoined = new CopyOnWriteArrayList<Player>();
	
	public EarnPointsListener(PyroWelcomes plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void playerJoin(PlayerJoinEvent e) {		
		Player player = e.getPlayer();
		
		// A rejoin inside the window neither adds a second entry nor schedules another removal, so
		// the first timer still ends the window.
		if(justJoined.contains(player)) {
			//If they have joined in the last couple of seconds, they wont reset the cooldown
			return;
		}
		

		runTimer(player);
	}
	
	@EventHandler
	public void talkInChat(AsyncPlayerChatEvent e) {
		
		// Matching is case-insensitive, so a message holding the sender's own name in any case
		// earns nothing.
		if(e.getMessage().toLowerCase().contains(e.getPlayer().getName().toLowerCase())) {
			//If the player sent a message that contained their own name, don't get points
			return;
		}
		
		// The timer in runMainTimer loads and saves the same file on the main thread, so both hold
		// this lock from their load to their save.
		synchronized (EarnPointsListener.class) {
			File playerFile = new PlayerFileMethods(plugin).getPlayerFile(e.getPlayer().getUniqueId()); 
			FileConfiguration playersCFG = YamlConfiguration.loadConfiguration(playerFile);				
		
			String msg = e.getMessage().toLowerCase();
		
			boolean mentionedPlayerBefore = false;
		
			//Find the slot that we are currently at in the welcomedPlayer section
			int count = 0;
			// Counts consecutive slots from 0, so the scan stops at the first gap in the numbering.
			while (playersCFG.getString("WelcomedPlayers." + count) != null) {
				count++;
			}
		
			// Turns the slot count into the highest used index, or -1 when there are no entries.
			count -= 1;
		
			if (!justJoined.isEmpty()) {
				//If there is nobody in the list of the recent joins, don't do anything
				while (count > -1) {
				
					for (Player player : justJoined) {
						//Check if the message names any of the players who have just joined and who they have mentioned already
						//Used to make sure they aren't abusing the list of names so they can greet everybody that joins to get points
						if (msg.contains(player.getName().toLowerCase()) && playersCFG.getString("WelcomedPlayers." + count + ".Name").contains(player.getName())) {
							// The flag only ever goes to true, so one matching entry blocks the reward
							// for this message.
							mentionedPlayerBefore = true;
						}
					}
				
					count -= 1;
				}
			
				if (!mentionedPlayerBefore) {
					//If they did not greet any of the players that haven't received points before/let the cooldown finish
							
					//Reset count variable
					count = 0;
					// New entries go into the first unused index, so the list grows by one per reward.
					while (playersCFG.getString("WelcomedPlayers." + count) != null) {
						//Find first empty slot in the list for welcomed players
						count++;
					}
				
					//Loop through the list of players who have just joined
					String playerName = "";
					for (Player player : justJoined) {
						// When several recent joiners are mentioned, the last one in the list wins and
						// only one entry is written.
						if (player.isOnline() && msg.contains(player.getName().toLowerCase())) {
							//If a player is still online and the message mentions them, remember their name
							playerName = player.getName();
						}
					}
				
					// Nobody recent was named, so nothing is saved or awarded.
					if (playerName.equals("")) {
						return;
					}
				
					playersCFG.set("WelcomedPlayers." + count + ".Name", playerName);
					// Timer is in seconds; runMainTimer takes 10 off every 10 seconds. For example, a
					// cooldown of 300 reaches -10 after 310 seconds.
					playersCFG.set("WelcomedPlayers." + count + ".Timer", plugin.getConfig().getInt("Settings.CooldownAmount"));
					try {
						playersCFG.save(playerFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
					//Give the player their welcome points
					new PlayerFileMethods(plugin).setPlayerInt(e.getPlayer(), "WelcomePoints", (new PlayerFileMethods(plugin).getPlayerInt(e.getPlayer(), "WelcomePoints") + plugin.getConfig().getInt("Settings.BaseAmount")));
				
					// After the first reward the flag is true, so later rewards get the base amount
					// only until runDailyRewardPoint clears it.
					if (new PlayerFileMethods(plugin).getBoolean(e.getPlayer(), "ReceievedDailyReward")) {
					
						e.getPlayer().sendMessage(plugin.getMessageConfig("WelcomingPlayerMessage"));
										
					} else {
					
						e.getPlayer().sendMessage(plugin.getMessageConfig("WelcomingPlayerMessageDouble"));
					
						// Adds BaseAmount a second time, making the first reward of the day twice the
						// base amount.
						new PlayerFileMethods(plugin).setPlayerInt(e.getPlayer(), "WelcomePoints", (new PlayerFileMethods(plugin).getPlayerInt(e.getPlayer(), "WelcomePoints") + plugin.getConfig().getInt("Settings.BaseAmount")));
					
						runDailyRewardPoint(e.getPlayer());
					
					}
				
				} 
			}		
		}
	}
	
	
	/**
	 * Sets the daily flag and clears it again after 1,728,000 ticks (20 per second x 86,400
	 * seconds).
	 */
	public void runDailyRewardPoint(Player player) {
		new PlayerFileMethods(plugin).setBoolean(player, 
				"ReceievedDailyReward", true);

		//Then create a delay before it is reset back to false (after one day)
		new BukkitRunnable() {
			@Override
			public void run() {
				
				new PlayerFileMethods(plugin).setBoolean(player, 
						"ReceievedDailyReward", false);
			}
		}.runTaskLater(plugin, (20*60 * 60 * 24));
	}
	
	/**
	 * The removal is scheduled 20 ticks per configured second after the join.
	 */
	private void runTimer(Player player) {
		
		//Add player to the list of recent joins. Other players can be rewarded for welcoming them until the time in Settings has passed
		justJoined.add(player);
		
		new BukkitRunnable() {
			
			@Override
			public void run() {
				
				justJoined.remove(player);
				
			}
		}.runTaskLater(plugin, (20 * plugin.getConfig().getInt("Settings.TimeToEarnPoints")));
	}
	
	/**
	 * Every 200 ticks (10 seconds) this lowers each online player's cooldown timers and renames
	 * finished entries so they stop blocking rewards.
	 */
	public void runMainTimer() {
		
		//Main timer that reduces the values in the configuration files so that they can decipher which players they have greeted
		//and which they don't have a cooldown with, so they can get welcome points from them
		//Run's every 10 seconds
		new BukkitRunnable() {
			
			@Override
			public void run() {
				
				synchronized (EarnPointsListener.class) {
					for (Player player : Bukkit.getOnlinePlayers()) {
					
						File playerFile = new PlayerFileMethods(plugin).getPlayerFile(player.getUniqueId()); 
						FileConfiguration playersCFG = YamlConfiguration.loadConfiguration(playerFile);
					
						int count = 0;
						// This count goes by the .Name key, while talkInChat goes by the slot key.
						while (playersCFG.getString("WelcomedPlayers." + count + ".Name") != null) {
							//Get count of the total members in the WelcomedPlayers section
							count++;
						}
						count -= 1;
					
					
						boolean changedSomething = false;
						while (count > -1) {
						
							// Timers count down until they drop below zero; then the entry's name is
							// replaced once.
							if (playersCFG.getInt("WelcomedPlayers." + count + ".Timer") > -1) {
							
								playersCFG.set("WelcomedPlayers." + count + ".Timer", 
										playersCFG.getInt("WelcomedPlayers." + count + ".Timer") - 10);							
								changedSomething = true;
							
							} else if (playersCFG.getString("WelcomedPlayers." + count + ".Name").equals("YouCanIgnoreThisVeryLongStringThing")) {
								//The entry's cooldown has already run out and it has already been cleared
								changedSomething = false;
							} else {
							
								// This marker name no longer contains any real player's name, so the
								// old slot can no longer block a welcome.
								playersCFG.set("WelcomedPlayers." + count + ".Name", "YouCanIgnoreThisVeryLongStringThing");
								changedSomething = true;
							}
						
							count -= 1;
						
						}
					
						try {
							playersCFG.save(playerFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					
					}				
				}
			}
		}.runTaskTimer(plugin, 0L, 200L);
		
	}	
	

	
}
