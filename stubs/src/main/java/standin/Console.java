/*
 * The stand-in server's console: loads one plugin jar (and, with --papi, the PlaceholderAPI
 * stand-in) into a server folder, enables it, then acts out the lines read from standard input,
 * printing every message a player or the console receives.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    static final String HELP = "join <name> | quit <name> | op <name> | perm <name> [-]<permission> | chat <name> <message>"
            + " | wait <seconds> | cmd <name|console> <command line> | click <name> <slot> | tab <name> <command line>"
            + " | papi <name> <text> | stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        List<String> words = new ArrayList<>(Arrays.asList(args));
        boolean papi = words.remove("--papi");
        if (words.isEmpty()) {
            System.err.println("usage: java -jar stubs/target/stubs-1.0.jar [--papi] <plugin jar> [server folder]");
            System.exit(2);
        }
        Server server = new Server(new File(words.size() > 1 ? words.get(1) : "server"));
        server.out = System.out;
        PluginManager manager = server.getPluginManager();
        if (papi) {
            JavaPlugin placeholders = new PlaceholderAPI();
            manager.addPlugin(placeholders, new PluginDescriptionFile(Collections.<String, Object>singletonMap("name", "PlaceholderAPI")), Console.class.getClassLoader());
            manager.enablePlugin(placeholders);
        }
        JavaPlugin plugin = manager.loadPlugin(new File(words.get(0)));
        manager.enablePlugin(plugin);
        System.out.println("Enabled " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + ". " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            if (!line.trim().isEmpty()) {
                try {
                    run(server, line.replaceFirst("^\\s+", "").split(" ", 3));
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
            }
        }
        manager.disablePlugin(plugin);
    }

    private static void run(Server server, String[] line) {
        String rest = line.length > 2 ? line[2] : "";
        switch (line[0]) {
            case "join":
                server.join(line[1]);
                break;
            case "quit":
                server.quit(line[1]);
                break;
            case "op":
                server.player(line[1]).setOp(true);
                break;
            case "perm":
                server.player(line[1]).setPermission(rest.replaceFirst("^-", ""), !rest.startsWith("-"));
                break;
            case "chat":
                server.chat(server.player(line[1]), rest);
                break;
            case "wait":
                // Time moves only here, at 20 ticks a second, so "wait 1.5" advances 30 ticks and
                // runs any tasks due in them; a real server's tick clock keeps running by itself.
                server.advance(Math.round(Double.parseDouble(line[1]) * 20));
                break;
            case "cmd":
                CommandSender sender = line[1].equalsIgnoreCase("console") ? server.getConsoleSender() : server.player(line[1]);
                server.dispatchCommand(sender, rest);
                break;
            case "click":
                server.click(server.player(line[1]), Integer.parseInt(rest));
                break;
            case "tab":
                System.out.println("[" + line[1] + "] tab: " + server.tabComplete(server.player(line[1]), rest));
                break;
            case "papi":
                System.out.println("[" + line[1] + "] " + PlaceholderAPI.setPlaceholders(server.player(line[1]), rest));
                break;
            default:
                System.out.println("unknown line; " + HELP);
        }
    }
}
