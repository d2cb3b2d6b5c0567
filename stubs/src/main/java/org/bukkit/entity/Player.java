// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends OfflinePlayer, CommandSender {
	@Override
	String getName();

	InventoryView getOpenInventory();

	/**
	 * Bukkit's version returns the opened InventoryView; this one returns nothing.
	 */
	void openInventory(Inventory inventory);

	void closeInventory();

	void updateInventory();

	PlayerInventory getInventory();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	int getTotalExperience();

	void setTotalExperience(int exp);

	int getLevel();

	void setLevel(int level);

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	boolean isFlying();

	void setFlying(boolean value);

	Location getBedSpawnLocation();

	void setBedSpawnLocation(Location location);

	int getFoodLevel();

	void setFoodLevel(int value);

	double getHealth();

	void setHealth(double health);

	void setCustomName(String name);

	void setPlayerListName(String name);

	void setDisplayName(String name);

	void hidePlayer(Player player);

	void showPlayer(Player player);
}
