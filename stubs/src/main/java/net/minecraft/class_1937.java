/* Stand-in for Minecraft's World: its server and dimension key; always the server side here. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
	public boolean field_9236;
	private final MinecraftServer server;
	private final class_5321 key;

	public class_1937(MinecraftServer server, String dimension) {
		this.server = server;
		this.key = new class_5321(new class_2960(dimension));
	}

	public class_5321 method_27983() {
		return key;
	}

	public MinecraftServer method_8503() {
		return server;
	}
}
