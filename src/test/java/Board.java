/*
 * Shows the tutorial-free board as text and finds by depth-first search every path of touching
 * cells that spells a listed word. It reads GameScreen's tiles and uses its neighbourMask and
 * isDictionaryWord, so its results follow the game's own rules. Cells are numbered row * 7 +
 * column over 8 rows.
 */
import java.util.ArrayList;
import java.util.List;

// Reads the board the game holds and finds the words that can be played on it.
final class Board {
	/**
	 * Set bits 49, 51, 53 and 55 are alternate cells of row 7; they are not part of the board and
	 * show as '.'.
	 */
	static final long OUTSIDE = 0xaa000000000000L;

	static char letter(int cell) {
		// Tile codes 10 to 35 stand for a to z, so code 10 gives 'a'.
		return (char) ('a' + GameScreen.tiles[cell] - 10);
	}

	static String show() {
		StringBuilder b = new StringBuilder();
		for (int row = 0; row < 8; row++) {
			for (int column = 0; column < 7; column++) {
				int cell = row * 7 + column;
				b.append((1L << cell & OUTSIDE) != 0 ? '.' : letter(cell));
			}
			b.append('\n');
		}
		return b.toString();
	}

	// every path of adjacent cells, of the given length, that spells a word of the list
	static List<int[]> words(int length) {
		List<int[]> found = new ArrayList<int[]>();
		for (int cell = 0; cell < 56; cell++) {
			if ((1L << cell & OUTSIDE) == 0) {
				search(new int[length], 0, cell, 0L, found);
			}
		}
		return found;
	}

	/**
	 * used travels by value down each branch, so a path never repeats a cell, while sibling
	 * branches still reuse it.
	 */
	private static void search(int[] path, int depth, int cell, long used, List<int[]> found) {
		path[depth] = cell;
		used |= 1L << cell;
		if (depth == path.length - 1) {
			int[] codes = new int[path.length];
			for (int i = 0; i < path.length; i++) {
				codes[i] = GameScreen.tiles[path[i]];
			}
			if (GameScreen.isDictionaryWord(codes, new int[9], codes.length)) {
				found.add(path.clone());
			}
			return;
		}
		long next = GameScreen.neighbourMask(cell) & ~used;
		for (int other = 0; other < 56; other++) {
			if ((next & 1L << other) != 0) {
				search(path, depth + 1, other, used, found);
			}
		}
	}

	static String spell(int[] path) {
		StringBuilder b = new StringBuilder();
		for (int cell : path) {
			b.append(letter(cell));
		}
		return b.toString();
	}
}
