/* Stand-in for MTR's JsonReader: reads serialized data from a JSON object. */
package org.mtr.core.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonReader extends ReaderBase {
	private final JsonObject json;

	public JsonReader(JsonObject json) {
		this.json = json;
	}

	@Override
	public JsonArray readArray(String key) {
		return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
	}
}
