// Menu tables of GameScreen: 28 menus, ids 0..27. Label ids refer to the strings file "/t".
// Commands (GameScreen handleCommand): below 28 open that menu; 28/29 play classic/timed;
// 30 exit; 31-34 volume 0-3; 35/36/53 keypad/typing/cursor controls; 37 Game.runExtraCommand;
// 38 quit to the main menu; 39 back; 40 save settings and back to the game; 41/42 sound yes/no;
// 43 reset records; 44 reset tutorials; 45/46 continue classic/timed; 47/48 new classic/timed;
// 49 nothing; 50 back to the game; 51/52 tutorial 1/2; 54 save settings and back;
// 55 back and Game.exitMenu.
interface GameInputListener {
	// menu types: 1 main-menu sign, 2 button list, 3 score table, 4 word table, 5/6 text page,
	// 7 option shown inside its parent list, 8 settings list, 9 black screen with one line,
	// 10 card with text (yes/no), 11 card with text
	int[] menuTypes = {
			1, 2, 8, 2, 2, 3, 3, 4, 4, 5,
			6, 10, 7, 7, 8, 9, 10, 10, 2, 2,
			10, 6, 2, 6, 6, 6, 10, 9 };

	// draw flags: 0x01 menu backdrop, 0x10 as the parent menu, 0x20 black, 0x40 game behind
	int[] menuFlags = {
			0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x10,
			0x10, 0x01, 0x10, 0x10, 0x40, 0x20, 0x01, 0x01, 0x01, 0x01,
			0x10, 0x10, 0x10, 0x10, 0x10, 0x10, 0x01, 0x20 };

	// title label of each menu (for a type 7 menu: the name of the option)
	int[] menuTitles = {
			30, 5, 6, 8, 7, 11, 12, 26, 27, 22,
			23, 10, 13, 16, 41, 13, 20, 21, 11, 12,
			30, 16, 50, 7, 7, 7, 9, 31 };

	// main menu: Play, Options, Help, Records, About, Exit
	int[] defaultMainTexts = { 5, 6, 7, 8, 9, 10 };
	/**
	 * Runs in step with defaultMainTexts: Play opens menu 1, Options menu 2, Help menu 4, Records
	 * menu 3, About menu 26 and Exit menu 11, the "quit the game?" card. Help and Records swap
	 * their order here because their menu ids are 4 and 3. Exit does not end the MIDlet by itself;
	 * only the left soft key of menu 11 (command 30) does.
	 */
	int[] defaultMainCommands = { 1, 2, 4, 3, 26, 11 };

	// sound option (menu 12): Off, On
	int[] soundOptionTexts = { 14, 15 };
	/**
	 * Off runs command 31 (volume 0) and On runs command 32 (volume 1), so turning sound on always
	 * sets the lowest volume. The volume list, menu 22, sets levels 1 to 3 with commands 32 to 34.
	 * Menu 12 is type 7: it is drawn inside its parent list, menu 2, and its own soft keys are 49
	 * because the parent's keys are used.
	 */
	int[] soundOptionCommands = { 31, 32 };

	// label of each item (types 3-6, 9-11: [0] is the body text or its label)
	int[][] menuTexts = {
			defaultMainTexts,           // 0 main menu
			{ 11, 12 },                 // 1 play: classic, timed
			{ 13, 50, 16, 20, 21 },     // 2 options: sound, volume, controls, reset tutorials, reset records
			{ 11, 12, 26, 27 },         // 3 records
			{ 22, 23, 16, 24, 25, 48 }, // 4 help
			{ 11 },                     // 5 classic records
			{ 12 },                     // 6 timed records
			{ 26 },                     // 7 best words
			{ 27 },                     // 8 longest words
			{ 37 },                     // 9 how to play
			{ 38 },                     // 10 scoring
			{ 33 },                     // 11 quit the game?
			soundOptionTexts,           // 12 sound option: off, on
			{ 17, 18, 19 },             // 13 controls option: keypad, typing, cursor
			{ 28, 13, 16, 22, 30 },     // 14 pause menu in the game
			{ 32 },                     // 15 enable sound? (first menu at start)
			{ 34 },                     // 16 reset tutorials?
			{ 35 },                     // 17 delete records?
			{ 28, 29 },                 // 18 classic: continue, new game
			{ 28, 29 },                 // 19 timed: continue, new game
			{ 36 },                     // 20 quit to the main menu?
			{ 40 },                     // 21 controls text
			{ 51, 52, 53 },             // 22 volume: low, medium, high
			{ 37 },                     // 23 spare
			{ 37 },                     // 24 spare
			{ 37 },                     // 25 spare
			{ 39 },                     // 26 about
			{ 31 } };                   // 27 paused (interruption)

	// command of each item, run by fire
	int[][] menuCommands = {
			defaultMainCommands,
			{ 28, 29 },
			{ 12, 22, 13, 16, 17 },
			{ 5, 6, 7, 8 },
			{ 9, 10, 21, 51, 52, 37 },
			{ 49 }, { 49 }, { 49 }, { 49 }, { 49 }, { 49 }, { 49 },
			soundOptionCommands,
			{ 35, 36, 53 },
			{ 40, 12, 13, 9, 20 },
			{ 49 }, { 49 }, { 49 },
			{ 45, 47 },
			{ 46, 48 },
			{ 49 }, { 49 },
			{ 32, 33, 34 },
			{ 49 }, { 49 }, { 49 }, { 49 }, { 49 } };

	// right soft key (type 7 menus use their parent's)
	int[] rightSoftKeyCommands = {
			11, 39, 54, 39, 39, 39, 39, 39, 39, 39,
			39, 39, 49, 49, 40, 42, 39, 39, 39, 39,
			39, 39, 39, 39, 39, 39, 55, 50 };
	// left soft key (works only where an action is shown on the left: types 9 and 10 = yes)
	int[] leftSoftKeyCommands = {
			49, 49, 49, 49, 49, 49, 49, 49, 49, 49,
			49, 30, 49, 49, 49, 41, 44, 43, 49, 49,
			38, 49, 49, 49, 49, 49, 49, 49 };
}
