/*
 * Checks that real words are found and near-misses are rejected, by encoding each word as letter
 * codes and asking GameScreen directly; Phone.start runs once beforehand.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The packed word list "/d" looked up through GameScreen's own search, as the board does.
public class WordListTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	static boolean isWord(String word) {
		// "qu" is folded to a single q, so "queen" is looked up as four codes.
		String folded = word.replaceAll("qu", "q");
		int[] codes = new int[folded.length()];
		for (int i = 0; i < codes.length; i++) {
			// Letters map to codes starting at 10 for 'a', so "cat" becomes 12, 10, 29.
			codes[i] = 10 + folded.charAt(i) - 'a';
		}
		return GameScreen.isDictionaryWord(codes, new int[9], codes.length);
	}

	@Test
	public void wordsOfEveryLengthAreFound() {
		assertTrue(isWord("cat"));
		assertTrue(isWord("tile"));
		assertTrue(isWord("house"));
		assertTrue(isWord("letters"));
		assertTrue(isWord("queen"));
	}

	@Test
	public void nonWordsAreRejected() {
		assertFalse(isWord("xqz"));
		assertFalse(isWord("tilx"));
		assertFalse(isWord("housz"));
		assertFalse(isWord("letterst"));
	}
}
