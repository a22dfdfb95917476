/* Stand-in for Minecraft's NbtCompound: named NBT values; a boolean is kept as it is. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
	final Map<String, Object> values = new HashMap<>();

	public void method_10556(String key, boolean value) {
		values.put(key, value);
	}

	public boolean method_10577(String key) {
		return values.get(key) instanceof Boolean b && b;
	}

	public void method_10566(String key, class_2520 element) {
		values.put(key, element);
	}
}
