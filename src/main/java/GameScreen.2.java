import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
	static Graphics screenGraphics;
	static GameScreen instance;
	static int frameCount;
	static boolean paused = false;
	static boolean repaintNeeded = false;
	static boolean running = true;
	static String statusText = "";
	static Image[] sprites = new Image[311];
	static String[] strings = new String[182];
	static int canvasWidth;
	static int canvasHeight;
	static int[] layoutX = new int[4];
	static int[] layoutY = new int[4];
	static char[] scoreChars = new char[9];
	static final int[] FONT_SIZES = {8, 0, 16};
	static final int[] FONT_STYLES = {0, 1, 2, 4};
	static final int[] FONT_FACES = {0, 32, 64};
	static Font defaultFont = Font.getDefaultFont();
	static Font[] customFonts;
	static String[] fontGlyphData;
	static String[] fontCharRanges;
	static int[] fontImageIds;
	static int[] fontHeights;
	static int[] customFontColors;
	static boolean[] fontUpperCase;
	static int fontCount;
	static int customFontCount;
	static int pageIndex;
	static int keyHoldCount;
	static int heldKey;
	static int scrollOffset = 0;
	static int keyState;
	static int previousKey;
	static int typedChar;
	static int state = -1;
	static int gameMode = -1;
	static int stateTicks;
	static final int[] hiScores = new int[6];
	static final int[] hiLevels = new int[6];
	static final int[] hiWorlds = new int[6];
	static final int[] hiWeapons = new int[6];
	static char[] altTableNames = new char[40];
	static int[] altTableNameLengths = {};
	static char[] tableNames = new char[40];
	static int[] tableScores = {};
	static int[] tableNameLengths = {};
	static boolean playedModeOne = false;
	static boolean playedModeZero = false;
	static boolean introShown = false;
	static boolean secondIntroShown = false;
	static boolean secondIntroSkipped = false;
	static boolean introSkipped = false;
	static boolean continuingGame = false;
	static int hintDelay = 0;
	static int scaleSmall;
	static int scaleMedium;
	static int scaleLarge;
	static int scaleStep;
	static int resultCount;
	static char[] nameBuffer = new char[9];
	static boolean pendingNotice;
	static boolean pendingBonusNotice;
	static char[] codeChars = new char[5];
	static long availableMask = 0L;
	static final long[] timers = new long[9];
	static int bonusCount = 0;
	static long extraMask = 0L;
	static final long[] masks = new long[17];
	static final int[] cellValues = new int[56];
	static final int[] cellCounts = new int[56];
	static int[] cellData = new int[56];
	static int level = 0;
	static boolean levelComplete = false;
	static int stage = 0;
	static int score = 0;
	static int savedScore = 0;
	static int[] slotValues = new int[9];
	static int[] rowValues = new int[""
			.length()];
	static int[] columnValues = new int[""
			.length()];
	static boolean gameOver;
	static long pendingDelay;
	static boolean pendingFinish;
	static char[] inputChars = new char[9];
	static Image backImage = null;
	static Graphics backGraphics;
	static Graphics overlayGraphics;
	static boolean clearRequested = false;
	static long savedMask = 0L;
	static int speed = 2;
	static int savedStage = 0;
	static int resultIndex;
	static int resultOffset;
	static int cursorIndex;
	static int transitionFlag = -1;
	static int offsetX = 0;
	static int offsetY = 0;
	static int flashTimer = 0;
	static int menuIndex;
	static int animationCount = 0;
	private static int[] orderTable = {};
	static StringBuffer codeBuffer = new StringBuffer(5);
	static int dialogType = -1;
	static long pendingTimer = 0L;
	static int dialogChoice = -1;

	static int validBase36Char(int c) {
		for (int i = 0; i < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++i) {
			if (c == "0123456789abcdefghijklmnopqrstuvwxyz".charAt(i)) {
				return c;
			}
		}

		return 0;
	}

	static void loadFonts() {
		try {
			Runtime.getRuntime().gc();



			InputStream resourceStream = "".getClass().getResourceAsStream("");
			DataInputStream stream = new DataInputStream(resourceStream);



			fontCount = stream.readByte() & 255;
			if (fontCount > 0) {


				fontGlyphData = new String[fontCount];
				fontCharRanges = new String[fontCount];

				fontHeights = new int[fontCount];
				fontUpperCase = new boolean[fontCount];
				fontImageIds = new int[fontCount];

				for (int i = 0; i < fontCount; ++i) {

					fontImageIds[i] = stream.readShort() & 65535;

					fontHeights[i] = stream.readByte() & 255;
					fontUpperCase[i] = (stream.readByte() & 255) != 0;
					fontGlyphData[i] = stream.readUTF();
					fontCharRanges[i] = stream.readUTF();
				}
			}



			customFontCount = stream.readByte() & 255;
			if (customFontCount > 0) {
				customFonts = new Font[customFontCount];
				customFontColors = new int[customFontCount];


				for (int i = 0; i < customFontCount; ++i) {

					int size = 0;
					byte flag = stream.readByte();
					for (int j = 0; j < FONT_SIZES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							size = FONT_SIZES[j];
							break;
						}
					}

					int style = 0;
					flag = stream.readByte();
					for (int j = 0; j < FONT_STYLES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							style |= FONT_STYLES[j];
						}
					}

					int face = 0;
					flag = stream.readByte();
					for (int j = 0; j < FONT_FACES.length; ++j) {
						if ((flag & (1 << j)) != 0) {
							face = FONT_FACES[j];
							break;
						}
					}


					customFontColors[i] = stream.readInt();

					customFonts[i] = Font.getFont(face, style, size);
				}
			}

			stream.close();
			resourceStream = null;
			stream = null;

			Runtime.getRuntime().gc();
		} catch (Exception e) {
		}

	}

	// Index of the char's glyph record (x offset, y offset, width) in the font data, or -1.
	private static int findCharRange(char w, int fontNum) {
		if (fontUpperCase[fontNum] && (w != '\u00df')) {
			w = Character.toUpperCase(w);
		}

		String ranges = fontCharRanges[fontNum];
		int len = ranges.length();
		int drawPoint = 0;

		for (int i = 0; i < len; i += 2) {
			char range1 = ranges.charAt(i);
			char range2 = ranges.charAt(i + 1);
			if ((w >= range1) && (w <= range2)) {
				return (drawPoint + w - range1) * 3;
			}

			drawPoint += range2 - range1 + 1;
		}
		return -1;
	}

	static int getFontHeight(int fontNum) {
		return (fontNum < fontCount) ? fontHeights[fontNum] : customFonts[fontNum - fontCount].getHeight();
	}

	static int getCharWidth(char w, int fontNum, boolean hasQuCombo) {
		int wx = 0;
		if (fontNum < fontCount) {
			int charNumber = findCharRange(w, fontNum);
			if (charNumber >= 0) {
				wx = fontGlyphData[fontNum].charAt(charNumber + 2);
			} else {
				wx = defaultFont.charWidth(w);
			}
		} else {
			wx = customFonts[fontNum - fontCount].charWidth(w);
		}
		if (hasQuCombo && (Character.toLowerCase(w) == 'q')) {
			wx += getCharWidth('u', fontNum, hasQuCombo);
		}
		return wx;
	}

	static int getCharsWidth(char[] ch, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(ch[i], fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getStringWidth(String w, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = w.length();
		for (int i = 0; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getBufferWidth(StringBuffer w, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = w.length();
		for (int i = 0; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getSubstringWidth(String w, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int getSubBufferWidth(StringBuffer w, int offset, int len, int fontNum, boolean hasQuCombo) {
		int nw = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			nw += getCharWidth(w.charAt(i), fontNum, hasQuCombo);
		}
		return nw;
	}

	static int drawChar(Graphics g, char ch, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		if (fontNum < fontCount) {
			int charNumber = findCharRange(ch, fontNum);
			if (charNumber >= 0) {
				width = fontGlyphData[fontNum].charAt(charNumber + 2);

				int cx = g.getClipX();
				int cy = g.getClipY();
				int cw = g.getClipWidth();
				int ch2 = g.getClipHeight();

				g.clipRect(fx, fy, width, fontHeights[fontNum]);
				drawSprite(g, fontImageIds[fontNum], fx - fontGlyphData[fontNum].charAt(charNumber + 0), fy -
										 fontGlyphData[fontNum].charAt(charNumber + 1), Graphics.TOP | Graphics.LEFT);

				g.setClip(cx, cy, cw, ch2);
			} else {
				g.setFont(defaultFont);
				g.drawChar(ch, fx, fy, Graphics.TOP | Graphics.LEFT);
				width = defaultFont.charWidth(ch);
			}
		} else {
			int customFontNum = fontNum - fontCount;
			Font f = customFonts[customFontNum];
			g.setFont(f);
			if (customFontColors[customFontNum] >= 0) {
				g.setColor(customFontColors[customFontNum]);
			}

			g.drawChar(ch, fx, fy, Graphics.TOP | Graphics.LEFT);
			width = f.charWidth(ch);
		}

		if (hasQuCombo && (Character.toLowerCase(ch) == 'q')) {
			width += drawChar(g, 'u', fx + width, fy, fontNum, false);
		}

		return width;
	}

	static int drawChars(Graphics g, char[] ch, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, ch[i], fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static int drawString(Graphics g, String s, int fx, int fy, int fontNum, boolean hasQuCombo) {
		return drawSubString(g, s, 0, s.length(), fx, fy, fontNum, hasQuCombo);
	}

	static int drawSubString(Graphics g, String s, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, s.charAt(i), fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static int drawSubBuffer(Graphics g, StringBuffer s, int offset, int len, int fx, int fy, int fontNum, boolean hasQuCombo) {
		int width = 0;
		int nlen = offset + len;
		for (int i = offset; i < nlen; ++i) {
			width += drawChar(g, s.charAt(i), fx + width, fy, fontNum, hasQuCombo);
		}

		return width;
	}

	static long parseBase36Mask(StringBuffer buf, int length) {
		long mask = 0L;
		for (int i = 0; i < length; ++i) {
			int bit = 0;
			boolean found = false;
			for (; bit < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++bit) {
				if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(bit) == buf.charAt(i)) {
					found = true;
					break;
				}
			}

			if (found) {
				mask |= 1L << bit;
			}
		}

		return mask;
	}

	static long charBase36Mask(char ch) {
		long mask = 0L;
		boolean found = false;
		int bit = 0;
		for (; bit < "0123456789abcdefghijklmnopqrstuvwxyz".length(); ++bit) {
			if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(bit) == ch) {
				found = true;
				break;
			}
		}
		if (found) {
			mask |= 1L << bit;
		}

		return mask;
	}

	static void resetProgress() {
		// every cell outside the reserved bits starts out available
		for (int i = 0; i < 56; ++i) {
			if ((1L << i & 0xaa000000000000L) == 0L) {
				availableMask |= 1L << i;
			}
		}
		resetSettings();
		initHighScores();
		initScales();
	}

	static void initScales() {
		scaleSmall = 1024;
		scaleMedium = 2048;
		scaleLarge = 4194304;
		scaleStep = 1;
	}

	static void initHighScores() {
		for (int slot = 0; slot < 5; ++slot) {
			int pos = slot * 8;
			if (tableNameLengths[slot] > 8) {
				tableNameLengths[slot] = 8;
			}
			generateName(nameBuffer, tableNameLengths[slot], true);
			for (int c = 0; c < tableNameLengths[slot]; ++c) {
				tableNames[pos] = nameBuffer[c];
				pos++;
			}
			if (altTableNameLengths[slot] > 8) {
				altTableNameLengths[slot] = 8;
			}
			pos = slot * 8;
			generateName(nameBuffer, altTableNameLengths[slot], true);
			for (int c = 0; c < altTableNameLengths[slot]; ++c) {
				altTableNames[pos] = nameBuffer[c];
				pos++;
			}
		}
		tableScores[0] = 3000;
		tableScores[1] = 2500;
		tableScores[2] = 2000;
		tableScores[3] = 1500;
		tableScores[4] = 1000;
		hiScores[0] = 35000;
		hiScores[1] = 25000;
		hiScores[2] = 15000;
		hiScores[3] = 5000;
		hiLevels[0] = 20000;
		hiLevels[1] = 15000;
		hiLevels[2] = 10000;
		hiLevels[3] = 5000;
		hiWeapons[0] = 8;
		hiWorlds[0] = 8;
		hiWeapons[1] = 7;
		hiWorlds[1] = 7;
		hiWeapons[2] = 6;
		hiWorlds[2] = 6;
		hiWeapons[3] = 5;
		hiWorlds[3] = 5;
		hiScores[4] = 3000;
		hiScores[5] = 2000;
		hiLevels[4] = 3000;
		hiLevels[5] = 2000;
		hiWeapons[4] = 4;
		hiWorlds[4] = 4;
		hiWeapons[5] = 4;
		hiWorlds[5] = 4;
	}

	static void startGame(int mode, boolean continuing, int introType) {
		continuingGame = continuing;
		gameMode = mode;
		if (!continuing) {
			if (gameMode == 1) {
				playedModeOne = true;
				saveRecords();
			} else {
				playedModeZero = true;
			}
		}
		setState(3);
		prepareLevel(false);
		beginPlay(false, introType);
		initRound(false, false, continuing);
	}

	static void startStage(int mode) {
		gameMode = mode;
		setState(3);
		prepareLevel(true);
		loadMode(mode);
		int introType = 0;
		if (level == 2) {
			introType = 1;
		}
		beginPlay(true, introType);
		initRound(true, false, false);
		loadStage(level - 1);
		savedMask = availableMask;
		masks[0] = availableMask;
		masks[1] = 0L;
		savedScore = score;
		savedStage = stage;
		resetTimer(true);
	}

	static void beginPlay(boolean stageMode, int introType) {
		boolean firstIntro = !introShown && introType == 0 && level <= 1 && !introSkipped;
		boolean secondIntro = stageMode && !secondIntroShown && introType == 1 && level == 2 && !secondIntroSkipped;
		if (!firstIntro && !secondIntro && !continuingGame) {
			startRound();
		} else {
			showIntro();
			resetTimer(true);
			setPaused(true);
			placeLetters(availableMask, 0, false, introType);
			startIntro(introType);
		}
	}

	static void update() {
		keyState = readKeyState();
		heldKey = readHeldKey();
		typedChar = validBase36Char(readTypedChar());
		if (heldKey != 0 && heldKey == previousKey) {
			keyHoldCount++;
		} else {
			keyHoldCount = 0;
		}
		previousKey = heldKey;
		if (!inputEnabled()) {
			keyState = 0;
			heldKey = 0;
			typedChar = 0;
		} else {
			handleInput();
		}
		if (shouldUpdate()) {
			if (state == 3) {
				if (pendingTimer != 0L) {
					updatePendingTimer();
				} else if (levelComplete && animationCount == 0 && transitionFlag != 0) {
					setState(2);
				} else if (gameOver && animationCount == 0 && transitionFlag != 0) {
					submitScore(gameMode, stage, level);
					setState(6);
				}
			} else if (state == 5) {
				applyMask(masks[13]);
				updateResults();
				showResults(true);
				setState(4);
			} else if (state == 4) {
				if (clearRequested) {
					for (int cell = 55; cell >= 0; cell--) {
						if ((1L << cell & 0xaa000000000000L) == 0L) {
							cellCounts[cell] = 0;
							cellValues[cell] = 0;
						}
					}
					masks[13] = 0L;
					masks[9] = 0L;
					finishLevel(false);
				}
			} else if (state == 6) {
				updateGameOver();
			} else if (state == 2) {
				showPage(++pageIndex, true);
			} else if (state == 7 && dialogType == 6) {
				if (dialogChoice == 0) {
					startRound();
				} else if (dialogChoice == 1) {
					startRound();
					restart(true, true);
					openDialog(9);
				}
			}
			if (pendingFinish && pendingDelay == 0L) {
				finishLevel(false);
				pendingFinish = false;
			} else if (state == 7) {}
			updatePrompts();
			updateWorld();
			updateEffects();
			if (gameMode == 1 && state == 3) {
				updateDemo();
			}
			stateTicks++;
		}
	}

	static void updatePrompts() {
		if (state == 3 && hintDelay > 0 && ++hintDelay > 30) {
			hintDelay = 0;
			if (!tryShowPrompt(8)) {
				tryShowPrompt(9);
			}
		}
		if (!tryShowPrompt(8) && (countSetBits(masks[6]) >= 10 || pendingDelay != 0L || pendingFinish || (masks[6] & 0x55540000000000L) != 0L || levelComplete) && state == 3
				&& timers[0] <= 0L) {
			tryShowPrompt(9);
		}
	}

	static boolean tryShowPrompt(int prompt) {
		if (prompt == 8) {
			if (!(level <= 1 && !secondIntroShown || hintDelay != 0 || timers[0] > 0L || state != 3 || dialogType != -1 || countSetBits(masks[6]) >= 10
					|| (masks[6] & 0x55540000000000L) != 0L || pendingDelay != 0L || pendingFinish || levelComplete)) {
				showSoftKey(prompt);
				return true;
			}
			return false;
		}
		if (prompt == 9) {
			if (!(level <= 1 && !secondIntroShown)) {
				showSoftKey(prompt);
				return true;
			}
			hideSoftKey(0);
			return false;
		}
		return true;
	}

	static void setState(int newState) {
		switch (newState) {
			case 2:
				stopSounds();
				showSoftKey(4);
				showSoftKey(7);
				menuIndex = 0;
				resetMenu();
				saveRecords();
				break;
			case 4:
				clearRequested = false;
				resultIndex = 0;
				resultOffset = 0;
				break;
			case 5:
				resultCount = countResultEntries(masks[13]);
				break;
			case 6:
				stopSounds();
				showSoftKey(7);
				showGameOver();
				saveGame();
				break;
			default:
				break;
		}
		state = newState;
		stateTicks = -1;
	}

	static void finishLevel(boolean force) {
		if ((gameMode == 1 && force || gameMode == 0 && masks[10] != 0L) && dialogType == -1) {
			clearLevel();
			if (extraMask != 0L) {
				savedMask |= extraMask;
			}
			saveGame();
			applyMask(masks[13]);
			updateResults();
			showResults(false);
			setState(4);
		} else if (pendingNotice) {
			openDialog(14);
			pendingNotice = false;
		} else if (pendingBonusNotice) {
			openDialog(15);
			pendingBonusNotice = false;
		} else if (dialogType != -1) {
			setState(7);
			if (dialogType != 5 && dialogType != 6) {
				showDialog();
			}
		} else {
			advanceLevel();
			if (masks[11] != 0L) {
				playBonus();
			}
			setState(3);
		}
	}

}
