/*
 * Stand-in for the Minecraft dedicated server with the Fabric loader: loads every mod's `main`
 * entrypoints from fabric.mod.json, builds the command tree, starts a server with the overworld and
 * the nether and one operator "Spieler" at 0 64 0 in the overworld, loads the overworld's MTR data
 * from the JSON file named as first argument, then plays each line of standard input (see README).
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.mtr.mod.Init;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		for (final URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				// Each entry must be a class-name string with a public no-argument constructor;
				// Fabric also accepts objects that name a language adapter, and those fail here.
				for (final JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
						.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
					((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
				}
			}
		}
		final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		// Fabric passes a registry access and an environment, but this stub passes null for both.
		CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null, null));

		final MinecraftServer server = new MinecraftServer(new PrintStream(System.out, true, StandardCharsets.UTF_8),
				"minecraft:overworld", "minecraft:the_nether");
		final class_3222 player = new class_3222(server.method_30002(), "Spieler", 4);
		player.y = 64;
		server.method_3760().method_14571().add(player);
		try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
			Init.WORLDS.put("minecraft:overworld", JsonParser.parseReader(reader).getAsJsonObject());
		}

		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			final String typed = line.strip();
			final String[] words = typed.split(" +");
			try {
				switch (words[0]) {
					case "" -> {
					}
					case "tp" -> {
						player.x = Integer.parseInt(words[1]);
						player.y = Integer.parseInt(words[2]);
						player.z = Integer.parseInt(words[3]);
					}
					case "dim" -> player.world = server.world(words[1]);
					case "attack" -> {
						for (final AttackBlockCallback l : AttackBlockCallback.EVENT.listeners()) {
							if (l.interact(player, player.world, class_1268.field_5808, pos(words), null) != class_1269.field_5811) {
								break;
							}
						}
					}
					case "use" -> {
						for (final UseBlockCallback l : UseBlockCallback.EVENT.listeners()) {
							if (l.interact(player, player.world, class_1268.field_5808, new class_3965(pos(words))) != class_1269.field_5811) {
								break;
							}
						}
					}
					case "op" -> player.permissionLevel = Integer.parseInt(words[1]);
					case "tick" -> {
						for (int i = Integer.parseInt(words[1]); i > 0; i--) {
							server.tick();
						}
						final double[] b = player.box;
						server.print("particles for " + player.name + ": " + player.particles + (player.particles == 0 ? ""
								: " from " + b[0] + " " + b[1] + " " + b[2] + " to " + b[3] + " " + b[4] + " " + b[5]));
						player.particles = 0;
					}
					default -> {
						final boolean chat = typed.startsWith("/");
						final class_2168 source = chat ? new class_2168(server, player, player.method_51469(), player.permissionLevel)
								: new class_2168(server, null, server.method_30002(), 4);
						try {
							dispatcher.execute(typed.substring(chat ? 1 : 0), source);
						} catch (CommandSyntaxException e) {
							source.method_45068(class_2561.method_43470(e.getMessage()));
						}
					}
				}
			} catch (RuntimeException e) {
				server.print("Error: " + e.getMessage());
			}
		}
	}

	private static class_2338 pos(String[] words) {
		return new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}
}
