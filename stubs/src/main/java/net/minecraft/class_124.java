/* Stand-in for Minecraft's Formatting: the colours and styles the mod uses, with their JSON names. */
package net.minecraft;

public enum class_124 {
	field_1054("yellow"), field_1060("green"), field_1061("red"), field_1063("dark_gray"), field_1065("gold"),
	field_1067("bold"), field_1068("white"), field_1075("aqua"), field_1080("gray");

	final String id;

	class_124(String id) {
		this.id = id;
	}
}
