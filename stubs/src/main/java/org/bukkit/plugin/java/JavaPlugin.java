/*
 * Stand-in for the server API's JavaPlugin: a plugin's data folder plugins/<name>, its config.yml
 * (with the bundled config.yml as defaults), its commands and its description from plugin.yml.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private ClassLoader loader;
    private FileConfiguration config;

    /** Called by the PluginManager once the plugin is made. */
    public void init(Server server, PluginDescriptionFile description, ClassLoader loader) {
        this.server = server;
        this.description = description;
        this.loader = loader;
        for (Map.Entry<String, Object> command : description.getCommands().entrySet()) {
            Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
            commands.put(command.getKey(), new PluginCommand(command.getKey(), this, usage == null ? "/<command>" : usage.toString()));
        }
        loaded.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // A class with no loaded plugin gives null here, where Bukkit throws
        // IllegalArgumentException.
        return type.cast(loaded.get(type));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        // A plain named logger; Bukkit gives a PluginLogger that prefixes each record with the
        // plugin's name.
        return Logger.getLogger(description.getName());
    }

    public PluginCommand getCommand(String name) {
        // Exact name only, with no lower-casing and no aliases; Bukkit lower-cases the name and
        // also finds plugin.yml aliases.
        return commands.get(name);
    }

    public File getDataFolder() {
        return new File(server.getFolder(), "plugins" + File.separator + description.getName());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        InputStream bundled = loader.getResourceAsStream("config.yml");
        if (bundled != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
        }
    }

    /** Copies the bundled config.yml into the data folder when no config.yml is there. */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = loader.getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
