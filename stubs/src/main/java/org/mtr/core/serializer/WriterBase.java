/* Stand-in for MTR's WriterBase: writes serialized data into a JSON object. */
package org.mtr.core.serializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WriterBase {
	private final JsonObject json;

	public WriterBase(JsonObject json) {
		this.json = json;
	}

	public void writeArray(String key, JsonArray value) {
		json.add(key, value.deepCopy());
	}
}
