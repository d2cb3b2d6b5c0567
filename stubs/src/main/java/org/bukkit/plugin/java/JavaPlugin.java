// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;

/** A plug-in's main class: the server creates it from plugin.yml, then calls init and onEnable. */
public abstract class JavaPlugin implements CommandExecutor {
	public final Map<String, PluginCommand> commands = new HashMap<>();
	private File dataFolder;

	/** commands: plugin.yml's, each name with its settings, of which the usage is read. */
	public void init(File dataFolder, Map<String, Object> commands) {
		this.dataFolder = dataFolder;
		for (Map.Entry<String, Object> command : commands.entrySet()) {
			Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
			this.commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), this, (String) usage));
		}
	}

	public void onEnable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		for (JavaPlugin plugin : Bukkit.getServer().plugins) {
			if (clazz.isInstance(plugin)) {
				return clazz.cast(plugin);
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " is not loaded");
	}
}
