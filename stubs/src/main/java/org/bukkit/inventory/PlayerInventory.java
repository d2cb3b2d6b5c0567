// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.inventory;

/** 36 slots, and four of armour. */
public class PlayerInventory extends Inventory {
	private final Inventory armor = new Inventory(4, "Armor");

	public PlayerInventory() {
		super(36, "Crafting");
	}

	/** Empties the inventory and the armour. */
	@Override
	public void clear() {
		super.clear();
		armor.clear();
	}

	public ItemStack[] getArmorContents() {
		return armor.getContents();
	}

	public void setArmorContents(ItemStack[] items) {
		armor.setContents(items);
	}
}
