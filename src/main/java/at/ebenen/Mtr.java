/*
 * Connects a world to the mod's packet layer. load sends a list_data request with an empty body
 * and passes the parsed Model to a callback once the response arrives. updateStation wraps one
 * station JSON into an update request and calls the packet's outbound step directly.
 */
package at.ebenen;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.class_3218;

import org.mtr.core.data.ClientData;
import org.mtr.core.operation.ListDataResponse;
import org.mtr.core.operation.UpdateDataRequest;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.mapping.holder.MinecraftServer;
import org.mtr.mapping.holder.ServerPlayerEntity;
import org.mtr.mapping.holder.ServerWorld;
import org.mtr.mapping.holder.World;
import org.mtr.mod.Init;
import org.mtr.mod.packet.PacketRequestResponseBase;
import org.mtr.mod.packet.PacketUpdateData;

/** MTR-Kontakt über deren eigene Paket-Infrastruktur: Lesen via list_data, Schreiben via PacketUpdateData. */
final class Mtr {

	private Mtr() {
	}

	/** Leerer Anfrage-Inhalt für list_data. */
	private static final SerializedDataBase EMPTY = new SerializedDataBase() {
		@Override
		public void updateData(ReaderBase r) {
		}

		@Override
		public void serializeData(WriterBase w) {
		}
	};

	/** Asynchron: fordert list_data an und reicht das geparste Model weiter. */
	static void load(class_3218 world, Consumer<Model> then) {
		// load returns nothing itself; the Model reaches then only through the response handler,
		// where the parse also happens.
		Init.sendMessageC2S(
				"list_data",
				new MinecraftServer(world.method_8503()),
				new World(world),
				EMPTY,
				response -> then.accept(Model.parse(Utilities.getJsonObjectFromData(response))),
				ListDataResponse.class
		);
	}

	/** Schreibt EINE Station über PacketUpdateData (runServerOutbound per Reflexion aufgerufen). */
	static void updateStation(class_3218 world, JsonObject station) throws Exception {
		final JsonObject request = new JsonObject();
		final JsonArray stations = new JsonArray();
		// The request carries a stations array with exactly this one entry.
		stations.add(station);
		request.add("stations", stations);

		final UpdateDataRequest data = new UpdateDataRequest(new JsonReader(request), new ClientData());
		final PacketUpdateData packet = new PacketUpdateData(data);

		// Looked up by name and parameter types, then made accessible. If the name or signature
		// does not match, the exception propagates to the caller.
		final Method m = PacketRequestResponseBase.class.getDeclaredMethod("runServerOutbound", ServerWorld.class, ServerPlayerEntity.class);
		m.setAccessible(true);
		// The player argument is null.
		m.invoke(packet, new ServerWorld(world), null);
	}
}
