/* Stand-in for Minecraft's ActionResult: SUCCESS ends a click, PASS hands it on. */
package net.minecraft;

public enum class_1269 {
	field_5814, field_5811
}
