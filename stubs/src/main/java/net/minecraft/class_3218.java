/* Stand-in for Minecraft's ServerWorld: particles are counted for their viewer instead of drawn. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	public class_3218(MinecraftServer server, String dimension) {
		super(server, dimension);
	}

	/**
	 * Nothing is sent, unlike Minecraft: the viewer's particle count and box only grow.
	 */
	public void method_14166(class_3222 viewer, class_2390 particle, boolean force, double x, double y, double z,
			int count, double dx, double dy, double dz, double speed) {
		final double[] at = {x, y, z};
		for (int i = 0; i < 3; i++) {
			viewer.box[i] = viewer.particles == 0 ? at[i] : Math.min(viewer.box[i], at[i]);
			viewer.box[i + 3] = viewer.particles == 0 ? at[i] : Math.max(viewer.box[i + 3], at[i]);
		}
		viewer.particles += count;
	}
}
