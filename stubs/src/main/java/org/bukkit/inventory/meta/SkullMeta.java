// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** The meta of a PLAYER_HEAD: whose head it shows. */
public class SkullMeta extends ItemMeta {
	private OfflinePlayer owner;

	public OfflinePlayer getOwningPlayer() {
		return owner;
	}

	public boolean setOwningPlayer(OfflinePlayer owner) {
		this.owner = owner;
		return true;
	}
}
