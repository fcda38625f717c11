package me.TorriLix;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads messages.yml from the plugin folder and writes the default texts when the file is first
 * created.
 */
public class MessagesFile {
    /**
     * The plugin comes from Bukkit's plugin registry rather than a constructor, so the plugin has
     * to be loaded before this class is created.
     */
    private PyroWelcomes plugin = PyroWelcomes.getPlugin(PyroWelcomes.class);
    
    public FileConfiguration messagesCFG;
    public File messagesFile;
	
	public void setup() {
		
		if (!plugin.getDataFolder().exists()) {
			
			plugin.getDataFolder().mkdir();
			
		}
		
		messagesFile = new File(plugin.getDataFolder(), "messages.yml");
		
		//Check to see if the file exists on the server.
		//If not, it will make a new file, add default values, then save it
		if (!messagesFile.exists()) {
			//If the file does not yet exist, create it
			try {
				
				messagesFile.createNewFile();
				
				// Defaults are added only to a newly created file; keys added to this list later
				// do not reach an existing messages.yml.
				messagesCFG = YamlConfiguration.loadConfiguration(messagesFile);
				
				messagesCFG.addDefault("Prefix", "&3&lPyroWelcomes &8\u27a4 ");
				messagesCFG.addDefault("WelcomingPlayerMessage", "&aThank you for welcoming the player! + 1 Welcome Point!");
				messagesCFG.addDefault("WelcomingPlayerMessageDouble", "&aThank you for welcoming the player! You earned double welcome points for your first welcome of the day.");
				messagesCFG.addDefault("WelcomePointsMessage", "&aYou currently have &2WELCOMEPOINTS &awelcome points!");
				messagesCFG.addDefault("WelcomePointsMessageOther", "&2PLAYER &acurrently has &2WELCOMEPOINTS &awelcome points!");
				messagesCFG.addDefault("ShopNotEnoughPoints", "&cSorry, but you do not have enough Welcome Points to afford this!");
				messagesCFG.addDefault("ShopBoughtItem", "&aYou have spent &2COST &aWelcome Points.");
				messagesCFG.addDefault("NoPermission", "&cYou do not have permission to perform this command!");
				messagesCFG.addDefault("InvalidCommandUsage", "&cThe arguments you entered were incorrect.");
				messagesCFG.addDefault("Admin.ChangePointsBalance", "&7You have changed &aPLAYER's &7welcomes balance to &aBALANCE.");
				messagesCFG.addDefault("MissingArugments", "&cMissing arguments!");
				messagesCFG.addDefault("MissingPlayer", "&cThat player has never played before or is offline.");
				messagesCFG.addDefault("TitlePrefix", "&3&lPyroWelcomes - &9&l%points%");
				messagesCFG.addDefault("UnknownCommand", "&cInvalid Argument. Type &4/welcomes help &cfor a list of commands.");
				
				// Without copyDefaults the defaults would only be held in memory, and the save
				// would write an empty file.
				messagesCFG.options().copyDefaults(true);
				saveMessages();
				
				
			} catch (IOException e) {
				//If it catches an error when trying to create the file
				//This will output a message to the console using the RED colour to indicate theres a problem
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not create the messages.yml file");
			}
		}
		
		// Loaded again in every case, so messagesCFG is set even when the file already existed or
		// could not be created.
		messagesCFG = YamlConfiguration.loadConfiguration(messagesFile);
		
	}
	
	public void saveMessages() {
		//Saves the current values back into the file
		try {
			
			messagesCFG.save(messagesFile);
			
		} catch (IOException e) {
			//If it catches an error when trying to save the file
			//This will output a message to the console using the RED colour to indicate theres a problem
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not save the messages.yml file");
		}
	}
	
	/**
	 * This replaces the in-memory copy from disk, and any unsaved set() calls are lost.
	 */
	public void reloadConfig() {
		//Rechecks the files for changes
		messagesCFG = YamlConfiguration.loadConfiguration(messagesFile);
	}
}
