/*
 * Reads and writes single values in per-player YAML files kept under the plugin's data folder in
 * PlayerData, one file per UUID. Every accessor resolves the file through getPlayerFile, loads it
 * fresh from disk, reads or changes one path, and for writes saves immediately. Nothing is cached
 * between calls, so each call sees what earlier calls wrote. The Offline variants take an
 * OfflinePlayer and rely only on its UUID, so they work on players who are not online.
 */
package me.TorriLix;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerFileMethods {
	
	private PyroWelcomes plugin;
	
	public PlayerFileMethods(PyroWelcomes plugin) {
		
		this.plugin = plugin;
	}
	
	/**
	 * Only checks for the file; unlike getPlayerFile it never creates one.
	 */
	public boolean hasDataFile(UUID uuid) {

			File playerFile = new File(plugin.getDataFolder() + File.separator + "PlayerData", uuid + ".yml");
			if (playerFile.exists()) {
				
				return true;
				
			}
			
			return false;
		
	}
	
	/**
	 * If the file is missing, saving an empty configuration to it creates the file. A failed save
	 * is only printed, and the File is still returned, so callers then load an empty
	 * configuration.
	 */
	public File getPlayerFile(UUID uuid) {
		
		File playerFile = new File(plugin.getDataFolder() + File.separator + "PlayerData", uuid + ".yml");
		FileConfiguration playerCFG = YamlConfiguration.loadConfiguration(playerFile);
		
		if (!playerFile.exists()) {
			
			try {
				playerCFG.save(playerFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}

		return playerFile;
	}
	
	
	/**
	 * A missing path returns Bukkit's default of 0.
	 */
	public int getPlayerInt(Player player, String path) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		return fc.getInt(path);
	}
	
	public int getOfflinePlayerInt(OfflinePlayer player, String path) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		return fc.getInt(path);
	}
	
	/**
	 * Read-modify-write of one number. For example, a stored 5 with amount 3 saves 8, and a
	 * missing path counts as 0, so it saves 3.
	 */
	public void addPlayerInt(Player player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, (fc.getInt(path)+amount));
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void addOfflinePlayerInt(OfflinePlayer player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, (fc.getInt(path)+amount));
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Overwrites the value outright, whatever was stored before.
	 */
	public void setPlayerInt(Player player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, amount);
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void setOfflinePlayerInt(OfflinePlayer player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, amount);
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void addPlayerDouble(Player player, String path, double amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, (fc.getDouble(path) + amount));
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Subtracts with no lower bound. For example, a stored 5 minus 7 saves -2.
	 */
	public void removePlayerInt(Player player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, (fc.getInt(path) - amount));
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void removeOfflinePlayerInt(OfflinePlayer player, String path, int amount) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, (fc.getInt(path) - amount));
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void setBoolean(Player player, String path, Boolean bool) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		
		fc.set(path, bool);
		
		try {
			fc.save(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	
	public String getPlayerString(Player player, String path) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		return fc.getString(path);
	}
	
	/**
	 * A missing path reads as false.
	 */
	public boolean getBoolean(Player player, String path) {
		
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		return fc.getBoolean(path);
	}
	
	/**
	 * Returns null when the path holds no item.
	 */
	public ItemStack getItem(Player player, String path) {
		File file = getPlayerFile(player.getUniqueId());
		FileConfiguration fc = YamlConfiguration.loadConfiguration(file);
		return fc.getItemStack(path);
	}
	
}
