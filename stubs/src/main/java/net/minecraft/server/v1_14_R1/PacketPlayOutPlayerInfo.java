// Stand-in for the Minecraft 1.14 server internals, written for MultiAccounts: not the real server.
package net.minecraft.server.v1_14_R1;

/** Adds players to, or removes them from, a client's player list. */
public class PacketPlayOutPlayerInfo {
	public enum EnumPlayerInfoAction {
		ADD_PLAYER, REMOVE_PLAYER
	}

	public final EnumPlayerInfoAction action;
	public final EntityPlayer[] players;

	public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
		this.action = action;
		this.players = players;
	}
}
