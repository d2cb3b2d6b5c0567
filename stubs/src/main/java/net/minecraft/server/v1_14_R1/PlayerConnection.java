// Stand-in for the Minecraft 1.14 server internals, written for MultiAccounts: not the real server.
package net.minecraft.server.v1_14_R1;

import java.util.ArrayList;
import java.util.List;

/** The connection to a player's game client; no client is there, so packets are only kept. */
public class PlayerConnection {
	public final List<PacketPlayOutPlayerInfo> sent = new ArrayList<>();

	public void sendPacket(PacketPlayOutPlayerInfo packet) {
		sent.add(packet);
	}
}
