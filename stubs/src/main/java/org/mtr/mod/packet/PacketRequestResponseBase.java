/* Stand-in for MTR's request packet: run on the server, it stores the request's stations in that world. */
package org.mtr.mod.packet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.tool.Utilities;
import org.mtr.mapping.holder.ServerPlayerEntity;
import org.mtr.mapping.holder.ServerWorld;
import org.mtr.mod.Init;

public abstract class PacketRequestResponseBase {
	private final SerializedDataBase request;

	protected PacketRequestResponseBase(SerializedDataBase request) {
		this.request = request;
	}

	/** Each station's fields go into the stored station with its id, or it is added when none has it. */
	protected void runServerOutbound(ServerWorld serverWorld, ServerPlayerEntity player) {
		final JsonObject data = Init.data(serverWorld.world());
		for (final JsonElement element : Utilities.getJsonObjectFromData(request).getAsJsonArray("stations")) {
			final JsonObject station = element.getAsJsonObject();
			JsonObject stored = null;
			for (final JsonElement s : data.getAsJsonArray("stations")) {
				if (s.getAsJsonObject().get("id").getAsLong() == station.get("id").getAsLong()) {
					stored = s.getAsJsonObject();
					break;
				}
			}
			if (stored == null) {
				data.getAsJsonArray("stations").add(station);
			} else {
				for (final Map.Entry<String, JsonElement> field : station.entrySet()) {
					stored.add(field.getKey(), field.getValue());
				}
			}
		}
	}
}
