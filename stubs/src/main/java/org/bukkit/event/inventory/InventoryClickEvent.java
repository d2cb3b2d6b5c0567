// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click on a slot of a player's open view. Raw slots count the menu's slots first, then the
 * player's own inventory: its 27 upper slots (9 to 35), then the hotbar (0 to 8).
 */
public class InventoryClickEvent {
	private final InventoryView view;
	private final Player who;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, Player who, int rawSlot) {
		this.view = view;
		this.who = who;
		this.rawSlot = rawSlot;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getClickedInventory() {
		return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
	}

	/** The slot in the clicked inventory. */
	public int getSlot() {
		int own = rawSlot - view.getTopInventory().getSize();
		return own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory().getItem(getSlot());
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
