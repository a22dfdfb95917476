/* Stand-in for Minecraft's ServerCommandSource: who runs a command (a player, or the console without entity). */
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final class_1297 entity;
	private final class_3218 world;
	private final int level;

	public class_2168(MinecraftServer server, class_1297 entity, class_3218 world, int level) {
		this.server = server;
		this.entity = entity;
		this.world = world;
		this.level = level;
	}

	public boolean method_9259(int level) {
		return this.level >= level;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (entity instanceof class_3222 p) {
			return p;
		}
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	public class_1297 method_9228() {
		return entity;
	}

	public class_3218 method_9225() {
		return world;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/**
	 * Always delivers the message, whereas Minecraft skips silent sources and outputs that do not
	 * take feedback.
	 */
	public void method_45068(class_2561 message) {
		if (entity instanceof class_1657 p) {
			p.method_7353(message, false);
		} else {
			server.print("[Server] " + message);
		}
	}
}
