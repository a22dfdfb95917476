/* Stand-in for Minecraft's ServerPlayerEntity: its permission level and the particles sent to it. */
package net.minecraft;

public class class_3222 extends class_1657 {
	public int permissionLevel;
	/** Particles sent since the last report, and the box they span: min x, y, z, then max x, y, z. */
	public int particles;
	public final double[] box = new double[6];

	public class_3222(class_3218 world, String name, int permissionLevel) {
		super(name);
		this.world = world;
		this.permissionLevel = permissionLevel;
	}

	public class_3218 method_51469() {
		return (class_3218) world;
	}
}
