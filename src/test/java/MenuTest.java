/*
 * Drives GameInputListener's menu tables by key presses and checks where each command leads. It
 * covers moving into and out of menus with the item remembered, sound and volume reaching a
 * Player, the control mode surviving a save and restart, the yes/no resets, help text scrolling
 * and the seeded record tables. The MIDlet starts once and "Enable sound?" is answered yes; each
 * test begins on the main menu.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Menus, options, help pages, record tables and exit, driven by the phone's keys.
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.press(Phone.LEFT_SOFT); // "Enable sound?" yes
	}

	@Before
	public void mainMenu() {
		// Clears any scene left by an earlier test before the main menu is set.
		GameScreen.enterScene(-1, false);
		GameScreen.setScene(0);
		Phone.frames(1);
	}

	@Test
	public void fireOpensAnItemAndBackReturnsToItsParentAtTheSameItem() {
		Phone.press(Phone.DOWN);
		// Options is main item 1 (command 2). Its first row is menu 12, a type 7 option, so the
		// current menu becomes 12 with menu 2 as its parent.
		Phone.press(Phone.FIRE); // options; its first item is the sound option, shown inside it
		assertEquals(12, GameScreen.currentMenu);
		assertEquals(2, GameScreen.parentMenus[12]);
		Phone.press(Phone.DOWN);
		// Leaving the type 7 row makes the parent list current again.
		assertEquals(2, GameScreen.currentMenu);
		Phone.press(Phone.FIRE); // volume list
		assertEquals(22, GameScreen.currentMenu);
		// Menu 22's right soft key is command 39; the parent keeps item 1, volume, selected.
		Phone.press(Phone.RIGHT_SOFT); // back
		assertEquals(2, GameScreen.currentMenu);
		assertEquals(1, GameScreen.selectedOptions[2]);
		// Menu 2's right soft key is command 54, so the settings are saved before the main menu
		// returns with Options still selected.
		Phone.press(Phone.RIGHT_SOFT); // save and back
		assertEquals(0, GameScreen.currentMenu);
		assertEquals(1, GameScreen.selectedOptions[0]);
	}

	// a player whose volume control keeps the level it was given
	static int level = -1;

	/**
	 * getControl hands back this object as the VolumeControl, so every setLevel the game makes
	 * lands in the static level.
	 */
	static class RecordingPlayer implements Player, VolumeControl {
		public Control getControl(String type) { return type.equals("VolumeControl") ? this : null; }
		public int setLevel(int l) { level = l; return l; }
		public int getLevel() { return level; }
		public void setMute(boolean mute) {}
		public boolean isMuted() { return false; }
		public Control[] getControls() { return new Control[] {this}; }
		public void realize() {}
		public void prefetch() {}
		public void start() {}
		public void stop() {}
		public void deallocate() {}
		public void close() {}
		public long setMediaTime(long now) { return now; }
		public long getMediaTime() { return 0; }
		public int getState() { return STARTED; }
		public long getDuration() { return 0; }
		public String getContentType() { return "audio/x-wav"; }
		public void setLoopCount(int count) {}
		public void addPlayerListener(PlayerListener listener) {}
		public void removePlayerListener(PlayerListener listener) {}
	}

	@Test
	public void soundOffAndVolumeLevelsReachThePlayer() throws Exception {
		// currentPlayer is private, so reflection puts the recording player in its place.
		Field player = GameScreen.class.getDeclaredField("currentPlayer");
		player.setAccessible(true);
		player.set(null, new RecordingPlayer());
		GameScreen.setScene(2);
		// Sound is on, so FIRE steps the option to Off, command 31, which sets volume 0.
		Phone.press(Phone.FIRE); // sound: on -> off
		assertEquals(0, GameScreen.getVolume());
		GameScreen.setScene(22);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		player.set(null, new RecordingPlayer());
		// The third volume item runs command 34: volume 3, which reaches the player as level 100.
		Phone.press(Phone.FIRE); // high
		assertEquals(3, GameScreen.getVolume());
		assertEquals(100, level);
	}

	@Test
	public void controlModesAreChosenShownAndSavedAcrossARestart() {
		GameScreen.setScene(2);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN); // controls
		assertEquals(13, GameScreen.currentMenu);
		assertEquals(0, GameScreen.selectedOptions[13]);
		// The controls row shows menu 13 in place; FIRE steps from keypad to typing and RIGHT goes
		// on to the cursor.
		Phone.press(Phone.FIRE); // keypad -> typing
		assertEquals(1, GameScreen.inputMode);
		Phone.press(Phone.RIGHT);
		assertEquals(2, GameScreen.inputMode);
		Phone.press(Phone.RIGHT_SOFT); // command 54: save and back
		GameScreen.inputMode = 0; // as in a new start of the MIDlet
		// startUp's loadState(0) has to bring back the mode saved by command 54.
		Game.startUp();
		assertEquals(2, GameScreen.inputMode);
		assertEquals(2, GameScreen.selectedOptions[13]); // shown before the row is selected
	}

	@Test
	public void resetRecordsAndTutorialsAskFirst() {
		GameScreen.mainRecords[0] = 1;
		GameScreen.introShown = true;
		GameScreen.setScene(17);
		Phone.press(Phone.LEFT_SOFT); // yes: command 43
		// The reset writes back the seeded table, whose top score is 35000.
		assertEquals(35000, GameScreen.mainRecords[0]);
		GameScreen.setScene(16);
		Phone.press(Phone.LEFT_SOFT); // yes: command 44
		assertFalse(GameScreen.introShown);
		GameScreen.introShown = true;
		// Loading again shows the reset reached the record store, not just the field.
		GameScreen.loadState(0);
		assertFalse(GameScreen.introShown);
	}

	@Test
	public void helpPagesWrapAndScroll() {
		GameScreen.setScene(4);
		Phone.press(Phone.FIRE); // how to play
		assertEquals(9, GameScreen.currentMenu);
		// The page has more wrapped lines than fit on screen, so DOWN can scroll it.
		assertTrue(GameScreen.wrapLineCount > GameScreen.visibleLineCount);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertTrue(GameScreen.scrollOffset > 0);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(0, GameScreen.scrollOffset);
	}

	@Test
	public void recordTablesHoldTheSeededEntries() {
		GameScreen.setScene(3);
		Phone.press(Phone.FIRE);
		assertEquals(5, GameScreen.currentMenu);
		assertEquals(35000, GameScreen.mainRecords[0]);
		GameScreen.setScene(3);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(7, GameScreen.currentMenu);
		int[] word = new int[7];
		for (int i = 0; i < word.length; i++) {
			// Turns each stored char into a tile code, 'a' becoming 10, the reverse of
			// Board.letter.
			word[i] = GameScreen.scoreTableWords[i] - 'a' + 10;
		}
		assertTrue(GameScreen.isDictionaryWord(word, new int[9], GameScreen.scoreTableLengths[0]));
	}
}
