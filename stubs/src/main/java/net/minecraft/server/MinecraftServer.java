/* Stand-in for Minecraft's server: its worlds, players and tick count, and the output it shows. */
package net.minecraft.server;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
	private final Map<String, class_3218> worlds = new HashMap<>();
	private final class_3324 players = new class_3324();
	private final PrintStream out;
	private int ticks;

	public MinecraftServer(PrintStream out, String... dimensions) {
		this.out = out;
		for (final String dimension : dimensions) {
			worlds.put(dimension, new class_3218(this, dimension));
		}
	}

	public class_3218 method_30002() {
		return world("minecraft:overworld");
	}

	public int method_3780() {
		return ticks;
	}

	public class_3324 method_3760() {
		return players;
	}

	public class_3218 world(String dimension) {
		// An unknown dimension throws here, while Minecraft's getWorld returns null.
		return Objects.requireNonNull(worlds.get(dimension), () -> "No world " + dimension);
	}

	/** One server tick, which Fabric API's END_SERVER_TICK ends. */
	public void tick() {
		ticks++;
		// Unlike Minecraft, START_SERVER_TICK never fires and no world ticks.
		ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
	}

	public void print(String line) {
		out.println(line);
	}
}
