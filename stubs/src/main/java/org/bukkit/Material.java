// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit;

public enum Material {
	PLAYER_HEAD, BARRIER, EMERALD, PAPER, RED_STAINED_GLASS_PANE, DIAMOND, STONE
}
