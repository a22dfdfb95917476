/* Stand-in for MTR's ReaderBase: where serialized data is read from. */
package org.mtr.core.serializer;

import com.google.gson.JsonArray;

public abstract class ReaderBase {
	/** The array under key, empty when there is none. */
	public abstract JsonArray readArray(String key);
}
