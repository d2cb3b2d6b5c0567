// Stand-in for the Minecraft 1.14 server internals, written for MultiAccounts: not the real server.
package net.minecraft.server.v1_14_R1;

/** The connection to a player's game client; no client is there, so packets go nowhere. */
public class PlayerConnection {
	public void sendPacket(PacketPlayOutPlayerInfo packet) {
	}
}
