// Stand-in for the Minecraft 1.14 server, written for MultiAccounts: not the real server. It loads
// plug-ins by their plugin.yml and plays players' joins, commands, clicks, chat and quits.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File root;
	public final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"), new World("world_the_end"));
	public final Map<UUID, CraftPlayer> known = new LinkedHashMap<>();
	public final List<CraftPlayer> online = new ArrayList<>();
	public final List<JavaPlugin> plugins = new ArrayList<>();
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	/** Every line printed, in order. */
	public final List<String> transcript = new ArrayList<>();
	public final MojangApi mojang = new MojangApi();
	public final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[console] " + ChatColor.stripColor(message));
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};
	private final Consumer<String> out;

	/** A server in the folder root, printing to out; it becomes the one that Bukkit serves. */
	public Server(File root, Consumer<String> out) throws IOException {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	public void print(String line) {
		transcript.add(line);
		out.accept(line);
	}

	/** Creates and enables the plug-in that plugin.yml in this class loader names. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Object commands = description.get("commands");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(new File(root, "plugins/" + description.get("name")),
				commands instanceof Map ? (Map<String, Object>) commands : Collections.<String, Object>emptyMap());
		plugins.add(plugin);
		print("[console] Enabling " + description.get("name") + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		mojang.stop();
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** An online player by login name. */
	public CraftPlayer player(String name) {
		for (CraftPlayer p : online) {
			if (p.loginName.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** An online-mode login: UUID and profile come from the Mojang stand-in; earlier state is kept. */
	public CraftPlayer join(String name) {
		UUID id = mojang.uuidOf(name);
		// A second login under a name already online is refused here, whereas the real server lets
		// the new login in and kicks the older session.
		if (id == null || player(name) != null) {
			print("[console] " + name + " can't log in");
			return null;
		}
		CraftPlayer p = known.get(id);
		if (p == null) {
			p = new CraftPlayer(mojang.profile(id));
			known.put(id, p);
		} else {
			p.login(mojang.profile(id));
		}
		online.add(p);
		print("[console] " + p.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
		p.played = true;
		return p;
	}

	public void quit(CraftPlayer p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		p.menu = null;
		online.remove(p);
		print("[console] " + p.loginName + " left the game");
	}

	/** A command line without its slash, typed by a player or the console. */
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (sender instanceof CraftPlayer && hostCommand((CraftPlayer) sender, words[0].toLowerCase(), args)) {
			return;
		}
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				try {
					command.execute(sender, words[0], args);
				} catch (RuntimeException e) {
					sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	private boolean hostCommand(CraftPlayer p, String name, String[] args) {
		try {
			// These built-in commands run without any permission check, unlike their vanilla
			// counterparts, which need operator status.
			switch (name) {
				case "tp":
					World world = args.length > 3 ? Bukkit.getWorld(args[3]) : p.getWorld();
					if (world == null) {
						throw new IllegalArgumentException("no world " + args[3]);
					}
					p.teleport(new Location(world, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2])));
					break;
				case "give":
					p.getInventory().addItem(new ItemStack(Material.valueOf(args[0].toUpperCase()), args.length > 1 ? Integer.parseInt(args[1]) : 1));
					break;
				case "xp":
					p.setLevel(Integer.parseInt(args[0]));
					break;
				case "gamemode":
					p.setGameMode(GameMode.valueOf(args[0].toUpperCase()));
					break;
				default:
					return false;
			}
			p.sendMessage("Done: /" + name + " " + String.join(" ", args));
		} catch (RuntimeException e) {
			p.sendMessage(ChatColor.RED + "Can't do /" + name + ": " + e);
		}
		return true;
	}

	/**
	 * A click on a raw slot of the player's open menu: the menu's slots, then the player's own 36. A
	 * menu item that no handler keeps is taken out.
	 */
	public void click(CraftPlayer p, int slot) {
		Inventory menu = p.menu;
		if (menu == null || slot < 0 || slot >= menu.getSize() + 36) {
			p.sendMessage("no menu with slot " + slot + " is open");
			return;
		}
		InventoryClickEvent event = pluginManager.callEvent(new InventoryClickEvent(p.getOpenInventory(), p, slot));
		ItemStack item = slot < menu.getSize() ? menu.getItem(slot) : null;
		if (!event.isCancelled() && p.menu == menu && item != null) {
			menu.setItem(slot, null);
			p.getInventory().addItem(item);
			p.sendMessage("took " + item);
		}
	}

	public void chat(CraftPlayer p, String message) {
		// The chat event fires on the caller's thread here, while the real server fires it
		// asynchronously for chat typed by players.
		if (!pluginManager.callEvent(new AsyncPlayerChatEvent(p, message)).isCancelled()) {
			print("[chat] <" + (p.displayName != null ? p.displayName : p.getName()) + "> " + message);
		}
	}

	/** Prints the player's state and inventory. */
	public void info(CraftPlayer p) {
		p.sendMessage("name " + p.getName() + ", display name " + p.displayName + ", at " + p.getLocation() + ", level "
				+ p.getLevel() + ", total experience " + p.getTotalExperience() + ", " + p.getGameMode() + ", flying "
				+ p.isFlying() + ", health " + p.getHealth() + ", food " + p.getFoodLevel() + ", bed spawn "
				+ p.getBedSpawnLocation() + ", skin of " + MojangApi.skinOf(p.getHandle().getProfile()));
		ItemStack[] items = p.getInventory().getContents();
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				p.sendMessage("  inventory " + slot + ": " + items[slot]);
			}
		}
	}
}
