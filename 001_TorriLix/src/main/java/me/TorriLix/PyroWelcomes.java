/*
 * Runs a points-and-shop plugin for the server. On enable it registers its listeners, writes the
 * default config.yml and builds the messages file, then starts the points timer. The /welcomes
 * command shows help, shows balances and lets admins change them. Balances are read and written
 * through PlayerFileMethods for both online and offline players. The shop is a 54-slot inventory
 * built from numbered "Shop.<n>" config entries. Clicks in it are recognised by their title, and a
 * purchase spends points and runs the entry's configured console commands.
 */
package me.TorriLix;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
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

/**
 * Acts as both the plugin entry point and a listener, which is why onEnable registers this
 * instance for its own ShopClick handler.
 */
public class PyroWelcomes extends JavaPlugin implements Listener {
    
    /**
     * Stays null until createConfig runs, and getMessageConfig dereferences it, so no message
     * lookup may happen before onEnable has reached createConfig.
     */
    private MessagesFile messagescfg;
    /**
     * Only shown to players, in the Credits item lore in the shop.
     */
    private String Version = "v2.2.1";
    
    public ArrayList<String> clearList = new ArrayList<>();
    
    /**
     * The order is fixed: listeners are registered first, then the config and messages files are
     * created, then the timer starts on a fresh EarnPointsListener that is separate from the
     * instance registered for events.
     */
    @Override
    public void onEnable() {
        
        // Without this registration ShopClick would never receive InventoryClickEvent, and the
        // shop items could be taken out freely.
        this.getServer().getPluginManager().registerEvents(this, this);
        this.getServer().getPluginManager().registerEvents(new PlayerMethodsSetup(this), this);
        this.getServer().getPluginManager().registerEvents(new EarnPointsListener(this), this);
        this.getServer().getPluginManager().registerEvents(new FirstJoinListener(this), this);
        
        // A reload cancels the pending resets of the daily flag, so each enable starts a new run in
        // which a player's first join clears the flag again.
        clearList.clear();
        
        // Creates the configuration files for the plugin.
        this.createConfig();
        
        // Start the main timer.
        new EarnPointsListener(this).runMainTimer();
        
    }
    /**
     * Holds no cleanup, so the reload command's disable/enable cycle does no extra work here.
     */
    @Override
    public void onDisable() {
        
    }
    
    /**
     * The catch wraps only the config.yml step, so a failure there just prints a stack trace and
     * the messages file is still set up afterwards.
     */
    private void createConfig() {
        
        // Makes the configuration file.
        try {
            if (!this.getDataFolder().exists()) {
                this.getDataFolder().mkdirs();
            }
            File file = new File(this.getDataFolder(), "config.yml");
            // Writes the bundled config only when no file exists, so edits an admin has made are
            // never overwritten on startup or reload.
            if (!file.exists()) {
                this.getConfig().options().copyDefaults(true);
                this.getConfig().options().copyHeader(true);
                this.saveDefaultConfig();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A new MessagesFile is built on every enable, so after a reload getMessageConfig reads
        // from the fresh instance.
        this.messagescfg = new MessagesFile();
        this.messagescfg.setup();
    }
    
    /**
     * Dispatches first on the argument count (0 to 3) and then on the first argument, matched
     * case-insensitively. It returns false only when the command name is not "welcomes", which
     * lets Bukkit show its usage text. Every other path returns true, and counts of four or more
     * fall through to UnknownCommand.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        if(cmd.getName().equalsIgnoreCase("welcomes")) {
            if(args.length == 0) {
                sender.sendMessage("");
                // TitlePrefix is fetched without the global Prefix. The outer translate then turns
                // the literal "&8" that follows it into a colour code as well.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]-----------+" + ChatColor.RESET + "" + ChatColor.DARK_GRAY + "[ " + this.getMessageConfig("TitlePrefix") + "&8 ]" + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+-----------["));
                sender.sendMessage("");
                sender.sendMessage(ChatColor.AQUA + "/welcomes" + ChatColor.GRAY + " - Shows this command list.");
                sender.sendMessage(ChatColor.AQUA + "/welcomes points <player>" + ChatColor.GRAY + " - Shows your welcome points.");
                sender.sendMessage(ChatColor.AQUA + "/welcomes shop" + ChatColor.GRAY + " - Opens the welcomeshop.");
                // The admin subcommands are listed only to senders holding welcomes.admin, but the
                // player commands above are always shown.
                if(sender.hasPermission("welcomes.admin")) {
                    sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes add <player> <int>" + ChatColor.GRAY + " - Adds welcome points to the player.");
                    sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes set <player> <int>" + ChatColor.GRAY + " - Sets a players balance.");
                    sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes remove <player> <int>" + ChatColor.GRAY + " - Removes points from a player.");
                    sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes reload" + ChatColor.GRAY + " - Reloads the plugin.");
                }
                sender.sendMessage("");
                sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]--------------------------------------[");
                sender.sendMessage("");
                return true;
            }
            
            // Single-word forms: shop and points need a Player sender, while the rest also work
            // from the console.
            if(args.length == 1) {
                // Opens the shop.
                if(args[0].equalsIgnoreCase("shop")) {
                    if(sender instanceof Player) {
                        Player player = (Player)sender;
                        openWelcomeShop(player);
                        return true;
                    }
                    sender.sendMessage(ChatColor.RED + "You cannot execute this from console.");
                    return true;
                }
                // Displays player points.
                if(args[0].equalsIgnoreCase("points")) {
                    if(sender instanceof Player) {
                        Player player = (Player)sender;
                        
                        String message = getMessageConfig("WelcomePointsMessage");
                        // The placeholder is swapped with replaceAll, so it is treated as a regex.
                        // For example, "&7You have WELCOMEPOINTS points" with a stored 15 becomes
                        // "&7You have 15 points".
                        message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints")+"");
                        
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        return true;
                    }
                    sender.sendMessage(ChatColor.RED + "You cannot execute this from console.");
                    return true;
                }
                // An admin subcommand given with no target or amount gets MissingArugments (the
                // key is read as spelled), but only if the sender is an admin; everyone else gets
                // NoPermission.
                if(args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        sender.sendMessage(getMessageConfig("MissingArugments"));
                        return true;
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                if(args[0].equalsIgnoreCase("reload")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        // reloadConfig re-reads config.yml first. The disable/enable pair then
                        // runs onEnable again, which re-registers listeners, rebuilds the messages
                        // file and restarts the timer.
                        this.reloadConfig();
                        this.getServer().getPluginManager().disablePlugin(this);
                        this.getServer().getPluginManager().enablePlugin(this);
                        sender.sendMessage(ChatColor.DARK_AQUA + "PyroWelcomes has been successfully reloaded.");
                        return true;
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                // Produces the same output as the no-argument form.
                if(args[0].equalsIgnoreCase("help")) {
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]-----------+" + ChatColor.RESET + "" + ChatColor.DARK_GRAY + "[ " + this.getMessageConfig("TitlePrefix") + "&8 ]" + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+-----------["));
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.AQUA + "/welcomes" + ChatColor.GRAY + " - Shows this command list.");
                    sender.sendMessage(ChatColor.AQUA + "/welcomes points <player>" + ChatColor.GRAY + " - Shows your welcome points.");
                    sender.sendMessage(ChatColor.AQUA + "/welcomes shop" + ChatColor.GRAY + " - Opens the welcomeshop.");
                    if(sender.hasPermission("welcomes.admin")) {
                        sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes add <player> <int>" + ChatColor.GRAY + " - Adds welcome points to the player.");
                        sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes set <player> <int>" + ChatColor.GRAY + " - Sets a players balance.");
                        sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes remove <player> <int>" + ChatColor.GRAY + " - Removes points from a player.");
                        sender.sendMessage(ChatColor.DARK_AQUA + "/welcomes reload" + ChatColor.GRAY + " - Reloads the plugin.");
                    }
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "]--------------------------------------[");
                    sender.sendMessage("");
                    return true;
                }
                sender.sendMessage(getMessageConfig("UnknownCommand"));
                return true;
            }
            
            // Two-word forms: only "points <player>" does anything here, and add/set/remove
            // without an amount get the same answers as the one-word case.
            if(args.length == 2) {
                if(args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("remove")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        sender.sendMessage(getMessageConfig("MissingArugments"));
                        return true;
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                if(args[0].equalsIgnoreCase("points")) {
                    // getPlayerExact gives null when no online player has that name, so the lookup falls back
                    // to the offline player's UUID. A balance is reported only if that UUID
                    // already has a data file; otherwise the sender gets MissingPlayer.
                    if(Bukkit.getServer().getPlayerExact(args[1]) == null) {
                        UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
                        if(new PlayerFileMethods(this).hasDataFile(uuid)) {
                            
                            String message = getMessageConfig("WelcomePointsMessageOther");
                            message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints")+"");
                            // PLAYER takes the offline player's stored name rather than the typed
                            // argument.
                            message = message.replaceAll("PLAYER", Bukkit.getServer().getOfflinePlayer(args[1]).getName());
                            
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                            return true;
                        }
                        sender.sendMessage(getMessageConfig("MissingPlayer"));
                        return true;
                    }
                    // The online branch reads through the Player-based getter instead of the
                    // offline one.
                    Player target = Bukkit.getServer().getPlayerExact(args[1]);
                    
                    String message = getMessageConfig("WelcomePointsMessageOther");
                    message = message.replaceAll("WELCOMEPOINTS", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints")+"");
                    message = message.replaceAll("PLAYER", target.getName());
                    
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    return true;
                }
                sender.sendMessage(getMessageConfig("UnknownCommand"));
                return true;
            }
            
            // The add, set and remove branches share one shape: parse the amount, try an offline
            // player that has a data file, otherwise use the online player, then reply with the
            // balance read back after the change.
            if(args.length == 3) {
                if(args[0].equalsIgnoreCase("add")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        try {
                            // Parsing happens before any player lookup, so "abc", or a value
                            // outside int range such as "3000000000", ends in InvalidCommandUsage
                            // without touching any data. A signed value like "-5" parses to -5 and
                            // is passed on unchanged.
                            int amount = Integer.parseInt(args[2]);
                            if(Bukkit.getServer().getPlayerExact(args[1]) == null) {
                                UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
                                if(new PlayerFileMethods(this).hasDataFile(uuid)) {
                                    new PlayerFileMethods(this).addOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
                                    
                                    String msg = getMessageConfig("Admin.ChangePointsBalance");
                                    // PLAYER is replaced with the name exactly as typed, so its
                                    // capitals follow the command, not the stored name.
                                    msg = msg.replaceAll("PLAYER", args[1]);
                                    // BALANCE is read again after the write, so the reply shows
                                    // the stored value and not the amount that was typed.
                                    msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints")+"");
                                    
                                    sender.sendMessage(msg);
                                    return true;
                                }
                                sender.sendMessage(getMessageConfig("MissingPlayer"));
                                return true;
                            }
                            Player target = Bukkit.getServer().getPlayerExact(args[1]);
                            // Online targets are changed through the Player-based methods; offline
                            // ones go through the OfflinePlayer versions above.
                            new PlayerFileMethods(this).addPlayerInt(target, "WelcomePoints", amount);
                            
                            String msg = getMessageConfig("Admin.ChangePointsBalance");
                            msg = msg.replaceAll("PLAYER", args[1]);
                            msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints")+"");
                            
                            sender.sendMessage(msg);
                            return true;
                        }
                        catch(NumberFormatException ex) {
                            sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
                            return true;
                        }
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                
                // Follows the same flow as add, but calls the set methods in place of the add
                // methods.
                if(args[0].equalsIgnoreCase("set")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        try {
                            int amount = Integer.parseInt(args[2]);
                            if(Bukkit.getServer().getPlayerExact(args[1]) == null) {
                                UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
                                if(new PlayerFileMethods(this).hasDataFile(uuid)) {
                                    new PlayerFileMethods(this).setOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
                                    
                                    String msg = getMessageConfig("Admin.ChangePointsBalance");
                                    msg = msg.replaceAll("PLAYER", args[1]);
                                    msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints")+"");
                                    
                                    sender.sendMessage(msg);
                                    return true;
                                }
                                sender.sendMessage(getMessageConfig("MissingPlayer"));
                                return true;
                            }
                            Player target = Bukkit.getServer().getPlayerExact(args[1]);
                            new PlayerFileMethods(this).setPlayerInt(target, "WelcomePoints", amount);
                            
                            String msg = getMessageConfig("Admin.ChangePointsBalance");
                            msg = msg.replaceAll("PLAYER", args[1]);
                            msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints")+"");
                            
                            sender.sendMessage(msg);
                            return true;
                        }
                        catch(NumberFormatException ex) {
                            sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
                            return true;
                        }
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                
                // Follows the same flow as add, but calls the remove methods in place of the add
                // methods.
                if(args[0].equalsIgnoreCase("remove")) {
                    if(sender.hasPermission("welcomes.admin")) {
                        try {
                            int amount = Integer.parseInt(args[2]);
                            if(Bukkit.getServer().getPlayerExact(args[1]) == null) {
                                UUID uuid = Bukkit.getServer().getOfflinePlayer(args[1]).getUniqueId();
                                if(new PlayerFileMethods(this).hasDataFile(uuid)) {
                                    new PlayerFileMethods(this).removeOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints", amount);
                                    
                                    String msg = getMessageConfig("Admin.ChangePointsBalance");
                                    msg = msg.replaceAll("PLAYER", args[1]);
                                    msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getOfflinePlayerInt(Bukkit.getServer().getOfflinePlayer(args[1]), "WelcomePoints")+"");
                                    
                                    sender.sendMessage(msg);
                                    return true;
                                }
                                sender.sendMessage(getMessageConfig("MissingPlayer"));
                                return true;
                            }
                            Player target = Bukkit.getServer().getPlayerExact(args[1]);
                            new PlayerFileMethods(this).removePlayerInt(target, "WelcomePoints", amount);
                            
                            String msg = getMessageConfig("Admin.ChangePointsBalance");
                            msg = msg.replaceAll("PLAYER", args[1]);
                            msg = msg.replaceAll("BALANCE", new PlayerFileMethods(this).getPlayerInt(target, "WelcomePoints")+"");
                            
                            sender.sendMessage(msg);
                            return true;
                        }
                        catch(NumberFormatException ex) {
                            sender.sendMessage(getMessageConfig("InvalidCommandUsage"));
                            return true;
                        }
                    }
                    sender.sendMessage(getMessageConfig("NoPermission"));
                    return true;
                }
                // Catches any other first word given with three arguments.
                sender.sendMessage(getMessageConfig("UnknownCommand"));
                return true;
            }
            
            sender.sendMessage(getMessageConfig("UnknownCommand"));
            return true;
        }
        return false;
    }
    
    /**
     * TitlePrefix comes back alone because it also serves as the shop title. Every other key has
     * the Prefix value put in front, and then the & codes are translated. For example, Prefix
     * "&8[W] " with NoPermission "&cNo." gives the coloured text "[W] No.". A missing non-title
     * key joins in as the literal text "null".
     */
    public String getMessageConfig(String path) {
        if(path.equals("TitlePrefix")) {
            return ChatColor.translateAlternateColorCodes('&', this.messagescfg.messagesCFG.getString(path));
        }
        else {
            return ChatColor.translateAlternateColorCodes('&', this.messagescfg.messagesCFG.getString("Prefix") + this.messagescfg.messagesCFG.getString(path));
        }
    }
    
    /**
     * Needs welcomes.basic; without it only the NoPermission message is sent.
     */
    public void openWelcomeShop(Player player) {
        if(!player.hasPermission("welcomes.basic")) {
            player.sendMessage(getMessageConfig("NoPermission"));
            return;
        }
        
        String title = getMessageConfig("TitlePrefix");
        // The title carries the player's live balance in place of %points%. ShopClick looks for the
        // title with any whole number there. For example, "Welcome Shop %points%" becomes
        // "Welcome Shop 12", and ShopClick searches for "Welcome Shop " and a number.
        title = title.replaceAll("%points%", new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints")+"");
        
        // 54 slots make six rows of nine, and the null holder means the title is the only thing
        // that marks this inventory as the shop.
        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', title));
        
        int Count = -1;
        
        // Finds the highest configured shop index (-1 when the shop is empty).
        for(int i = 0; this.getConfig().getString("Shop." + i) != null; i++) {
            // The scan stops at the first missing index, so entries must be numbered with no gaps
            // from 0. With keys 0, 1, 2 and 4, Count ends at 2 and entry 4 never appears.
            Count = i;
        }
        
        // Each entry goes into the slot that matches its index, so the index also sets its
        // position. Entries at 45, 49 or 53 are replaced by the fixed buttons placed after this
        // loop.
        for(int i = Count; i > -1; i--) {
            
            // Gets the material for the item.
            Material material = Material.matchMaterial(this.getConfig().getString("Shop." + i + ".Item.ItemType"));
            
            // Gets the itemamount for the item.
            ItemStack item = new ItemStack(material, this.getConfig().getInt("Shop." + i + ".Item.Amount"));
            ItemMeta itemmeta = item.getItemMeta();
            
            // Gets the display name of the item.
            itemmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Shop." + i + ".Item.ItemName")));
            
            // Creates the lore for the item.
            ArrayList<String> itemLore = new ArrayList<String>();
            
            // Always the first lore line. For example, a Cost of 50 gives "&7This item costs: &e50
            // &7Welcome Points!" before translation, and a missing Cost reads as 0.
            String Cost = "&7This item costs: &eCOST &7Welcome Points!";
            Cost = Cost.replaceAll("COST", this.getConfig().getInt("Shop." + i + ".Cost")+"");
            itemLore.add(ChatColor.translateAlternateColorCodes('&', Cost));
            
            // Extra lore lines follow the cost line in config order; if there is no list, only the
            // cost line is shown.
            for(String s : this.getConfig().getStringList("Shop." + i + ".Item.AdditionalLore")) {
                itemLore.add(ChatColor.translateAlternateColorCodes('&', s));
            }
            itemmeta.setLore(itemLore);
            
            // The enchantment is added only for its glint: the true argument skips level checks,
            // and HIDE_ENCHANTS keeps it out of the tooltip.
            if(this.getConfig().getBoolean("Shop." + i + ".Item.Glowing")) {
                itemmeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
                itemmeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            
            item.setItemMeta(itemmeta);
            itemLore.clear();
            inv.setItem(i, item);
        }
        
        // ShopClick matches this display name exactly, so the two strings must stay identical.
        ItemStack Exit = new ItemStack(Material.ARROW);
        ItemMeta ExitMeta = Exit.getItemMeta();
        ExitMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Exit:");
        ArrayList<String> ExitLore = new ArrayList<>();
        ExitLore.add(ChatColor.GRAY + "Click to exit the shop.");
        ExitMeta.setLore(ExitLore);
        Exit.setItemMeta(ExitMeta);
        // Slot 45 is the left end of the bottom row.
        inv.setItem(45, Exit);
        
        ItemStack Information = new ItemStack(Material.EMERALD);
        ItemMeta InformationMeta = Information.getItemMeta();
        // The name must match the Balance check in ShopClick, which sends such clicks to the
        // button branch.
        InformationMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Balance:");
        ArrayList<String> InformationLore = new ArrayList<>();
        // Reads the balance again, so it shows the same value that was put into the title.
        InformationLore.add(ChatColor.translateAlternateColorCodes('&', "&7You currently have &a" + new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") + " &7Welcome Points."));
        InformationMeta.setLore(InformationLore);
        Information.setItemMeta(InformationMeta);
        // Slot 53 is the right end of the bottom row.
        inv.setItem(53, Information);
        
        ItemStack Credits = new ItemStack(Material.PAPER);
        ItemMeta CreditsMeta = Credits.getItemMeta();
        CreditsMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Credits:");
        ArrayList<String> CreditsLore = new ArrayList<>();
        CreditsLore.add(ChatColor.GRAY + "Plugin made by: " + ChatColor.DARK_AQUA + "Sample Author!");
        CreditsLore.add(ChatColor.GRAY + "Current Version: " + ChatColor.DARK_AQUA + this.Version);
        CreditsLore.add(ChatColor.GRAY + "Discord Link: " + ChatColor.DARK_AQUA + "https://chat.example/invite");
        CreditsLore.add("");
        CreditsLore.add(ChatColor.GRAY + "Click me to view the plugin page.");
        CreditsMeta.setLore(CreditsLore);
        Credits.setItemMeta(CreditsMeta);
        // Slot 49 is the middle of the bottom row.
        inv.setItem(49, Credits);
        
        player.openInventory(inv);
    }
    
    /**
     * Fires for every inventory click on the server, and only acts when the open view's title
     * contains the title prefix.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void ShopClick(InventoryClickEvent event) {
        String s = getMessageConfig("TitlePrefix");
        // A number in place of the placeholder matches the substitution made in openWelcomeShop,
        // so the test works whatever the buyer's balance is and wherever %points% stands.
        s = Pattern.quote(s).replace("%points%", "\\E-?[0-9]+\\Q");
        
        if(Pattern.compile(s).matcher(event.getView().getTitle()).find()) {
            
            Player player = (Player)event.getWhoClicked();
            // Every click in the view is cancelled before anything else, including clicks in the
            // player's own inventory below the shop, so nothing can be moved.
            event.setCancelled(true);
            
            // Clicks on empty slots, in the player's own inventory or on items without meta end
            // here, with the event still cancelled.
            if(event.getCurrentItem() == null || event.getClickedInventory() != event.getView().getTopInventory()) {
                return;
            }
            if(!event.getCurrentItem().hasItemMeta()) {
                return;
            }
            
            ItemStack item = event.getCurrentItem();
            ItemMeta itemmeta = item.getItemMeta();
            String DisplayName = itemmeta.getDisplayName();
            
            boolean buttonClicked = false;
            
            // Buttons are identified only by their display name, so a shop entry with the same
            // name would act as that button instead of being sold.
            if(DisplayName.equals(ChatColor.RED + "" + ChatColor.BOLD + "Exit:")) {
                player.closeInventory();
                buttonClicked = true;
            }
            else if(DisplayName.equals(ChatColor.GREEN + "" + ChatColor.BOLD + "Balance:")) {
                event.setCancelled(true);
                buttonClicked = true;
            }
            else if(DisplayName.equals(ChatColor.GREEN + "" + ChatColor.BOLD + "Credits:")) {
                // getBoolean returns false when the key is missing, so the link is sent unless
                // HideSpigotLink is set to true; in that case NoPermission is sent.
                if(!this.getConfig().getBoolean("Settings.HideSpigotLink")) {
                    player.sendMessage(ChatColor.GRAY + "https://plugins.example/resources/welcomes/");
                }
                else {
                    player.sendMessage(getMessageConfig("NoPermission"));
                }
                buttonClicked = true;
            }
            
            if(!buttonClicked) {
                int Number = -1;
                
                // Every entry in the gap-free range is checked, and a later match replaces an
                // earlier one. If two entries share a name, the higher index is sold.
                for(int i = 0; this.getConfig().getString("Shop." + i) != null; i++) {
                    String Name = this.getConfig().getString("Shop." + i + ".Item.ItemName");
                    if(ChatColor.translateAlternateColorCodes('&', Name).equals(DisplayName)) {
                        Number = i;
                    }
                }
                
                // The clicked item is not one of the shop items.
                if(Number == -1) {
                    return;
                }
                
                int Cost = this.getConfig().getInt("Shop." + Number + ".Cost");
                
                // The check is at least equal, so a player with exactly 50 points can buy a
                // 50-point item.
                if(new PlayerFileMethods(this).getPlayerInt(player, "WelcomePoints") >= Cost) {
                    // Points are removed before any command runs, so a failing command does not
                    // give them back.
                    new PlayerFileMethods(this).removePlayerInt(player, "WelcomePoints", Cost);
                    
                    String BoughtMessage = getMessageConfig("ShopBoughtItem");
                    BoughtMessage = BoughtMessage.replaceAll("COST", Cost+"");
                    
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', BoughtMessage));
                    
                    // Commands run from the console in list order, with PLAYER replaced by the
                    // buyer's name. For example, "give PLAYER diamond 1" runs as "give Steve
                    // diamond 1".
                    for(String Command : this.getConfig().getStringList("Shop." + Number + ".Commands")) {
                        
                        Command = Command.replaceAll("PLAYER", player.getName());
                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command);
                    }
                    // The shop closes only after a purchase, and stays open when the player has
                    // too few points.
                    player.closeInventory();
                }
                else {
                    // The message is translated again, although getMessageConfig has already
                    // applied the & codes.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', getMessageConfig("ShopNotEnoughPoints")));
                }
            }
        }
    }
}
