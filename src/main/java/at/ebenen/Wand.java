/*
 * A server-side tool for marking a cuboid. create builds the item tagged with ebenen_wand, isWand
 * recognises it by that flag, and register installs two click handlers and a tick handler. Clicks
 * store corners in a per-player Selection inside the shared selections map, keyed by UUID,
 * together with the dimension the corners belong to. Other code reads the selection through
 * selection(). The tick handler draws it as particles only while the tool is held in that same
 * dimension.
 */
package at.ebenen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.joml.Vector3f;

/** Stationsstab: Linksklick setzt Ecke 1, Rechtsklick Ecke 2 — beides am Server abgefangen; die Auswahl wird als Partikel-Umriss angezeigt. */
public final class Wand {

	/** Auswahl eines Spielers: Dimension und die beiden angeklickten Ecken. */
	public static final class Selection {
		/**
		 * corner() writes the dimension id string here and clears both corners whenever it
		 * changes.
		 */
		public String dimension;
		public class_2338 a, b;

		public boolean complete() {
			return a != null && b != null;
		}
	}

	/**
	 * Entries are created on a player's first click and never removed. The map is shared by the
	 * event handlers and selection().
	 */
	private static final Map<UUID, Selection> selections = new HashMap<>();

	/**
	 * A single particle value reused for every point outline draws.
	 */
	private static final class_2390 DUST = new class_2390(new Vector3f(0.35f, 0.9f, 1f), 1.2f);

	private Wand() {
	}

	public static class_1799 create() {
		final class_1799 stack = new class_1799(class_1802.field_8600);
		// This boolean entry is what isWand checks; the name and lore added below only affect
		// display.
		stack.method_7948().method_10556("ebenen_wand", true);
		stack.method_7977(class_2561.method_43470("Stationsstab")
				.method_27695(class_124.field_1075, class_124.field_1067)
				.method_27694(s -> s.method_10978(false)));
		final class_2487 display = stack.method_7911("display");
		final class_2499 lore = new class_2499();
		lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470("Linksklick: Ecke 1 · Rechtsklick: Ecke 2")
				.method_27692(class_124.field_1080).method_27694(s -> s.method_10978(false)))));
		lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470("dann /ebene station <Name>")
				.method_27692(class_124.field_1080).method_27694(s -> s.method_10978(false)))));
		display.method_10566("Lore", lore);
		return stack;
	}

	public static boolean isWand(class_1799 stack) {
		// Empty stacks and stacks without tag data are rejected before the flag is read.
		return !stack.method_7960() && stack.method_7969() != null && stack.method_7969().method_10577("ebenen_wand");
	}

	public static Selection selection(class_3222 p) {
		return selections.get(p.method_5667());
	}

	static void register() {
		// Linksklick: Ecke 1
		AttackBlockCallback.EVENT.register((player, world, hand, pos, dir) -> {
			if (!world.field_9236 && player instanceof class_3222 p && isWand(p.method_6047())) {
				corner(p, pos, true);
				return class_1269.field_5814;
			}
			return class_1269.field_5811;
		});

		// Rechtsklick mit der Haupthand: Ecke 2
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			if (!world.field_9236 && hand == class_1268.field_5808 && player instanceof class_3222 p && isWand(p.method_6047())) {
				corner(p, hit.method_17777(), false);
				return class_1269.field_5814;
			}
			return class_1269.field_5811;
		});

		// Alle 10 Ticks den Umriss zeigen, solange der Stab in derselben Dimension gehalten wird
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (server.method_3780() % 10 != 0) return;
			for (final class_3222 p : server.method_3760().method_14571()) {
				final Selection s = selections.get(p.method_5667());
				// Players with no selection, without the wand in hand, or in a different dimension
				// than the selection are skipped, so an outline never appears in another
				// dimension.
				if (s == null || !isWand(p.method_6047()) || !p.method_37908().method_27983().method_29177().toString().equals(s.dimension)) continue;
				outline(p.method_51469(), p, s);
			}
		});
	}

	private static void corner(class_3222 p, class_2338 pos, boolean first) {
		// The Selection is created on first use. A change of dimension clears both corners before
		// the new one is set, so one selection never mixes corners from two dimensions.
		final Selection s = selections.computeIfAbsent(p.method_5667(), k -> new Selection());
		final String dim = p.method_37908().method_27983().method_29177().toString();
		if (!dim.equals(s.dimension)) {
			s.a = null;
			s.b = null;
			s.dimension = dim;
		}
		if (first) s.a = pos.method_10062(); else s.b = pos.method_10062();
		// Inclusive block counts per axis: corners at x 2 and 5 give 4. The size hint appears only
		// once both corners exist.
		final String size = s.complete()
				? "  ·  Bereich " + (Math.abs(s.a.method_10263() - s.b.method_10263()) + 1) + " × " + (Math.abs(s.a.method_10264() - s.b.method_10264()) + 1) + " × " + (Math.abs(s.a.method_10260() - s.b.method_10260()) + 1) + "  →  /ebene station <Name>"
				: "";
		p.method_7353(class_2561.method_43470("Ecke " + (first ? 1 : 2) + ": " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + size)
				.method_27692(class_124.field_1075), true);
	}

	private static void outline(class_3218 world, class_3222 p, Selection s) {
		// Every stored selection has at least one corner, because corner() sets one right after
		// creating or clearing it. With only one corner, that corner alone gets a small puff of
		// particles.
		if (!s.complete()) {
			final class_2338 c = s.a != null ? s.a : s.b;
			world.method_14166(p, DUST, true, c.method_10263() + 0.5, c.method_10264() + 1.2, c.method_10260() + 0.5, 3, 0.2, 0.2, 0.2, 0);
			return;
		}
		final double x1 = Math.min(s.a.method_10263(), s.b.method_10263());
		final double y1 = Math.min(s.a.method_10264(), s.b.method_10264());
		final double z1 = Math.min(s.a.method_10260(), s.b.method_10260());
		// The +1 moves the box out to the far face of the highest blocks, so both end blocks lie
		// inside it.
		final double x2 = Math.max(s.a.method_10263(), s.b.method_10263()) + 1;
		final double y2 = Math.max(s.a.method_10264(), s.b.method_10264()) + 1;
		final double z2 = Math.max(s.a.method_10260(), s.b.method_10260()) + 1;

		// Abstand so, dass die längste Kante etwa 24 Schritte hat, mindestens aber 1 Block
		final double step = Math.max(1, Math.max(x2 - x1, Math.max(y2 - y1, z2 - z1)) / 24);
		// Each loop walks one axis and draws the four edges parallel to it, at the other two axes'
		// extremes. Points past the far end are not drawn, but the box corners are still covered
		// by the other loops' start points.
		for (double x = x1; x <= x2; x += step) for (final double y : new double[]{y1, y2}) for (final double z : new double[]{z1, z2})
			world.method_14166(p, DUST, true, x, y, z, 1, 0, 0, 0, 0);
		for (double y = y1; y <= y2; y += step) for (final double x : new double[]{x1, x2}) for (final double z : new double[]{z1, z2})
			world.method_14166(p, DUST, true, x, y, z, 1, 0, 0, 0, 0);
		for (double z = z1; z <= z2; z += step) for (final double x : new double[]{x1, x2}) for (final double y : new double[]{y1, y2})
			world.method_14166(p, DUST, true, x, y, z, 1, 0, 0, 0, 0);
	}

}
