/*
 * Stand-in for MTR's Init: keeps each world's stations and platforms by dimension id and answers
 * list_data with those of the request's world.
 */
package org.mtr.mod;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.class_1937;
import org.mtr.core.operation.ListDataResponse;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.mapping.holder.MinecraftServer;
import org.mtr.mapping.holder.World;

public final class Init {
	/** Dimension id → {"stations":[…],"platforms":[…]}. */
	public static final Map<String, JsonObject> WORLDS = new HashMap<>();

	private Init() {
	}

	/** The data of a world, empty until something is stored. */
	public static JsonObject data(class_1937 world) {
		return WORLDS.computeIfAbsent(world.method_27983().method_29177().toString(), k -> {
			final JsonObject data = new JsonObject();
			data.add("stations", new JsonArray());
			data.add("platforms", new JsonArray());
			return data;
		});
	}

	public static <T extends SerializedDataBase> void sendMessageC2S(String key, MinecraftServer minecraftServer, World world,
			SerializedDataBase request, Consumer<T> onResponse, Class<T> responseClass) {
		if (!key.equals("list_data")) {
			throw new IllegalArgumentException("Unknown message " + key);
		}
		onResponse.accept(responseClass.cast(new ListDataResponse(new JsonReader(data(world.world())))));
	}
}
