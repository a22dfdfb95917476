/* Stand-in for Minecraft's RegistryKey: here the key of a world. */
package net.minecraft;

public record class_5321(class_2960 value) {
	public class_2960 method_29177() {
		return value;
	}
}
