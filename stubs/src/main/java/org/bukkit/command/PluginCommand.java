// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml; the plug-in runs it until an executor is set.
 * When the executor returns false, the sender is shown the usage, as the real server does.
 */
public class PluginCommand extends Command {
	private CommandExecutor executor;
	private final String usage;

	public PluginCommand(String name, CommandExecutor owner, String usage) {
		super(name);
		this.executor = owner;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean done = executor.onCommand(sender, this, label, args);
		if (!done && usage != null) {
			for (String line : usage.replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return done;
	}
}
