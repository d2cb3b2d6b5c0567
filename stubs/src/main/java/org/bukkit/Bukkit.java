// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import com.mojang.authlib.GameProfile;

import standin.Server;

/** Static access to the one running server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server s) {
		server = s;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(server.online);
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static List<World> getWorlds() {
		return new ArrayList<>(server.worlds);
	}

	public static World getWorld(String name) {
		for (World world : server.worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	/** An online player by shown name, else one who has joined by login name, else a new profile. */
	public static OfflinePlayer getOfflinePlayer(String name) {
		for (CraftPlayer p : server.online) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		for (CraftPlayer p : server.known.values()) {
			if (p.loginName.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return new CraftPlayer(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		CraftPlayer p = server.known.get(id);
		return p != null ? p : new CraftPlayer(new GameProfile(id, null));
	}

	/**
	 * The owner is ignored in this stub, unlike Bukkit, where it becomes the inventory's holder.
	 */
	public static Inventory createInventory(Object owner, InventoryType type, String title) {
		return new Inventory(type.getSize(), title);
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
