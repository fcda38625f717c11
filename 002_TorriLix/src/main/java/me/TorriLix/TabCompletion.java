package me.TorriLix;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Offers the /welcomes subcommands the sender may use as the first word, and online player names
 * after points, add, set and remove; both only those starting with what has been typed.
 */
public class TabCompletion implements TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		List<String> options = new ArrayList<>();
		if (args.length == 1) {
			options.add("help");
			options.add("points");
			if (sender.hasPermission("welcomes.shop")) {
				options.add("shop");
			}
			if (sender.hasPermission("welcomes.admin")) {
				options.add("add");
				options.add("set");
				options.add("remove");
				options.add("reload");
			}
		} else if (args.length == 2 && args[0].toLowerCase().matches("points|add|set|remove")) {
			for (Player player : Bukkit.getOnlinePlayers()) {
				options.add(player.getName());
			}
		}
		List<String> matches = new ArrayList<>();
		for (String option : options) {
			if (option.toLowerCase().startsWith(args[args.length - 1].toLowerCase())) {
				matches.add(option);
			}
		}
		return matches;
	}
}
