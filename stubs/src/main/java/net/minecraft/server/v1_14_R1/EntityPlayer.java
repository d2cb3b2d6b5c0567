// Stand-in for the Minecraft 1.14 server internals, written for MultiAccounts: not the real server.
package net.minecraft.server.v1_14_R1;

import com.mojang.authlib.GameProfile;

public class EntityPlayer {
	private final GameProfile profile;
	public PlayerConnection playerConnection = new PlayerConnection();

	public EntityPlayer(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return profile;
	}
}
