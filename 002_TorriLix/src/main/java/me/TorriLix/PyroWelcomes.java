/*
 * Runs a welcome-points economy on a Bukkit server. On enable it registers itself and three
 * listeners for events, writes the default config, loads the messages file, starts the points
 * timer and, when PlaceholderAPI is installed, registers placeholders. The /welcomes handler
 * routes on the number of arguments to the help listing, balance lookups, admin add/set/remove,
 * reload and the shop. openWelcomeShop builds a 54-slot inventory from the numbered "Shop.N"
 * config sections, and ShopClick recognises that inventory by its title, takes the cost and runs
 * the configured commands. Balances are always read and written through PlayerFileMethods under
 * the "WelcomePoints" key, and message text always comes through getMessageConfig, so createConfig
 * must run before any command or click is handled.
 */
package me.TorriLix;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PyroWelcomes extends JavaPlugin implements Listener {

	/**
	 * Assigned only in createConfig; getMessageConfig reads messagesCFG from it, so no message can
	 * be built before onEnable has run.
	 */
	private MessagesFile messagescfg;

	private String Version = "v2.4.1";

	public ArrayList<String> clearList = new ArrayList<>();

	/**
	 * Listeners are registered before createConfig, and the config and messages file are ready by
	 * the time the server delivers any event or command to them.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getPluginManager().registerEvents(new PlayerMethodsSetup(this), this);
		getServer().getPluginManager().registerEvents(new EarnPointsListener(this), this);
		getServer().getPluginManager().registerEvents(new FirstJoinListener(this), this);
		// A reload cancels the pending resets of the daily flag, so each enable starts a new run in
		// which a player's first join clears the flag again.
		clearList.clear();
		createConfig();
		// Creates a second EarnPointsListener, separate from the instance registered above, and
		// uses it only to start the timer.
		new EarnPointsListener(this).runMainTimer();
		
		// The plugin is looked up by name, so Placeholders is built and registered only when
		// PlaceholderAPI is loaded, and the plugin still enables without it.
		if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
			getLogger().info("Hooked into PAPI");
			new Placeholders().register();
		}
		// getCommand returns null when "welcomes" is not declared in plugin.yml, so this line
		// depends on that declaration.
		getCommand("welcomes").setTabCompleter(new TabCompletion());
	}
	
	public void onDisable() {
		
	}
	
	/**
	 * Creates the data folder if needed and copies the bundled config.yml only when no file exists
	 * yet, so an admin's edited config is never overwritten; any exception is printed and setup
	 * carries on.
	 */
	private void createConfig() {
		try {
			if (!getDataFolder().exists()) {
				getDataFolder().mkdirs();
			}
			
			File file = new File(getDataFolder(), "config.yml");
			if (!file.exists()) {
				getConfig().options().copyDefaults(true);
				getConfig().options().copyHeader(true);
				saveDefaultConfig();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs outside the try block, so the messages file is still set up when writing the config
		// fails.
		this.messagescfg = new MessagesFile();
		this.messagescfg.setup();
	}
	
    /**
     * Matches a '#' followed by exactly six hex digits, in upper or lower case.
     */
    private final Pattern pattern = Pattern.compile("#[a-fA-F0-9]{6}");

    /**
     * Converts hex codes first and '&' codes second. For example, "&a#ff0000Hi" turns "#ff0000"
     * into the Bungee hex colour string, and then "&a" becomes the section-sign code.
     */
    public String format(String msg) {
        // Hex colour codes (#rrggbb) are only converted on 1.16 servers
        if (Bukkit.getVersion().contains("1.16")) {
            // A new matcher is made on every pass because msg changes. replace swaps every copy of
            // that colour at once, and the inserted colour string no longer matches the pattern,
            // so the loop ends when no "#rrggbb" remains.
            for (Matcher match = pattern.matcher(msg); match.find(); match = pattern.matcher(msg)) {
                String color = msg.substring(match.start(), match.end());
                msg = msg.replace(color, ChatColor.of(color) + "");
            }
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
	
	
	/**
	 * Dispatches on args.length from 0 to 3; every path for "welcomes" returns true, and any other
	 * command name returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("welcomes")) {
			if (args.length == 0) {
				sender.sendMessage("");
				if (sender instanceof Player) {
					// A player's header shows their own balance in place of %points%; the console
					// header at the next branch removes the token instead.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]-----------+" + ChatColor.RESET + ChatColor.DARK_GRAY + "[ " + getMessageConfig("TitlePrefix").replaceAll("%points%", new PlayerFileMethods(this).getPlayerInt((Player) sender, "WelcomePoints") + "") + "&8 ]" + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+-----------["));
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]-----------+" + ChatColor.RESET + ChatColor.DARK_GRAY + "[ " + getMessageConfig("TitlePrefix").replaceAll("%points%", "") + "&8 ]" + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+-----------["));
				}
				sender.sendMessage("");
				sender.sendMessage(ChatColor.AQUA + "/welcomes" + ChatColor.GRAY + " - Shows this command list.");
				sender.sendMessage(ChatColor.AQUA + "/welcomes points <player>" + ChatColor.GRAY + " - Shows your welcome points.");
				sender.sendMessage(ChatColor.AQUA + "/welcomes shop" + ChatColor.GRAY + " - Opens the welcomeshop.");
				// The admin subcommands are listed only to senders with welcomes.admin, which is
				// the same permission the handlers check.
				if (sender.hasPermission("welcomes.admin")) {
					sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes add <player> <int>" + ChatColor.GRAY + " - Adds welcome points to the player.");
					sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes set <player> <int>" + ChatColor.GRAY + " - Sets a players balance.");
					sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes remove <player> <int>" + ChatColor.GRAY + " - Removes points from a player.");
					sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes reload" + ChatColor.GRAY + " - Reloads the plugin.");
				}
				sender.sendMessage("");
				sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]--------------------------------------[");
				sender.sendMessage("");
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("shop")) {
					if (sender instanceof Player) {
						Player player = (Player) sender;
						openWelcomeShop(player);
						return true;
					} else {
						sender.sendMessage(ChatColor.RED + "You cannot execute this from console.");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("points")) {
					if (sender instanceof Player) {
						Player player = (Player) sender;
						String message = getMessageConfig("WelcomePointsMessage");
						// replaceAll treats its first argument as a regex, and "WELCOMEPOINTS" has
						// no special characters, so it matches literally.
						message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") + "");
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
						return true;
					} else {
						sender.sendMessage(ChatColor.RED + "You cannot execute this from console.");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove")) {
					if (sender.hasPermission("welcomes.admin")) {
						sender.sendMessage(getMessageConfig("MissingArugments"));
						return true;
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					// reloadConfig rereads config.yml, and the disable/enable cycle runs onEnable
					// again, which registers the listeners again, reloads the messages file and
					// starts the timer again.
					if (sender.hasPermission("welcomes.admin")) {
						reloadConfig();
						getServer().getPluginManager().disablePlugin(this);
						getServer().getPluginManager().enablePlugin(this);
						sender.sendMessage(ChatColor.DARK_AQUA + "PyroWelcomes has been successfully reloaded.");
						return true;
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					sender.sendMessage("");
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]-----------+" + ChatColor.RESET + ChatColor.DARK_GRAY + "[ " + getMessageConfig("TitlePrefix").replaceAll("%points%", sender instanceof Player ? new PlayerFileMethods(this).getPlayerInt((Player) sender, "WelcomePoints") + "" : "") + "&8 ]" + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+-----------["));
					sender.sendMessage("");
					sender.sendMessage(ChatColor.AQUA + "/welcomes" + ChatColor.GRAY + " - Shows this command list.");
					sender.sendMessage(ChatColor.AQUA + "/welcomes points <player>" + ChatColor.GRAY + " - Shows your welcome points.");
					sender.sendMessage(ChatColor.AQUA + "/welcomes shop" + ChatColor.GRAY + " - Opens the welcomeshop.");
					if (sender.hasPermission("welcomes.admin")) {
						sender.sendMessage(ChatColor.DARK_AQUA +"/welcomes add <player> <int>" + ChatColor.GRAY + " - Adds welcome points to the player.");
						sender.sendMessage(ChatColor.DARK_AQUA +"/welcomes set <player> <int>" + ChatColor.GRAY + " - Sets a players balance.");
						sender.sendMessage(ChatColor.DARK_AQUA +"/welcomes remove <player> <int>" + ChatColor.GRAY + " - Removes points from a player.");
						sender.sendMessage(ChatColor.DARK_AQUA +"/welcomes reload" + ChatColor.GRAY + " - Reloads the plugin.");
					}
					sender.sendMessage("");
					sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]--------------------------------------[");
					sender.sendMessage("");
					return true;
				} else {
					sender.sendMessage(getMessageConfig("UnknownCommand"));
					return true;
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove")) {
					if (sender.hasPermission("welcomes.admin")) {
						sender.sendMessage(getMessageConfig("MissingArugments"));
						return true;
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("points")) {
					// An online player is looked up first. Otherwise the name is resolved as an
					// offline player, and that player's balance is shown only when a data file
					// exists for their UUID; if not, MissingPlayer is sent.
					if (Bukkit.getServer().getPlayerExact(args[1]) == null) {
						UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
						if (new PlayerFileMethods(this).hasDataFile(uuid)) {
							String message = getMessageConfig("WelcomePointsMessageOther");
							message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints") + "");
							message = message.replaceAll("PLAYER", Bukkit.getServer().getOfflinePlayer(args[1]).getName());
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
							return true;
						} else {
							sender.sendMessage(getMessageConfig("MissingPlayer"));
							return true;
						}
					} else {
						Player target = Bukkit.getServer().getPlayerExact(args[1]);
						String message = getMessageConfig("WelcomePointsMessageOther");
						message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints") + "");
						message = message.replaceAll("PLAYER", target.getName());
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
						return true;
					}
				} else {
					sender.sendMessage(getMessageConfig("UnknownCommand"));
					return true;
				}
			} else if (args.length == 3) {
				if (args[0].equalsIgnoreCase("add")) {
					if (sender.hasPermission("welcomes.admin")) {
						try {
							int amount = Integer.parseInt(args[2]);
							if (Bukkit.getServer().getPlayerExact(args[1]) == null) {
								// Offline targets are changed only when their data file already
								// exists, so a misspelt name gives MissingPlayer.
								UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
								if (new PlayerFileMethods(this).hasDataFile(uuid)) {
									new PlayerFileMethods(this).addOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
									String msg = getMessageConfig("Admin.ChangePointsBalance");
									// PLAYER is filled with the name exactly as typed, not the
									// player's stored name.
									msg = msg.replaceAll("PLAYER", args[1]);
									// BALANCE is read back after the change, so the message shows
									// the stored result and not the amount typed.
									msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints") + "");
									sender.sendMessage(msg);
									return true;
								} else {
									sender.sendMessage(getMessageConfig("MissingPlayer"));
									return true;
								}
							} else {
								Player target = Bukkit.getServer().getPlayerExact(args[1]);
								new PlayerFileMethods(this).addPlayerInt(target, "WelcomePoints", amount);
								String msg = getMessageConfig("Admin.ChangePointsBalance");
								msg = msg.replaceAll("PLAYER", args[1]);
								msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints") + "");
								sender.sendMessage(msg);
								return true;
							}
						} catch (NumberFormatException ex) {
							sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
							return true;
						}
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("set")) {
					if (sender.hasPermission("welcomes.admin")) {
						try {
							int amount = Integer.parseInt(args[2]);
							if (Bukkit.getServer().getPlayerExact(args[1]) == null) {
								UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
								if (new PlayerFileMethods(this).hasDataFile(uuid)) {
									new PlayerFileMethods(this).setOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
									String msg = getMessageConfig("Admin.ChangePointsBalance");
									msg = msg.replaceAll("PLAYER", args[1]);
									msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints") + "");
									sender.sendMessage(msg);
									return true;
								} else {
									sender.sendMessage(getMessageConfig("MissingPlayer"));
									return true;
								}
							} else {
								Player target = Bukkit.getServer().getPlayerExact(args[1]);
								new PlayerFileMethods(this).setPlayerInt(target, "WelcomePoints", amount);
								String msg = getMessageConfig("Admin.ChangePointsBalance");
								msg = msg.replaceAll("PLAYER", args[1]);
								msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints") + "");
								sender.sendMessage(msg);
								return true;
							}
						} catch (NumberFormatException ex) {
							sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
							return true;
						}
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("remove")) {
					if (sender.hasPermission("welcomes.admin")) {
						try {
							int amount = Integer.parseInt(args[2]);
							if (Bukkit.getServer().getPlayerExact(args[1]) == null) {
								UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
								if (new PlayerFileMethods(this).hasDataFile(uuid)) {
									new PlayerFileMethods(this).removeOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
									String msg = getMessageConfig("Admin.ChangePointsBalance");
									msg = msg.replaceAll("PLAYER", args[1]);
									msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints") + "");
									sender.sendMessage(msg);
									return true;
								} else {
									sender.sendMessage(getMessageConfig("MissingPlayer"));
									return true;
								}
							} else {
								Player target = Bukkit.getServer().getPlayerExact(args[1]);
								new PlayerFileMethods(this).removePlayerInt(target, "WelcomePoints", amount);
								String msg = getMessageConfig("Admin.ChangePointsBalance");
								msg = msg.replaceAll("PLAYER", args[1]);
								msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints") + "");
								sender.sendMessage(msg);
								return true;
							}
						} catch (NumberFormatException ex) {
							sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
							return true;
						}
					} else {
						sender.sendMessage(getMessageConfig("NoPermission"));
						return true;
					}
				} else {
					sender.sendMessage(getMessageConfig("UnknownCommand"));
					return true;
				}
			} else {
				sender.sendMessage(getMessageConfig("UnknownCommand"));
				return true;
			}
			// Reached only after the no-argument help listing, which has no return of its own.
			return true;
		}
		return false;
	}
	
	/**
	 * TitlePrefix is returned without the shared Prefix because it is used as the header and
	 * inventory title. Every other key gets Prefix in front, then format runs: Prefix "&8[W] "
	 * plus "&cNo." becomes "&8[W] &cNo." with both codes converted.
	 */
	public String getMessageConfig(String path) {
		if (path.equals("TitlePrefix")) {
			return format(messagescfg.messagesCFG.getString(path));
		} else {
			return format(messagescfg.messagesCFG.getString("Prefix") + messagescfg.messagesCFG.getString(path));
		}
	}
	
	public void openWelcomeShop(Player player) {
		if (!player.hasPermission("welcomes.shop")) {
			player.sendMessage(getMessageConfig("NoPermission"));
			return;
		} else {
			String title = getMessageConfig("TitlePrefix");
			title = title.replaceAll("%points%", new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") + "");
			// The title includes the player's current points; ShopClick finds this inventory by
			// looking for TitlePrefix with a whole number in place of %points%.
			Inventory inv = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', title));
			// Counts Shop.0, Shop.1, … up to the first index with nothing at that path. With
			// entries 0, 1 and 3, Count ends at 2, and entry 3 is never shown.
			int Count = 0;
			while (getConfig().getString("Shop." + Count) != null) {
				Count++;
			}
			// Fills from the highest index down to 0 and puts entry N in slot N; the fixed buttons
			// in slots 45, 49 and 53 are set afterwards.
			for (Count = Count - 1; Count > -1; Count--) {
				Material material = Material.matchMaterial(getConfig().getString("Shop." + Count + ".Item.ItemType"));
				ItemStack item = new ItemStack(material, getConfig().getInt("Shop." + Count + ".Item.Amount"));
				ItemMeta itemmeta = item.getItemMeta();
				itemmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Shop." + Count + ".Item.ItemName")));
				ArrayList<String> itemLore = new ArrayList<String>();
				// The cost line always comes first in the lore, with AdditionalLore lines after it
				// in config order.
				String Cost = "&7This item costs: &eCOST &7Welcome Points!";
				Cost = Cost.replaceAll("COST", getConfig().getInt("Shop." + Count + ".Cost") + "");
				itemLore.add(ChatColor.translateAlternateColorCodes('&', Cost));
				for (String s : getConfig().getStringList("Shop." + Count + ".Item.AdditionalLore")) {
					itemLore.add(ChatColor.translateAlternateColorCodes('&', s));
				}
				itemmeta.setLore(itemLore);
				// Adds a level-1 enchant (the last argument allows levels beyond the normal limit)
				// and hides it with HIDE_ENCHANTS, so the item shows only the glint.
				if (getConfig().getBoolean("Shop." + Count + ".Item.Glowing")) {
					itemmeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
					itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				}
				item.setItemMeta(itemmeta);
				itemLore.clear();
				inv.setItem(Count, item);
			}
			// These display names must stay exactly equal to the strings ShopClick compares
			// against, or the buttons are treated as shop entries.
			ItemStack Exit = new ItemStack(Material.ARROW);
			ItemMeta ExitMeta = Exit.getItemMeta();
			ExitMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Exit:");
			ArrayList<String> ExitLore = new ArrayList<String>();
			ExitLore.add(ChatColor.GRAY + "Click to exit the shop.");
			ExitMeta.setLore(ExitLore);
			Exit.setItemMeta(ExitMeta);
			inv.setItem(45, Exit);
			
			ItemStack Information = new ItemStack(Material.EMERALD);
			ItemMeta InformationMeta = Information.getItemMeta();
			InformationMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Balance:");
			ArrayList<String> InformationLore = new ArrayList<String>();
			// The balance is read once when the shop opens and is not updated while the inventory
			// stays open.
			InformationLore.add(ChatColor.translateAlternateColorCodes('&', "&7You currently have &a" + new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") + " &7Welcome Points."));
			InformationMeta.setLore(InformationLore);
			Information.setItemMeta(InformationMeta);
			inv.setItem(53, Information);
			
			ItemStack Credits = new ItemStack(Material.PAPER);
			ItemMeta CreditsMeta = Credits.getItemMeta();
			CreditsMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Credits:");
			ArrayList<String> CreditsLore = new ArrayList<String>();
			CreditsLore.add(ChatColor.GRAY + "Plugin made by: " + ChatColor.DARK_AQUA + "ExampleDev!");
			CreditsLore.add(ChatColor.GRAY + "Current Version: " + ChatColor.DARK_AQUA + Version);
			CreditsLore.add(ChatColor.GRAY + "Discord Link: " + ChatColor.DARK_AQUA + "https://chat.example/invite");
			CreditsLore.add("");
			CreditsLore.add(ChatColor.GRAY + "Click me to view the plugin page.");
			CreditsMeta.setLore(CreditsLore);
			Credits.setItemMeta(CreditsMeta);
			inv.setItem(49, Credits);
			
			player.openInventory(inv);
		}
	}

	/**
	 * Every click in a view whose title contains TitlePrefix with a whole number in place of
	 * %points% is cancelled, including clicks in the player's own inventory below it. For example,
	 * with TitlePrefix "&bShop &e%points% &bpoints", the title "§bShop §e12 §bpoints" matches.
	 */
	@EventHandler
	public void ShopClick(InventoryClickEvent event) {
		String s = getMessageConfig("TitlePrefix");
		s = Pattern.quote(s).replace("%points%", "\\E-?[0-9]+\\Q");
		if (Pattern.compile(s).matcher(event.getView().getTitle()).find()) {
			// The cast assumes the clicker is a Player.
			Player player = (Player) event.getWhoClicked();
			event.setCancelled(true);
			// Only the shop's own slots sell; a click in the player's own inventory ends here.
			if (event.getCurrentItem() == null || event.getClickedInventory() != event.getView().getTopInventory()) {
				return;
			}
			if (!event.getCurrentItem().hasItemMeta()) {
				return;
			}
			ItemStack item = event.getCurrentItem();
			ItemMeta itemmeta = item.getItemMeta();
			String DisplayName = itemmeta.getDisplayName();
			boolean buttonClicked = false;
			// Buttons are told apart from shop entries only by their exact display name;
			// buttonClicked stops the entry lookup below.
			if (DisplayName.equals(ChatColor.RED + "" + ChatColor.BOLD + "Exit:")) {
				player.closeInventory();
				buttonClicked = true;
			} else if (DisplayName.equals(ChatColor.GREEN + "" + ChatColor.BOLD + "Balance:")) {
				event.setCancelled(true);
				buttonClicked = true;
			} else if (DisplayName.equals(ChatColor.GREEN + "" + ChatColor.BOLD + "Credits:")) {
				// When Settings.HideSpigotLink is true, the NoPermission message is sent in place
				// of the link.
				if (!getConfig().getBoolean("Settings.HideSpigotLink")) {
					player.sendMessage(ChatColor.GRAY + "https://plugins.example/resources/welcomes/");
				} else {
					player.sendMessage(getMessageConfig("NoPermission"));
				}
				buttonClicked = true;
			}
			// Scans every contiguous Shop.N entry and keeps the last index whose translated
			// ItemName equals the clicked name, so if entries 0 and 2 share a name, entry 2's cost
			// and commands are used.
			if (!buttonClicked) {
				int Count = 0;
				int Number = -1;
				while (getConfig().getString("Shop." + Count) != null) {
					String Name = getConfig().getString("Shop." + Count + ".Item.ItemName");
					if (ChatColor.translateAlternateColorCodes('&', Name).equals(DisplayName)) {
						Number = Count;
					}
					Count++;
				}
				// The clicked item is not one of the shop entries
				if (Number == -1) {
					return;
				}
				int Cost = getConfig().getInt("Shop." + Number + ".Cost");
				// A purchase goes ahead when the balance is at least the cost, so 10 points buys a
				// 10-point item and leaves 0.
				if (new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") >= Cost) {
					new PlayerFileMethods(this).removePlayerInt(player, "WelcomePoints", Cost);
					String BoughtMessage = getMessageConfig("ShopBoughtItem");
					BoughtMessage = BoughtMessage.replaceAll("COST", Cost + "");
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', BoughtMessage));
					// Both Commands and ConsoleCommands are run by the console sender, in list
					// order, with PLAYER replaced by the buyer's name.
					for (String Command : getConfig().getStringList("Shop." + Number + ".Commands")) {
						Command = Command.replaceAll("PLAYER", player.getName());
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command);
					}
					for (String Command : getConfig().getStringList("Shop." + Number + ".ConsoleCommands")) {
						Command = Command.replaceAll("PLAYER", player.getName());
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command);
					}
					// The shop closes only after a purchase; when the player lacks points it stays
					// open, showing the old balance.
					player.closeInventory();
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getMessageConfig("ShopNotEnoughPoints")));
				}
			}
		}
	}

}
