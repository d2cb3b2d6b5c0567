// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
		this.meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public ItemMeta getItemMeta() {
		// Gives the held meta itself, so edits apply at once; Bukkit gives a copy that only
		// setItemMeta applies.
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}

	/** The form a configuration file keeps. */
	public Map<String, Object> serialize() {
		// Bukkit writes "v", "type", "amount" only when it is not 1, and "meta"; these keys are
		// this class's own.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("name", meta.getDisplayName());
		map.put("lore", meta.getLore());
		if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwningPlayer() != null) {
			map.put("skull-owner", ((SkullMeta) meta).getOwningPlayer().getName());
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<?, ?> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
		item.meta.setDisplayName((String) map.get("name"));
		item.meta.setLore((List<String>) map.get("lore"));
		if (map.get("skull-owner") != null) {
			((SkullMeta) item.meta).setOwningPlayer(Bukkit.getOfflinePlayer((String) map.get("skull-owner")));
		}
		return item;
	}

	/** How the console shows the item. */
	@Override
	public String toString() {
		String text = type + (amount > 1 ? " x" + amount : "");
		if (meta.getDisplayName() != null) {
			text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
		}
		if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwningPlayer() != null) {
			text += " (head of " + ((SkullMeta) meta).getOwningPlayer().getName() + ")";
		}
		if (meta.getLore() != null) {
			text += " " + ChatColor.stripColor(String.join(" | ", meta.getLore()));
		}
		return text;
	}
}
