/* Stand-in for MTR's Utilities: serialized data as JSON. */
package org.mtr.core.tool;

import com.google.gson.JsonObject;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public final class Utilities {
	private Utilities() {
	}

	public static JsonObject getJsonObjectFromData(SerializedDataBase data) {
		final JsonObject json = new JsonObject();
		data.serializeData(new WriterBase(json));
		return json;
	}
}
