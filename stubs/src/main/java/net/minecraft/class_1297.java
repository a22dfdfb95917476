/* Stand-in for Minecraft's Entity: its UUID, world and block position. */
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final UUID uuid = UUID.randomUUID();
	public class_1937 world;
	public int x, y, z;

	public UUID method_5667() {
		return uuid;
	}

	public class_1937 method_37908() {
		return world;
	}

	public int method_31477() {
		return x;
	}

	public int method_31478() {
		return y;
	}

	public int method_31479() {
		return z;
	}
}
