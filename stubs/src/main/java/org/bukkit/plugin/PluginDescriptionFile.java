/* Stand-in for the server API's PluginDescriptionFile: what a plugin's plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> data;

    public PluginDescriptionFile(Map<String, Object> data) {
        this.data = data;
    }

    public PluginDescriptionFile(InputStream in) {
        this(new Yaml().<Map<String, Object>>load(in));
    }

    public String getName() {
        return String.valueOf(data.get("name"));
    }

    public String getMain() {
        return String.valueOf(data.get("main"));
    }

    public String getVersion() {
        return String.valueOf(data.get("version"));
    }

    /** Each command's name with its settings (usage and the like). */
    public Map<String, Object> getCommands() {
        return section("commands");
    }

    /** The default: given for a permission (true, false or op), or null when it is not declared. */
    public String getPermissionDefault(String permission) {
        Object declared = section("permissions").get(permission);
        return declared instanceof Map ? String.valueOf(((Map<?, ?>) declared).get("default")) : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object value = data.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
