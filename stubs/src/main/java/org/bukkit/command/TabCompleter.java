/* Stand-in for the server API's TabCompleter: offers the words that may follow a command line. */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
