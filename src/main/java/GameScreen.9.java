import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener
{
	static Graphics screenGraphics;
	static int viewState;
	static boolean running = true;
	static String currentText = "";
	static String[] labels = new String[182];
	static int tick;
	static int frameTimer;
	static int maxLineWidth;
	static char[] nameChars = new char[9];
	static char[] inputChars = new char[9];
	static char[] bufferChars = new char[9];
	static final int[] digitTable = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static Font defaultFont = Font.getDefaultFont();
	static String[] menuItems;
	static String[] hints;
	static int[] fontHeights;
	static boolean[] fontUpperCase;
	static int idleCount;
	static int repeatCount;
	static long lastTime = 0L;
	static int actionId = 0;
	static int state = -1;
	static int phase = -1;
	static int currentColumn;
	static int health;
	static int animPhase;
	static final int[] slotValues = new int[6];
	static char[] lineChars = new char[40];
	static char[] wordChars = new char[40];
	static int chainCleared = 0;
	static int cameraX;
	static int selectedRow;
	static int idleTimer2;
	static char[] codeChars = new char[5];
	static long checkedMask = 0L;
	static int[] bitToIndex = new int[56];
	static final int[] cells = new int[540];
	static StringBuffer messageBuffer = new StringBuffer(60);
	static final long[] timers = new long[9];
	static int cellIndex;
	static int cellCount = 0;
	static long pendingMask2 = 0L;
	static final long[] bitmasks = new long[17];
	static final int[] cellScores = new int[56];
	static int[] cellFlags = new int[56];
	static boolean paused = false;
	static int bannerNumber = 0;
	static boolean draining = false;
	static int flashTimer = 0;
	static int dirtyA = 0;
	static int dirtyB = 0;
	static int deaths;
	static int[] groupSizes = new int[9];
	static int stageIndex;
	static long lastMask;
	static long markedMask;
	static char[] bestGroupSizes = new char[9];
	static int[] chTable = new int[9];
	static boolean highlighted = false;
	static Image IMAGE_PANEL = null;
	static int cellHeight = 0;
	static Graphics bufferGraphics;
	static Image background = null;
	static int bufferLimit = 5000;
	static int bufferMax = bufferLimit;
	static long infoTime = 0L;
	static final int[] cellValues = new int[56];
	static int bonusScore = 0;
	static int rowHeight;
	static int panelWidth;
	static int columnCount;
	static boolean autoFire2;
	static int dragOffset = 0;
	static int missCount2 = 0;
	static int lastHit = -1;
	static int comboCount = 0;
	static int comboMax = 0;
	static int cooldown = 0;
	static int speedLevel = 0;
	static int pendingScore = -1;
	static int selectedValue = 0;
	static int cursorX = 0;
	static int textWidth = 0;
	static int ammo2 = 0;
	static int leftSlotX = 0;
	static int fireRate = 0;
	static boolean autoFire = true;
	static int cursorY = 0;
	static int enemyMax;
	static int enemyTimer = 0;
	static int hintTimer;
	static int itemIndex;
	static int dialogPage = 0;
	static boolean bufferLocked = false;
	static boolean alarmSet = false;
	static int itemSlot = -1;
	static int itemTarget = -1;
	static int bitIndex = 0;
	static boolean busy = false;
	static boolean changed = false;
	static int shieldTime;
	static int shieldMax;
	static int maxHealth;
	static boolean firstStageDone;
	static boolean secondStageDone;
	static final int[] cellSlots = new int[56];
	static int busy2 = 0;
	static int captionIndex = -1;
	static int activeMenu = -1;

	static void runAnimPhase() {
		switch (GameScreen.animPhase) {
		case 0: {
			if (++GameScreen.enemyMax % GameScreen.enemyTimer != 0) {
				break;
			}
			long bitToUnlock = 0L;
			if ((GameScreen.bitmasks[6] & 0x55540000000000L) == 0x55540000000000L) {
				int b1 = 6;
				while (b1 >= 0)  {
					bitToUnlock = 127L << b1 * 7;
					if ((GameScreen.bitmasks[6] & bitToUnlock) != bitToUnlock) {
						break;
					}
					if (b1 == 0) {
						bitToUnlock = 0L;
						GameScreen.animPhase = 1;
					}
					--b1;
				}
			} else {
				bitToUnlock = 0x55540000000000L;
			}
			if (bitToUnlock != 0L) {
				GameScreen.cursorY = 1;
				GameScreen.enemyTimer = Math.max(--GameScreen.enemyTimer, 1);
				GameScreen.enemyMax = 0;
			}
			long[] bitmasks4 = GameScreen.bitmasks;
			int n4 = 2;
			bitmasks4[n4] &= ~bitToUnlock;
			long[] bitmasks5 = GameScreen.bitmasks;
			int n5 = 3;
			bitmasks5[n5] &= ~bitToUnlock;
			long[] bitmasks6 = GameScreen.bitmasks;
			int n6 = 4;
			bitmasks6[n6] &= ~bitToUnlock;
			long[] bitmasks7 = GameScreen.bitmasks;
			int n7 = 5;
			bitmasks7[n7] &= ~bitToUnlock;
			long[] bitmasks8 = GameScreen.bitmasks;
			int n8 = 7;
			bitmasks8[n8] &= ~bitToUnlock;
			int k = GameScreen.findBit(bitToUnlock, 0);
			while (k != -1) {
				markCells(1L << k, 6);
				GameScreen.cellSlots[0] = k;
				playEffect(1, 5);
				k = GameScreen.findBit(bitToUnlock, k + 1);
			}
			break;
		}
		case 1: {
			boolean b2 = clearNextCell();
			if (b2) {
				GameScreen.animPhase = 2;
				break;
			}
			break;
		}
		case 2: {
			if (++GameScreen.enemyMax % 3 != 0) {
				break;
			}
			long v2 = GameScreen.bitmasks[6];
			if (v2 != 0L) {
				int v3 = GameScreen.findBit(v2, 0);
				int v4 = 0;
				int v5 = GameScreen.findBit(8053555200L, v4);
				for (int v7 = 0; v7 < GameScreen.countBits(8053555200L); ++v7) {
					if (v3 == GameScreen.findBit(8053555200L, v5)) {
						v4 = v7;
						break;
					}
					v5 = GameScreen.findBit(8053555200L, v5 + 1);
				}
				GameScreen.setCellState(v3, 16, 0);
				long[] bitmasks = GameScreen.bitmasks;
				int n = 6;
				bitmasks[n] &= ~(1L << v3);
				GameScreen.bitToIndex[v3] = 10 + GameScreen.labels[2].toUpperCase().charAt(v4) - 65;
				break;
			}
			GameScreen.animPhase = 3;
			GameScreen.enemyMax = 1;
			break;
		}
		case 3: {
			if (GameScreen.enemyMax > 0 && ++GameScreen.enemyMax > 30) {
				resetIdle();
				GameScreen.enemyMax = 0;
				setAction(4);
				GameScreen.hintTimer = 0;
			}
			if (GameScreen.idleCount >= 0) {
				playIdleStep(GameScreen.idleCount++, false);
				break;
			}
			break;
		}
		default: {
			System.out.println("");
			break;
		}
		}
	}

	static boolean clearNextCell() {
		long m = GameScreen.bitmasks[6] & ~GameScreen.bitmasks[16] & ~0x1e0078000L;
		if (m != 0L) {
			int b = GameScreen.findBit(m, GameScreen.randomInt(GameScreen.countSetBits(m)));
			GameScreen.setCellState(b, 16, 0);
			long[] bitmasks = GameScreen.bitmasks;
			int n = 6;
			bitmasks[n] &= ~(1L << b);
			GameScreen.bitToIndex[b] = 0;
			return false;
		}
		return true;
	}

	static void tickBonusScore() {
		if (GameScreen.flashTimer - GameScreen.bonusScore > 3000) {
			GameScreen.bonusScore += 1500;
		}
		else if (GameScreen.flashTimer - GameScreen.bonusScore > 1000) {
			GameScreen.bonusScore += 300;
		}
		else if (GameScreen.flashTimer - GameScreen.bonusScore > 500) {
			GameScreen.bonusScore += 100;
		}
		else if (GameScreen.flashTimer - GameScreen.bonusScore > 100) {
			GameScreen.bonusScore += 30;
		}
		else {
			GameScreen.bonusScore += 15;
		}
		if (GameScreen.bonusScore >= GameScreen.flashTimer) {
			GameScreen.bonusScore = GameScreen.flashTimer;
		}
	}

	static void updateDrain() {
		int v1 = GameScreen.deaths / scaleValue(169);
		if (GameScreen.draining) {
			GameScreen.dirtyB = Math.max(GameScreen.dirtyB - 3 * v1, 0);
		}
		else if (GameScreen.deaths > 0) {
			if (GameScreen.dirtyB >= GameScreen.deaths) {
				GameScreen.draining = true;
				GameScreen.dirtyB = GameScreen.deaths;
			}
			else if (GameScreen.dirtyA > 0 && GameScreen.dirtyB < GameScreen.dirtyA) {
				GameScreen.dirtyB += 2 * (GameScreen.deaths / scaleValue(169));
				if (GameScreen.dirtyB > GameScreen.dirtyA) {
					GameScreen.dirtyB = GameScreen.dirtyA;
				}
			}
		}
	}

	static void showMessage(int n, int n2, int n3, boolean b, int idx) {
		GameScreen.panelWidth = 0;
		GameScreen.columnCount = layoutText(n, 100, 80, GameScreen.panelWidth, false, 2, true, idx);
		GameScreen.rowHeight = GameScreen.maxLineWidth;
		GameScreen.autoFire2 = true;
		GameScreen.dragOffset = n3;
		GameScreen.missCount2 = GameScreen.labels[n].length() / 2;
		setAnimation(3, GameScreen.missCount2);
		if (!b) {
			setAction(4);
			GameScreen.hintTimer = 0;
		}
	}

	static void tickCellCounters() {
		if (GameScreen.bitmasks[14] != GameScreen.checkedMask) {
			long changedMask = 0L;
			for (int i = 0; i < 56; ++i) {
				long bitValue = 1L << i;
				if ((bitValue & 0xaa000000000000L) != 0x0L) {
					continue;
				}
				if ((GameScreen.bitmasks[16] & bitValue) != 0x0L) {
					int[] cellValues2 = GameScreen.cellValues;
					int n = i;
					cellValues2[n] += 1;
					if (GameScreen.cellValues[i] >= 0) {
						GameScreen.infoTime |= bitValue;
						GameScreen.markedMask &= ~bitValue;
					}
					if (GameScreen.cellValues[i] == 7) {
						GameScreen.lastMask &= ~bitValue;
						GameScreen.cellValues[i] = 0;
						setCellState(i, 14, 0);
					}
				}
				else {
					if ((GameScreen.bitmasks[15] & bitValue) == 0x0L) {
						continue;
					}
					int[] cellValues3 = GameScreen.cellValues;
					int n2 = i;
					cellValues3[n2] += 1;
					if (GameScreen.cellValues[i] >= 0) {
						GameScreen.infoTime |= bitValue;
					}
					if (GameScreen.cellValues[i] == 7) {
						GameScreen.cellValues[i] = 0;
						setCellState(i, 14, 0);
						long[] bitmasks2 = GameScreen.bitmasks;
						int n3 = 6;
						bitmasks2[n3] |= 1L << i;
						long[] bitmasks3 = GameScreen.bitmasks;
						int n4 = 7;
						bitmasks3[n4] &= ~(1L << i);
					}
				}
			}
		}
	}

	public static void rollCellEffects() {
		int n4 = 0;
		long n5 = (GameScreen.bitmasks[5] | GameScreen.bitmasks[3] | GameScreen.bitmasks[4] | GameScreen.bitmasks[2]) & ~GameScreen.bitmasks[13];
		int k = GameScreen.findBit(n5, 0);
		while (k != -1) {
			if ((GameScreen.bitmasks[5] & 1L << k) != 0x0L) {
				n4 = 40;
			}
			else if ((GameScreen.bitmasks[4] & 1L << k) != 0x0L) {
				n4 = 50;
			}
			else if ((GameScreen.bitmasks[3] & 1L << k) != 0x0L) {
				n4 = 60;
			}
			else if ((GameScreen.bitmasks[2] & 1L << k) != 0x0L) {
				n4 = 70;
			}
			if (n4 != 0) {
				if (GameScreen.randomInt(n4) == 0 && k != 42) {
					GameScreen.cellSlots[0] = k;
					playEffect(1, 2);
				}
			}
			k = GameScreen.findBit(n5, k + 1);
		}
	}

	public static void setCellState(final int i, final int n2, final int value) {
		long v1 = 1L << i;
		if ((v1 & 0xaa000000000000L) != 0x0L) {
			return;
		}
		for (int n3 = 14; n3 < 17; ++n3) {
			final long[] bitmasks = GameScreen.bitmasks;
			final int n4 = n3;
			bitmasks[n4] &= ~v1;
		}
		final long[] bitmasks2 = GameScreen.bitmasks;
		final int n5 = n2;
		bitmasks2[n5] |= v1;
		GameScreen.cellValues[i] = value;
		GameScreen.infoTime |= v1;
	}

	static void resetCellBits(final int n) {
		int n2 = 0;
		for (int i = 0; i < 0x38; ++i) {
			final long n3 = 1L << i;
			if ((n3 & 0xaa000000000000L) != 0x0L) {
				continue;
			}
			setCellState(i, n, -(Math.abs(i / 7) + Math.abs(i % 7) + 1));
		}
	}

	static void setAnimation(final int n, final int n2) {
		if (GameScreen.alarmSet && n == 3 && GameScreen.busy2 > 0) {
			GameScreen.itemTarget = n;
			GameScreen.autoFire2 = !GameScreen.autoFire2;
			GameScreen.itemSlot = n2;
			return;
		}
		GameScreen.lastHit = n;
		GameScreen.comboCount = 0;
		GameScreen.comboMax = 0;
		if (n2 > 0) {
			GameScreen.comboCount = n2;
		}
	}

	static void tickAnimation() {
		if (GameScreen.lastHit == 4) {
			if (++GameScreen.comboMax == 1) {
				GameScreen.comboMax = 0;
				if (++GameScreen.comboCount >= 4) {
					GameScreen.comboCount = 0;
				}
			}
		}
		if (GameScreen.lastHit == 0) {
			if (GameScreen.comboCount == 1 && GameScreen.alarmSet) {
				return;
			}
			if (++GameScreen.comboMax == 1) {
				GameScreen.comboMax = 0;
				if (++GameScreen.comboCount >= 4) {
					setAnimation(-1, 0);
				}
			}
		}
		else if (GameScreen.lastHit == 3 && GameScreen.autoFire2) {
			int n = GameScreen.randomInt(3);
			while (n == GameScreen.comboCount) {
				n = GameScreen.randomInt(3);
			}
			GameScreen.comboCount = n;
		}
		else if (GameScreen.lastHit == 1) {
			++GameScreen.comboMax;
			for (int i = 0; i < "".length(); ++i) {
				if (GameScreen.comboMax == "".charAt(i)) {
					if (++GameScreen.comboCount >= 6) {
						setAnimation(-1, 0);
						return;
					}
					break;
				}
			}
		}
		else if (GameScreen.lastHit == 2) {
			++GameScreen.comboMax;
			if (GameScreen.randomInt(35) < 3) {
				GameScreen.comboMax = 0;
			}
			if (++GameScreen.comboCount >= 35) {
				setAnimation(-1, 0);
			}
		}
		else if (GameScreen.lastHit == 5) {
			++GameScreen.comboMax;
			if (GameScreen.randomInt(15) < 3) {
				GameScreen.comboMax = 0;
			}
			if (++GameScreen.comboCount >= 15) {
				setAnimation(-1, 0);
			}
		}
		else if (GameScreen.lastHit == 6) {
			if ((GameScreen.bitmasks[6] & 0x55540000000000L) == 0x0L) {
				setAnimation(-1, 0);
			}
			else if (GameScreen.randomInt(5) == 0) {
				playEffect(1, 6);
			}
		}
		else if (GameScreen.lastHit == -1) {
			if ((GameScreen.bitmasks[6] & 0x55540000000000L) != 0x0L) {
				setAnimation(6, 0);
			}
			else {
				++GameScreen.comboCount;
				if (GameScreen.comboCount == 45 && GameScreen.randomInt(2) == 0) {
					setAnimation(5, 0);
				}
				else if (GameScreen.comboCount >= 180) {
					if (GameScreen.randomInt(2) == 0) {
						setAnimation(1, 0);
					}
					else {
						setAnimation(2, 0);
					}
				}
			}
		}
	}

	static void resetSpeedLevel() {
		GameScreen.speedLevel = (GameScreen.countBits(GameScreen.pendingMask2) - 1) * 4;
		GameScreen.cooldown = 0;
	}

	static void startScroll(final int n, final int mask) {
		GameScreen.pendingScore = mask;
		GameScreen.selectedValue = scoreMove(mask, false);
		GameScreen.autoFire = false;
		if (GameScreen.ammo2 == 0) {
			GameScreen.ammo2 = fixedDiv(1024, 1024);
			if (n == GameScreen.cameraX) {
				GameScreen.ammo2 = -GameScreen.ammo2;
			}
		}
	}

	static void tickScroll() {
		final int min = Math.min(3072, 15360);
		if (!GameScreen.autoFire) {
			if (GameScreen.ammo2 > 0) {
				GameScreen.ammo2 += min;
			}
			else {
				GameScreen.ammo2 -= min;
			}
		}
		else if (GameScreen.ammo2 > 0) {
			GameScreen.ammo2 = Math.max(GameScreen.ammo2 - min, 3072);
		}
		else {
			GameScreen.ammo2 = Math.min(GameScreen.ammo2 + min, -3072);
		}
		final int round = fixedRound(GameScreen.ammo2);
		if (!GameScreen.autoFire) {
			GameScreen.cursorX += fixedRound(GameScreen.ammo2);
			if (round < 0 && GameScreen.cursorX + GameScreen.textWidth < GameScreen.leftSlotX) {
				GameScreen.autoFire = true;
				GameScreen.pendingScore = -1;
				GameScreen.cursorX = GameScreen.leftSlotX + GameScreen.fireRate;
			}
			else if (round > 0 && GameScreen.cursorX > GameScreen.leftSlotX + GameScreen.fireRate) {
				GameScreen.autoFire = true;
				GameScreen.pendingScore = -1;
				GameScreen.cursorX = GameScreen.leftSlotX - GameScreen.textWidth;
			}
		}
		if (GameScreen.autoFire) {
			GameScreen.cursorX += fixedRound(GameScreen.ammo2);
			if ((round < 0 && GameScreen.cursorX + GameScreen.textWidth / 2 <= 74) || (round > 0 && GameScreen.cursorX + GameScreen.textWidth / 2 >= 74)) {
				GameScreen.ammo2 = 0;
			}
		}
	}

	static void resetIdle() {
		GameScreen.idleCount = 0;
		idleTimer2 = 1;
	}

	static void playIdleStep(int n, final boolean b) {
		if (b && randomInt(2) == 0) {
			playEffect(1, 4);
		}
	}

	static boolean isHintVisible() {
		return !isSlotEqual(0, 4) || GameScreen.hintTimer < 30 || (GameScreen.hintTimer - 30) % 9 >= 3;
	}

	static void tickDialogPage() {
		if ((GameScreen.activeMenu == 3 || GameScreen.activeMenu == 4 || GameScreen.activeMenu == 2) && GameScreen.currentColumn % 3 == 0 && ++GameScreen.dialogPage >= 2) {
			GameScreen.dialogPage = 0;
		}
	}

	static void updateItemIndex() {
		int n = -1;
		if (GameScreen.activeMenu == 2) {
			n = GameScreen.labels[172].charAt(GameScreen.captionIndex) - '0';
		}
		if (GameScreen.state == 7 && (GameScreen.activeMenu == 1 || GameScreen.activeMenu == 3 || GameScreen.activeMenu == 4 || (GameScreen.activeMenu == 2 && GameScreen.bitIndex == n))) {
			++GameScreen.itemIndex;
		}
		else {
			GameScreen.itemIndex = 0;
		}
	}

	static void resetBuffer(int bufferLimit2, int n) {
		GameScreen.bufferLocked = true;
		GameScreen.bufferMax = 0;
		GameScreen.bufferMax = GameScreen.bufferLimit;
		GameScreen.bufferLocked = false;
	}

	static void selectCell(final int n) {
		final long v = 1L << n;
		long v2 = 0L;
		int n2 = 0;
		int n3 = 0;
		int n4 = 0;
		if (GameScreen.pendingMask2 != 0L && GameScreen.cellIndex > 0) {
			final int n5 = GameScreen.cellCount * 9;
			v2 = (adjacentMask(GameScreen.cells[n5 + GameScreen.cells[n5]]) & ~GameScreen.pendingMask2);
		}
		if ((GameScreen.pendingMask2 & v) != 0x0L && (GameScreen.bitmasks[8] & v) != 0x0L) {
			if (tryCommit()) {
				setMode(5);
			}
		}
		else if ((GameScreen.pendingMask2 & v) != 0x0L && GameScreen.timers[0] <= 2L) {
			tryKeyPress(18);
		}
		else if (GameScreen.pendingMask2 == 0x0L && GameScreen.cellIndex >= 0 && GameScreen.timers[0] <= 2L && GameScreen.timers[0] > 0L) {
			for (int i = 0; i < GameScreen.cellIndex; ++i) {
				final int n6 = i * 9;
				final int n7 = GameScreen.cells[n6];
				long v3 = 0L;
				for (int j = 0; j < n7; ++j) {
					v3 |= 1L << GameScreen.cells[n6 + j + 1];
				}
				if ((adjacentMask(GameScreen.cells[n6 + n7]) & ~v3 & v) != 0x0L) {
					GameScreen.pendingMask2 = v3;
					GameScreen.cellCount = i;
					appendCell(n);
					return;
				}
			}
			startChain(n);
		}
		else if ((v2 & v) == 0x0L && GameScreen.cellIndex > 0 && (GameScreen.pendingMask2 & v) == 0x0L) {
			startChain(n);
		}
		else if ((v2 & v) != 0x0L || GameScreen.cellIndex == 0) {
			if (GameScreen.timers[0] < 8L) {
				appendCell(n);
			}
			else if (GameScreen.timers[0] == 8L) {
				tryKeyPress(17);
			}
		}
	}

	static void appendCell(final int side) {
		final long v = 1L << side;
		int n2 = 0;
		int n3 = 0;
		final long v2 = charBase36Mask(symbolAt(side));
		GameScreen.timers[0] = ++GameScreen.timers[0];
		GameScreen.timers[(int)GameScreen.timers[0]] = v2;
		GameScreen.infoTime = (GameScreen.bitmasks[1] & ~GameScreen.pendingMask2 | v);
		GameScreen.pendingMask2 |= v;
		GameScreen.bitmasks[1] = GameScreen.pendingMask2;
		if (GameScreen.cellCount != 0 && GameScreen.cellIndex > 0) {
			final int n4 = GameScreen.cellCount * 9;
			for (int i = 0; i <= GameScreen.cells[n4]; ++i) {
				GameScreen.cells[i] = GameScreen.cells[n4 + i];
			}
		}
		GameScreen.cellCount = 0;
		GameScreen.cellIndex = 1;
		GameScreen.busy = true;
		++GameScreen.cells[0];
		GameScreen.cells[GameScreen.cells[0]] = side;
		GameScreen.chainCleared = 0;
		setAction(0);
		refreshChain(false);
	}

	static void startChain(final int side) {
		final long v = 1L << side;
		int n2 = 0;
		GameScreen.infoTime = (GameScreen.bitmasks[1] | v);
		reset();
		GameScreen.busy = true;
		final long v2 = charBase36Mask(symbolAt(side));
		int n3 = 1;
		GameScreen.timers[0] = n3;
		GameScreen.timers[n3] = v2;
		GameScreen.pendingMask2 = v;
		GameScreen.bitmasks[1] = GameScreen.pendingMask2;
		GameScreen.bitmasks[8] = 0L;
		GameScreen.cellCount = 0;
		GameScreen.cellIndex = 1;
		GameScreen.cells[0] = 1;
		GameScreen.cells[1] = side;
		GameScreen.messageBuffer.setLength(0);
		GameScreen.chainCleared = 0;
		setAction(0);
	}

	static void removeFromChain(final int n) {
		int n2 = 0;
		GameScreen.infoTime = GameScreen.pendingMask2;
		final int n3 = GameScreen.cellCount * 9;
		final int n4 = GameScreen.cells[n3];
		int i = n3 + n4;
		int n5 = 0;
		for (int j = 0; j < n4; ++j) {
			++n5;
			if (n == GameScreen.cells[i - j]) {
				break;
			}
		}
		final int cellCount2 = (int)GameScreen.timers[0];
		for (int k = 0; k < n5; ++k) {
			GameScreen.timers[cellCount2 - k] = -1L;
		}
		GameScreen.timers[0] = Math.max(0L, GameScreen.timers[0] - n5);
		GameScreen.pendingMask2 = 0L;
		for (i = 0; i <= cellCount2 - n5; ++i) {
			if (i != 0) {
				GameScreen.cells[i] = GameScreen.cells[n3 + i];
				GameScreen.pendingMask2 |= 1L << GameScreen.cells[i];
			}
			else {
				GameScreen.cells[0] = cellCount2 - n5;
			}
		}
		GameScreen.bitmasks[1] = GameScreen.pendingMask2;
		GameScreen.cellCount = 0;
		if (GameScreen.timers[0] == 0L) {
			GameScreen.cellIndex = 0;
			GameScreen.busy = false;
			tryAction(9);
			GameScreen.chainCleared = 1;
		}
		else {
			GameScreen.busy = true;
			GameScreen.cellIndex = 1;
			setAction(0);
		}
		refreshChain(true);
	}

	static int adjustIndex(int n, final int mask) {
		final int mask2 = n;
		if ((mask & 0x2000) != 0x0) {
			n = shiftCell(n, 8192);
		}
		else if ((mask & 0x1000) != 0x0) {
			n = shiftCell(n, 4096);
		}
		else if ((mask & 0x4000) != 0x0) {
			n = shiftCell(n, 16384);
		}
		else if ((mask & 0x8000) != 0x0) {
			n = shiftCell(n, 32768);
		}
		else if ((mask & 0x40000) != 0x0) {
			n = shiftCell(n, 4096);
			if (mask2 != 50 && mask2 != 52 && mask2 != 54) {
				n = shiftCell(n, 16384);
			}
		}
		else if ((mask & 0x80000) != 0x0) {
			n = shiftCell(n, 8192);
			if (mask2 != 50 && mask2 != 52 && mask2 != 54) {
				n = shiftCell(n, 16384);
			}
		}
		else if ((mask & 0x200000) != 0x0) {
			n = shiftCell(n, 8192);
			if (mask2 != 1 && mask2 != 3 && mask2 != 5) {
				n = shiftCell(n, 32768);
			}
		}
		else if ((mask & 0x100000) != 0x0) {
			n = shiftCell(n, 4096);
			if (mask2 != 1 && mask2 != 3 && mask2 != 5) {
				n = shiftCell(n, 32768);
			}
		}
		return n;
	}

	static int shiftCell(final int index, final int n) {
		int absX = Math.abs(index % 7);
		int absY = Math.abs(index / 7);
		boolean value = changed;
		if (n == 8192) {
			boolean value2 = false;
			if (absX % 2 == 1 && !value) {
				if (absY == 0 || absY == 7) {
					if (absY == 7) {
						--absY;
					}
					value2 = true;
				}
				else {
					--absY;
				}
			}
			else if (absX % 2 == 0 && value && absX < 6 && absY != 7) {
				++absY;
			}
			++absX;
			if (absX > 6) {
				absX = 0;
			}
			else if (!value2) {
				value = !value;
			}
		}
		else if (n == 4096) {
			boolean value2 = false;
			if (absX % 2 == 1 && !value) {
				if (absY == 0 || absY == 7) {
					if (absY == 7) {
						--absY;
					}
					value2 = true;
				}
				else {
					--absY;
				}
			}
			else if (absX % 2 == 0 && value && absX > 0 && absY != 7) {
				++absY;
			}
			--absX;
			if (absX < 0) {
				absX = 6;
			}
			else if (!value2) {
				value = !value;
			}
		}
		else if (n == 32768) {
			if (value) {
				value = false;
			}
			++absY;
			if (absY > 7) {
				absY = 0;
			}
		}
		else if (n == 16384) {
			if (value) {
				value = false;
			}
			else {
				--absY;
				if (absY < 0) {
					absY = 7;
				}
			}
		}
		int v1 = absY * 7 + absX;
		// skip cells that are masked out of the board
		if (absX % 2 == 0 && (0xaa000000000000L & 1L << v1) != 0x0L) {
			v1 = shiftCell(v1, n);
		}
		GameScreen.changed = value;
		return v1;
	}

	static void resetBossTimers() {
		if (phase == 1) {
			health = -1;
			maxHealth = (Math.max(21 - bannerNumber, 5) + countBits(bitmasks[6])) * 15;
			shieldTime = maxHealth / 3;
			shieldMax = shieldTime * 2;
			firstStageDone = false;
			secondStageDone = false;
			bitmasks[7] = 0L;
		}
	}

	static void updateBoss() {
		if (health == shieldTime && !firstStageDone) {
			selectRandomBit();
			firstStageDone = true;
		}
		else if (health == shieldMax && !secondStageDone) {
			int n = findBit(bitmasks[7], 0);
			if (n != -1) {
				setCellState(n, 15, 0);
				tryKeyPress(6);
				firstStageDone = true;
			}
		}
		else if (health >= maxHealth) {
			tickCountdowns();
			resetBossTimers();
		}
		++health;
	}

}
