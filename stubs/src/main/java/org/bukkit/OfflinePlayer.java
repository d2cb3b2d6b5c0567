// Stand-in for the Minecraft 1.14 server (Bukkit API), written for MultiAccounts: not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();
}
