/* Stand-in for Minecraft's ItemStack: an item with its NBT; a stack without item is empty. */
package net.minecraft;

public class class_1799 {
	private final class_1792 item;
	private class_2487 nbt;

	public class_1799(class_1792 item) {
		this.item = item;
	}

	public class_2487 method_7948() {
		if (nbt == null) {
			nbt = new class_2487();
		}
		return nbt;
	}

	public class_1799 method_7977(class_2561 name) {
		method_7911("display").method_10566("Name", class_2519.method_23256(class_2561.class_2562.method_10867(name)));
		return this;
	}

	public class_2487 method_7911(String key) {
		final class_2487 tag = method_7948();
		if (!(tag.values.get(key) instanceof class_2487)) {
			tag.method_10566(key, new class_2487());
		}
		return (class_2487) tag.values.get(key);
	}

	/**
	 * Only a null item counts as empty here; Minecraft's also counts air and counts below one.
	 */
	public boolean method_7960() {
		return item == null;
	}

	public class_2487 method_7969() {
		return nbt;
	}
}
