// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_14_R1.EntityPlayer;

/** A player: its state is kept across quit and rejoin. The name is read from the profile. */
public class CraftPlayer implements Player {
	private EntityPlayer handle;
	public String loginName;
	public boolean played;
	public String displayName, playerListName, customName;
	public int updates;
	public Inventory menu;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location = new Location(Bukkit.getWorlds().get(0), 0, 64, 0);
	private Location bedSpawn;
	private int totalExperience, level, food = 20;
	private double health = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean flying;

	public CraftPlayer(GameProfile profile) {
		handle = new EntityPlayer(profile);
		loginName = profile.getName();
	}

	/** A new login: the profile, and so the name, come fresh; the rest of the state stays. */
	public void login(GameProfile profile) {
		handle = new EntityPlayer(profile);
		loginName = profile.getName();
		displayName = playerListName = customName = null;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return handle.getProfile().getName();
	}

	@Override
	public UUID getUniqueId() {
		return handle.getProfile().getId();
	}

	@Override
	public boolean hasPlayedBefore() {
		return played;
	}

	@Override
	public void sendMessage(String message) {
		// The message is printed through the server object, prefixed with the login name and with
		// colour codes stripped; CraftBukkit sends it to the player's client.
		Bukkit.getServer().print("[" + loginName + "] " + ChatColor.stripColor(message));
	}

	@Override
	public InventoryView getOpenInventory() {
		return new InventoryView(menu != null ? menu : inventory, inventory);
	}

	@Override
	public void openInventory(Inventory inv) {
		// Only records and prints the menu; CraftBukkit opens a window on the client and returns
		// its view.
		menu = inv;
		sendMessage("menu \"" + inv.getTitle() + "\"");
		for (int slot = 0; slot < inv.getSize(); slot++) {
			if (inv.getItem(slot) != null) {
				sendMessage("  " + slot + ": " + inv.getItem(slot));
			}
		}
	}

	@Override
	public void closeInventory() {
		if (menu != null) {
			menu = null;
			sendMessage("menu closed");
		}
	}

	@Override
	public void updateInventory() {
		updates++;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location to) {
		// Always succeeds at once; CraftBukkit fires a teleport event that can cancel the move.
		location = to;
		return true;
	}

	@Override
	public int getTotalExperience() {
		return totalExperience;
	}

	@Override
	public void setTotalExperience(int exp) {
		totalExperience = exp;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public boolean isFlying() {
		return flying;
	}

	@Override
	public void setFlying(boolean value) {
		flying = value;
	}

	@Override
	public Location getBedSpawnLocation() {
		return bedSpawn;
	}

	@Override
	public void setBedSpawnLocation(Location to) {
		bedSpawn = to;
	}

	@Override
	public int getFoodLevel() {
		return food;
	}

	@Override
	public void setFoodLevel(int value) {
		food = value;
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double value) {
		// Any value is kept; CraftBukkit throws for health below 0 or above the maximum.
		health = value;
	}

	@Override
	public void setCustomName(String name) {
		customName = name;
	}

	@Override
	public void setPlayerListName(String name) {
		playerListName = name;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	/** Would make this player's client forget the other player; no client is there. */
	@Override
	public void hidePlayer(Player player) {
	}

	/** Would make this player's client spawn the other player again; no client is there. */
	@Override
	public void showPlayer(Player player) {
	}
}
