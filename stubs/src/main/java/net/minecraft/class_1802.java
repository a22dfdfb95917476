/* Stand-in for Minecraft's Items: the one item the mod uses. */
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8600 = new class_1792();

	private class_1802() {
	}
}
