import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

// for game canvas.
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener
{
	static int screenWidth2;
	static int screenWidth;
	static int screenHeight2;
    static int menuState = 1;
     
	static boolean active = false;
	static boolean running = true;
	static String statusText = "/i";
    static Image[] images=new Image[311];                                   //图片库
	static String[] labels =new String[182];                                    //文本库(按文本编号索引)
    static int textColor = 16777215;
     
	static int frameCount2;
	static int tick;
     
	static int bannerWidth;
    static int areaHeight;
     
	static int[] counters2=new int[4];
	static int[] codeBuffer =new int[881];
     
	static String[] labels2;
	static String[] hints;
     
	static int repeatCount;
     
	static int mode = 0;
    static int difficulty2 = 2;
	static int depth;
	static int state = -1;
    static int phase = -1;
	static final int[] altLabelValues= new int[6];
	static char[] charBuffer2=new char[40];

	static boolean hasSaveData = false;
	static boolean musicOn = false;
	static boolean vibrateOn = false;
	static boolean canContinue = false;

    static boolean flagL = false;
	static boolean loaded = false;
	static final long[] timers = new long[9];
	static int cellIndex;
	static int bannerNumber = 0;
	static boolean dirty2 = false;
	static int deaths;
    static int combo;
    static char[] bestScoreGroupSizes = new char[9];
    static char[] bestLengthGroupSizes = new char[9];
    static char[] bestGroupSizes = new char[9];
    static char[] fallbackLevelLetters = new char[9];
    static int bestScore2 = 0;
    static int bestScoreLength = 0;
    static int bestLength = 0;
    static int bestScore = 0;
    static int bestScoreLength2 = 0;
    static int bestLevel = 0;
    static Image logoImage = null;
    static Image panelImage = null;
    static Image bannerImage2 = null;
    static int layerW = 0;
    static int dialogPage = 0;
	/**
	 * Consecutive powers of two from 2^11 to 2^26, so each entry is a single bit.
	 */
	static final int[] itemTable= {
			2048, 4096, 8192, 16384,
			32768, 65536, 131072, 262144,
			524288, 1048576, 2097152, 4194304,
			8388608, 16777216, 33554432, 67108864
	};

	static boolean alarmSet = false;
    static int[] actionMap = new int[2];
	private static Player currentPlayer = null;
    private static Object[] pendingArgs = new Object[3];
    private static String musicPath = "/a";
	static long lastActionTime = 0;
	static long startTime = 0;
	static boolean isStarting = false;
	static boolean isStarted = false;
	 static int itemSpacing;
	static int frameCount;
	static int activeFlags;
	static int drawnFlags;
    static int selectedIndex = -1;

	/**
	 * Current option index for each of the 28 menus.
	 */
	static final int[] eventTable =new int[28];
	/**
	 * Index of the menu each menu was opened from, or -1 for none.
	 */
	static final int[] eventTimes =new int[28];
	static final int[] arrowIcons = {
			34, 227, 96, 111,
			104, 106, 286, 259,
			60, 116
	};
	static int eventCount;
	static int eventIndex;
	/**
	 * Per-menu request to redraw, set on key press or on invalidation.
	 */
	public static final boolean[] eventFlags = new boolean[28];

	static int animFrameA = 3;
	static int altHighlightStyle = 3;
	static Image eventImage;
	static Image eventImage2;
	static Image eventImage3;
	static Image eventImage4;
	static int eventA;
	static int panelWidth3;
	static int panelHeight2;
    static int panelX;
    static int panelY;
	static int eventF;
	static int eventG;
	static int animTick = 0;
	static int animPeriod = 8;
    static int eventJ = 5;
	static Image[] arrowImages =new Image[3];

	static void openMenu(int menuId, boolean reset, int sub) {
		// The low bits match those drawScene tests (0x20 clear, 0x40 game, 1 backdrop, 4 menu
		// items). 0x10 matches the inherit bit in selectItem. itemTable[0] adds 2048.
		skipStep(itemTable[0] | 0x20 | 0x40
				| 1 | 4 | 0x10, true);
		switchMenu(-1, false);
		playSound(-1, 1);
		startStage(menuId, reset, sub);
		playSoundLoop(1, 0, 1);
	}

	static void openSubMenu(int menuId) {
		// layerW must stay within 0–15 to index itemTable.
		skipStep(itemTable[layerW] | 0x20 | 0x40
				| 1 | 4 | 0x10, true);
		switchMenu(-1, false);
		playSound(-1, 1);
		playSoundLoop(1, 0, 1);
		restartStage(menuId);
	}

	/** 按钮状态更新 */
	static void updateSlotState(int slot, boolean skipSound) {
		// Slot 13 mirrors mode 0–2 as its option index. Any other mode leaves it unchanged.
		if (slot == 13) {
			if (mode == 0) {
				eventTable[slot] = 0;
			} else if (mode == 1) {
				eventTable[slot] = 1;
			} else if (mode == 2) {
				eventTable[slot] = 2;
			}
		}

		if (slot == 12) {
			// Slot 12 shows sound on as 1 and off as 0.
			if (getVolume() > 0) {
				eventTable[slot] = 1;
			} else {
				eventTable[slot] = 0;
			}
		}

		if (slot == 15) {
			resetCounters();
		}

		if (!skipSound && (GameInputListener.menuTypes[slot] == 10 || GameInputListener.menuTypes[slot] == 11)) {
			layoutItem(slot, false);
		}

		if (!skipSound && (GameInputListener.menuTypes[slot] == 6 || GameInputListener.menuTypes[slot] == 5)) {
			layoutItem(slot, true);
		}
	}

	/** 菜单动作分发 */
	static void handleCommand(int cmd) {
		int playFlag = 0;
		int soundFlag = 0;

		// Commands below 28 are menu indices. 28 and up are actions.
		if (cmd < 28) {
			setScene(cmd);
		} else if (cmd == 28) {
			if (!musicOn) {
				openMenu(0, false, 0);
			} else {
				setScene(18);
			}
		} else if (cmd == 29) {
			if (!hasSaveData) {
				openMenu(1, false, 0);
			} else {
				setScene(19);
			}
		}

		else if (cmd == 45) {
			openSubMenu(0);
		} else if (cmd == 46) {
			openSubMenu(1);
		} else if (cmd == 47) {
			openMenu(0, false, 0);
		} else if (cmd == 48) {
			openMenu(1, false, 0);
		}

		else if (cmd == 30) {
			// 退出
			Game.instance.destroyApp(true);
		} else if (cmd == 38) {
			closeMenu();
		} else if (cmd == 40) {
			saveState(phase, true);
			replayCurrentSound();
			drawnFlags = 0;
			refreshSelection();
			applyMenuState();
			reportError();
		} else if (cmd == 39) {
			refreshSelection();
		} else if (cmd == 54) {
			saveState(phase, true);
			refreshSelection();
		} else if (cmd == 41) {
			startTime = System.currentTimeMillis();
			isStarting = true;
			setScene(0);
			updateSlotState(12, false);
			isStarted = true;
		} else if (cmd == 42) {
			difficulty2 = 1;
			saveState(phase, true);
			setVolume(0);
			setScene(0);
			updateSlotState(12, false);
			isStarted = true;
		} else if (cmd == 43) {
			initLevelData();
			saveState(phase, true);
			refreshSelection();
		} else if (cmd == 44) {
			vibrateOn = false;
			canContinue = false;
			lastActionTime = 0;
			saveState(phase, true);
			refreshSelection();
		}

		// 难度
		else if (cmd == 35) {
			mode = 0;
			setDigitsOnly(true);
		} else if (cmd == 36) {
			mode = 1;
			setDigitsOnly(true);
		} else if (cmd == 53) {
			mode = 2;
			// Mode 2 leaves setDigitsOnly alone while state is 7.
			if (state != 7) {
				setDigitsOnly(false);
			}
		}

		// 音量
		else if (cmd == 31) {
			setVolume(0);
			playSound(-1, 1);
		} else if (cmd == 32) {
			// soundFlag is set only when leaving silence, so the loop starts just on the step from
			// volume 0.
			if (getVolume() == 0)
				soundFlag = 1;
			playFlag = 1;
			setVolume(1);
			// The volume levels 1–3 also set difficulty2 to the same value. Level 0 (cmd 31)
			// leaves it unchanged.
			difficulty2 = 1;
		} else if (cmd == 33) {
			setVolume(2);
			difficulty2 = 2;
			playFlag = 1;
		} else if (cmd == 34) {
			if (getVolume() == 0)
				soundFlag = 1;
			playFlag = 1;
			setVolume(3);
			difficulty2 = 3;
		}

		else if (cmd == 50) {
			refreshSelection();
			applyMenuState();
			handleMenu(false);
		} else if (cmd == 51) {
			openMenu(0, true, 0);
		} else if (cmd == 52) {
			openMenu(0, true, 1);
		} else if (cmd == 37) {
			Game.runExtraCommand();
		} else if (cmd == 55) {
			refreshSelection();
			if (selectedIndex == -1)
				applyMenuState();
			Game.instance.exitMenu();
		}

		// 播放声音
		if (playFlag != 0 && GameInputListener.menuTypes[eventTimes[selectedIndex]] == 8) {
			playSound(2, 0);
		} else if (soundFlag != 0) {
			playSoundLoop(0, 0, 1);
		}
	}

	static void layoutItem(int item, boolean wide) {
        int itemX = panelWidth3 - (eventJ + eventImage.getWidth()) * 2;
		if (wide) {
            itemX = screenWidth - eventJ - 10;
        }

        int itemY = screenHeight2 - eventJ * 2
                - getFontHeight(3) - 2
				- 8 - 10;
        // If the title is wider than the screen less its margins, room for a second title line is
        // reserved.
        if (getStringWidth(labels[GameInputListener.menuTitles[item]],
				3, false) > screenWidth - eventJ * 2) {
            itemY -= getFontHeight(3) + 2;
        }
		int gap = 4;
		// itemSpacing is the number of font-1 lines with a 4 px gap that fit in itemY. For
		// example, itemY 100 with font height 12 gives 100/16 = 6. updateInput uses it as the
		// scroll step.
		itemSpacing = itemY / (getFontHeight(1) + gap);

		if (GameInputListener.menuTypes[item] != 10 && GameInputListener.menuTypes[item] != 11) {
			wrapTextById(GameInputListener.menuTexts[item][0], itemX, itemY + 0,
					1, true, gap, false, 0);
		} else {
			wrapTextById(GameInputListener.menuTexts[item][0], itemX, itemY,
					1, true, gap, false, 0);
		}
	}

	static void resetMenuData() {
		GameInputListener.menuTexts[0] = GameInputListener.defaultMainTexts;
		GameInputListener.menuCommands[0] = GameInputListener.defaultMainCommands;
	}

	static void closeMenu() {
		applyRules(4, 0);
		playSound(-1, 1);
		skipStep(29, true);

		if (alarmSet) {
			alarmSet = false;
		}

		if (loaded) {
			setScene(0);
			loaded = false;
		} else {
			cancelPending(false);
			// Pending work is cancelled first. The turn is then either advanced or saved, never
			// both.
			if (dirty2) {
				nextTurn(false, false, false);
			} else {
				saveState(phase, false);
			}
            setScene(0);
			// The root menu is marked as having no parent, which afterSelect tests with
			// eventTimes[item] == -1.
			eventTimes[0] = -1;
		}
		playSoundLoop(0, 0, 1);
	}

	static void switchMenu(int index, boolean flag) {
		selectItem(index, 0, flag);
	}

	static void selectItem(int newItem, int slot, boolean flag) {
		// 选中新项
		if (newItem != -1 && !flag) {
			eventTimes[newItem] = selectedIndex;
		}
		selectedIndex = newItem;

		if (selectedIndex == -1)
			return;

		eventTable[selectedIndex] = slot;
		eventFlags[selectedIndex] = true;

		if (GameInputListener.menuTexts[newItem] != null)
			frameCount = GameInputListener.menuTexts[newItem].length;

		activeFlags = GameInputListener.menuFlags[newItem];
		// Zeroing drawnFlags makes drawScene see a change and repaint the background layers on the
		// next frame, unless activeFlags is 0.
		drawnFlags = 0;

		// 标志 0x10:沿用上级菜单的标志
		if ((activeFlags & 0x10) != 0) {
			activeFlags = GameInputListener.menuFlags[eventTimes[newItem]];
		}

		// Types 8 and 2 step with dir 0 so a type 7 option under the current choice opens at once.
		if (GameInputListener.menuTypes[newItem] == 8
				|| GameInputListener.menuTypes[newItem] == 2) {
			stepSelection(newItem, slot, 0);
		}

		afterSelect(newItem, flag);
		updateSlotState(newItem, false);
	}

	static void afterSelect(int item, boolean flag) {
		// Only a fresh open (no parent), a type 11 menu, or item 27 as a root copies actionMap
		// into eventCount and eventIndex. applyMenuState restores those later.
		if (!flag && (GameInputListener.menuTypes[item] == 8
				&& eventTimes[item] == -1
				|| GameInputListener.menuTypes[item] == 11
				|| (item == 27
						&& eventTimes[item] == -1))) {
			eventCount = actionMap[0];
			eventIndex = actionMap[1];
		}
		// Type 7 menus keep the actions of the menu beneath them.
		if (GameInputListener.menuTypes[item] != 7)
			clearAllActions();
		if (item == 0) {
			setAction(2);
		} else if ((GameInputListener.menuTypes[item] == 9
				&& item != 27)
				|| (GameInputListener.menuTypes[item] == 10
						&& item != 26)) {
			setAction(6);
			setAction(4);
		} else if (GameInputListener.menuTypes[item] != 7) {
			setAction(1);
		}
	}

	/** 处理菜单按键;无选中菜单时返回 true */
	static boolean updateInput() {
		// 无选中项，直接返回
		if (selectedIndex == -1)
			return true;

		int keys = depth;

		if (keys != 0) {
			eventFlags[selectedIndex] = true;
		}

		// The soft-key bits are checked before any menu key. A type 7 menu uses its parent's
		// soft-key commands.
		if ((keys & 0x800000) != 0) {
			if (GameInputListener.menuTypes[selectedIndex] == 7) {
				handleCommand(GameInputListener.softKey1Commands[eventTimes[selectedIndex]]);
			} else {
				handleCommand(GameInputListener.softKey1Commands[selectedIndex]);
			}
		}
		else if ((keys & 0x400000) != 0) {
			if (GameInputListener.menuTypes[selectedIndex] == 7) {
				handleCommand(GameInputListener.softKey2Commands[eventTimes[selectedIndex]]);
			} else {
				handleCommand(GameInputListener.softKey2Commands[selectedIndex]);
			}
		}
		// 菜单项处理
		else {
			if (GameInputListener.menuTypes[selectedIndex] == 1
					|| GameInputListener.menuTypes[selectedIndex] == 2
					|| GameInputListener.menuTypes[selectedIndex] == 8) {
				if ((keys & 0x10000) != 0) {
					handleCommand(GameInputListener.menuCommands[selectedIndex][eventTable[selectedIndex]]);
				} else if ((keys & 0x8000) != 0) {
					stepSelection(selectedIndex, eventTable[selectedIndex], 1);
				} else if ((keys & 0x4000) != 0) {
					stepSelection(selectedIndex, eventTable[selectedIndex], -1);
				}
			}
			else if (GameInputListener.menuTypes[selectedIndex] == 7) {
				if ((keys & 0x1000) != 0) {
					eventTable[selectedIndex] = (eventTable[selectedIndex]
							+ frameCount - 1) % frameCount;
					handleCommand(GameInputListener.menuCommands[selectedIndex][eventTable[selectedIndex]]);
				} else if ((keys & (0x2000
						| 0x10000)) != 0) {
					eventTable[selectedIndex] = (eventTable[selectedIndex] + 1) % frameCount;
					// Type 7 options wrap forward. Activate (0x10000) also advances here, so it
					// cycles the value rather than opening anything.
					handleCommand(GameInputListener.menuCommands[selectedIndex][eventTable[selectedIndex]]);
				} else if ((keys & 0x4000) != 0) {
					stepSelection(selectedIndex, eventTable[selectedIndex], -1);
				} else if ((keys & 0x8000) != 0) {
					stepSelection(selectedIndex, eventTable[selectedIndex], 1);
				}
			}
			// 其他类型（滚动）
			else {
				// 0xa000 is 0x8000|0x2000 and scrolls down by one line step. 0x5000 is
				// 0x4000|0x1000 and scrolls up.
				if ((keys & 0xa000) != 0) {
					scrollBy(itemSpacing);
				}
				else if ((keys & 0x5000) != 0) {
					scrollBy(-itemSpacing);
				}
			}
		}
		return false;
	}

	/** 在 item 的选项间从 index 移动 dir 步;dir 非 0 且 item 为类型 7 时改在其上级菜单中移动 */
	static void stepSelection(int item, int index, int dir) {
		int moved = 0;

		// A type 7 menu has no list of its own, so a real move steps through its parent. moved
		// marks that the parent must be reselected afterwards.
		if (dir != 0 && GameInputListener.menuTypes[item] == 7) {
			item = eventTimes[item];
			index = eventTable[item];
			moved = -1;
		}

		int length = GameInputListener.menuCommands[item].length;
		// Adding length keeps a step of -1 from going negative: length 4, index 0, dir -1 gives 3.
		// Dir must stay at -length or above.
		int next = (index + length + dir) % length;
		eventTable[item] = next;

		int target = GameInputListener.menuCommands[item][next];

		// Commands below 28 are menu indices. Making the parent current first means selectItem
		// records it as the type 7 menu's parent in eventTimes.
		if (target < 28 && GameInputListener.menuTypes[target] == 7) {
			selectedIndex = item;
			selectItem(target, 0, false);
		} else if (moved != 0) {
			// flag true reselects the parent without overwriting its own recorded parent.
			selectItem(item, next, true);
		} else {
			eventTable[item] = next;
		}
	}

	static void refreshSelection() {
		if (GameInputListener.menuTypes[selectedIndex] == 7) {
			// A type 7 menu returns two levels, to its parent's parent. Any other menu returns one
			// level.
			int parent = eventTimes[selectedIndex];
			setSceneInternal(eventTimes[parent], true);
		} else {
			setSceneInternal(eventTimes[selectedIndex], true);
		}
	}

	static void applyMenuState() {
		clearAllActions();
		if (eventCount != -1)
			setAction(eventCount);
		if (eventIndex != -1)
			setAction(eventIndex);
	}

	/** 失效重绘 */
	static void clearSelection() {

		if (selectedIndex != -1) {
			drawnFlags = 0;
			eventFlags[selectedIndex] = true;
		}
	}

	//#region 图片处理
	/** 计算卡片布局并预绘卡片边框用图 */
	static void initImages() {
		panelWidth3 = 116;
		panelHeight2 = 116;
        // Integer math: 116*90/100 gives 104, and 116*80/100 gives 92 after truncation.
        eventF = panelWidth3 * 100 * 90 / 10000;
        eventG = panelWidth3 * 100 * 80 / 10000;
		panelX = (screenWidth - panelWidth3) / 2;
		// The panel is centred, then raised 4 px.
		panelY = (screenHeight2 - panelHeight2) / 2 - 4;
		// The strips span the panel less twice the size of image 53 on each axis. Each is filled
		// by drawing the sprite once per pixel row or column.
		int height = panelHeight2 - imageHeight(53) * 2;
		int width = panelWidth3 - imageWidth(53) * 2;
		eventImage = Image.createImage(imageWidth(110), height);
		eventImage2 = Image.createImage(imageWidth(245), height);
		eventImage3 = Image.createImage(width, imageHeight(143));
		eventImage4 = Image.createImage(width, imageHeight(144));
		eventA = imageWidth(245) * 2;
		for (int row = 0; row < height; row++) {
			drawSpriteAt(eventImage.getGraphics(), 110, 0, row, 0x14);
			drawSpriteAt(eventImage2.getGraphics(), 245, 0, row, 0x14);
		}
		for (int col = 0; col < width; col++) {
			drawSpriteAt(eventImage3.getGraphics(), 143, col, 0, 0x14);
			drawSpriteAt(eventImage4.getGraphics(), 144, col, 0, 0x14);
		}
		textColor = 16566811;
	}
	
	static void drawScene(Graphics graphics) {
		int flags = 0;

		// 更新动画
		advanceAnimation();

		// 标志变化时才重绘底层
		if (activeFlags != drawnFlags) {
			flags = activeFlags;
			drawnFlags = activeFlags;
		}

		// 清屏
		if ((flags & 0x20) != 0) {
			graphics.setClip(0, 0, screenWidth, screenHeight2);
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight2);
		}

		if ((flags & 0x40) != 0) {
			paintGame(graphics);
		}

		if ((flags & 1) != 0) {
			drawBackdrop(graphics);
		}

		if ((flags & 4) != 0) {
			drawMenuItems(graphics, 1);
		}

		// 按菜单类型绘制当前菜单
		if (GameInputListener.menuTypes[selectedIndex] == 1) {
			drawMenuItems(graphics, selectedIndex);
			drawAnimatedCursor(graphics);
		} else if (GameInputListener.menuTypes[selectedIndex] == 7) {
			drawChoiceMenu(graphics, eventTimes[selectedIndex], selectedIndex);
		} else if (GameInputListener.menuTypes[selectedIndex] == 2
				|| GameInputListener.menuTypes[selectedIndex] == 8) {
			drawChoiceMenu(graphics, selectedIndex, -1);
		} else if (GameInputListener.menuTypes[selectedIndex] == 3) {
			drawTextPage(graphics, selectedIndex);
		} else if (GameInputListener.menuTypes[selectedIndex] == 4) {
			drawRowList(graphics, selectedIndex);
		} else if ((GameInputListener.menuTypes[selectedIndex] == 6
				|| GameInputListener.menuTypes[selectedIndex] == 5)
				&& eventFlags[selectedIndex]) {
			drawDialog(graphics, selectedIndex);
		} else if (GameInputListener.menuTypes[selectedIndex] == 9) {
			if (eventFlags[selectedIndex]) {
				drawTitleScreen(graphics, selectedIndex);
			}
		} else if (GameInputListener.menuTypes[selectedIndex] == 10) {
			drawItemHighlight(graphics, selectedIndex);
		} else if (GameInputListener.menuTypes[selectedIndex] == 11) {
			drawBanner(graphics, selectedIndex);
		}
	}

	static void advanceAnimation() {
		animTick++;
		// With animPeriod 8, ticks 1–3 use style 4 and ticks 4–8 use style 3. The count restarts
		// at 8, giving a cycle of 3 frames on and 5 off.
		if (animTick < animPeriod / 2) {
			animFrameA = 4;
			altHighlightStyle = 4;
		} else if (animTick <= animPeriod) {
			animFrameA = 3;
			altHighlightStyle = 3;
			if (animTick == animPeriod) {
				animTick = 0;
			}
		}
	}
	
	static void drawItemHighlight(Graphics graphics, int index) {
		int x = (screenWidth - bannerWidth) / 2;
		if (frameCount2 == tick) {
			x += 5;
        }
        int y = drawCardAndLabel(graphics, index, panelX, panelY, panelWidth3,
				panelHeight2) + getFontHeight(3);
		graphics.setColor(16561668);
		graphics.setClip(x, y, bannerWidth, areaHeight);
		drawWrapped(graphics, x, y, 2, false);
	}
	
	static void drawTitleScreen(Graphics graphics, int index) {
		graphics.setClip(0, 0, screenWidth, screenHeight2);
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight2);
		graphics.setColor(11040302);
		String text = labels[GameInputListener.menuTexts[index][0]];
		int textWidth = getStringWidth(text, 3, false);
		drawString(graphics, text, (screenWidth - textWidth) / 2,
				(screenHeight2 - getFontHeight(3)) / 2,
				3, false);
	}
	
	static void drawDialog(Graphics graphics, int index) {
		drawGradient(graphics, 0, 0, screenWidth, screenHeight2,
				0, 0, 0, 0,
				64, 128,
				true);
		graphics.setColor(16566811);
		int topY = eventJ;
		int textY = eventJ;
		int y = drawWrappedText(graphics, labels[GameInputListener.menuTitles[index]],
				screenWidth / 2, textY, screenWidth - eventJ * 2,
				2, 3)
				+ getFontHeight(3);
		int x = (screenWidth - bannerWidth) / 2 + 5;
		graphics.setClip(x, y, bannerWidth, areaHeight);
		if (index == 9) {
			drawWrapped(graphics, x, y, 1, false);
		} else {
			drawWrapped(graphics, x, y, 2, false);
		}
	}
	
	static void drawLevelSelect(Graphics graphics, int index) {
		// The clip is saved here and restored at the end, so this restore must remain the last
		// step.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
        int centerX = panelX + panelWidth3 / 2;
		int spaceWidth = getCharWidth(' ', 1, false);
		int lineH = getFontHeight(1) + 0;

		// 绘制边框
		graphics.setClip(0, 0, screenWidth, screenHeight2);
        drawFramePanel(graphics, panelX, panelY, panelWidth3, panelHeight2, true);
        int innerX = panelX + 30;
        int innerY = panelY + 15;
		graphics.setColor(12632256);
		
		// 标题行
		if (state == 6) {
			innerY -= 5;
			int lx = centerX
					- (getStringWidth(labels[3], 3, false)
							+ spaceWidth + getStringWidth(labels[4],
							3, false)) / 2;
			drawStringById(graphics, 3, lx, innerY, 3,
					1, false);
			drawStringById(graphics, 4, lx
					+ (getStringWidth(labels[3], 3, false) + spaceWidth),
					innerY, 3, 1, false);
		} else {
			int bw = measureNumber(bannerNumber,
					3);
			int lx = centerX
                    - (getStringWidth(labels[69],
							3, false)
							+ getStringWidth(labels[70],
									3, false) + bw + spaceWidth * 2) / 2;
            drawStringById(graphics, 69, lx, innerY,
					3, 1, false);
			int nx = lx
                    + (getStringWidth(labels[69],
							3, false) + spaceWidth);
			drawNumber(graphics, bannerNumber, nx, innerY,
					3);
            drawStringById(graphics, 70,
					nx + (measureNumber(bannerNumber,
							3) + spaceWidth), innerY,
					3, 1, false);
		}

		if (index == 1) {
			int rowY;
			if (state != 6) {
				// This is lineH+17 normally and lineH+7 in state 6.
				rowY = innerY
						+ (lineH + 4 + 25
								- 12);
			} else {
				rowY = innerY
						+ (lineH + 4 + 15
								- 12);
			}
			graphics.setColor(12632256);
            drawStringById(graphics, 111,
                    centerX
							- getStringWidth(
									labels[111],
									1, false) / 2,
					rowY, 1, 1, false);
			graphics.setColor(16711680);
			innerY = rowY + lineH;
			// Clamping means a bannerNumber of 0 or less uses the first character, and one beyond
			// the table uses the last. The character is used as a label index.
			int idx = Math.min(Math.max(bannerNumber - 1, 0), "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".length() - 1);
			int letterX = centerX
					- getStringWidth(
							labels["GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(idx)],
							1, false) / 2;
            drawStringById(graphics, "GHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghij".charAt(idx),
					letterX, innerY, 1, 1, false);

			if (state != 6) {
				innerY += 29;
				graphics.setColor(12632256);
				int rowY2 = innerY
						+ (lineH + 4 - 12);
				drawStringById(graphics, 112,
						centerX, rowY2, 1, 2, false);
				graphics.setColor(16711680);
				innerY = rowY2 + lineH;
                // For example, bannerNumber 2, combo 5 and deaths 3 give 5+3+1000+3000 = 4008.
                int score = combo + deaths + 1000
						+ (bannerNumber + 1) * 1000;
				int scoreX = centerX
						- (measureNumber(score, 1)
								+ spaceWidth + getStringWidth(
								labels[108],
								1, false)) / 2;
				drawNumber(graphics, score, scoreX, innerY,
						1);
                drawStringById(graphics, 108,
						scoreX + (measureNumber(score,
								1) + spaceWidth), innerY,
						1, 1, false);
			}
		}

		if (index == 2 || state == 6) {
			int parenW = getCharWidth('(',
					1, false);
			char[] letters;
			int letterCount;
			int rankNumber;
			char[] letters2;
			int letterCount2;

			if (state == 6) {
                letters = bestScoreGroupSizes;
                letterCount = bestScoreLength;
                rankNumber = bestScore2;
                letters2 = bestLengthGroupSizes;
				letterCount2 = bestLength;
			} else {
                letters = bestGroupSizes;
                letterCount = bestScoreLength2;
                rankNumber = bestScore;
                letters2 = fallbackLevelLetters;
                letterCount2 = bestLevel;
			}

			// 第一行:首字母大写的名字与括号中的数字
			graphics.setColor(12632256);
			int rowA;
			if (state != 6) {
				rowA = innerY
						+ (lineH + 4 + 25
								- 12);
			} else {
				rowA = innerY
						+ (lineH + 4 + 15
								- 12);
			}
            drawStringById(graphics, 107, centerX,
					rowA, 1, 2, false);
			// Upper-casing happens in place, so the stored name array keeps the capital.
			letters[0] = Character.toUpperCase(letters[0]);
			graphics.setColor(16711680);
			int rowB = rowA + lineH;
			// This centres the space, both parentheses, the name and the number as one line.
			int lx = centerX
					- (spaceWidth
                            + parenW * 2
							+ getCharsWidth(letters, 0, letterCount,
									1, true)
							+ measureNumber(rankNumber,
									1)) / 2;
			drawChars(graphics, letters, 0, letterCount, lx, rowB,
					1, true);
			int px = lx
					+ (spaceWidth
							+ getCharsWidth(letters, 0, letterCount,
									1, true));
			drawChar(graphics, '(', px, rowB,
					1, false);
			int nx = px + parenW;
			drawNumber(graphics, rankNumber, nx, rowB,
					1);
			int rx = nx
					+ measureNumber(rankNumber, 1);
			drawChar(graphics, ')', rx, rowB,
					1, false);
			int afterX = rx + (parenW + spaceWidth);

			// 第二行
			graphics.setColor(12632256);
			int rowC;
			if (state != 6) {
				rowC = rowB
						+ (lineH + 4 + 29
								- 12);
			} else {
				rowC = rowB
						+ (lineH + 4 + 15
								- 12);
			}
            drawStringById(graphics, 109, centerX,
					rowC, 1, 2, false);
			letters2[0] = Character.toUpperCase(letters2[0]);
			graphics.setColor(16711680);
			int rowD = rowC + lineH;
			int lx2 = centerX
					- (parenW
							* 2
							+ getCharsWidth(letters2, 0, letterCount2,
									1, true)
							+ getStringWidth(
									labels[110],
									1, false)
							+ measureNumber(letterCount2,
									1) + spaceWidth * 2) / 2;
			drawChars(graphics, letters2, 0, letterCount2, lx2, rowD,
					1, true);
			int px2 = lx2
					+ (spaceWidth
							+ getCharsWidth(letters2, 0, letterCount2,
									1, true));
			drawChar(graphics, '(', px2, rowD,
					1, false);
			int nx2 = px2 + parenW;
			drawNumber(graphics, letterCount2, nx2, rowD,
					1);
			int sx = nx2
					+ (measureNumber(letterCount2,
							1) + spaceWidth);
			drawStringById(graphics, 110, sx, rowD,
					1, 1, false);
			int rx2 = sx
					+ getStringWidth(
							labels[110],
							1, false);
			drawChar(graphics, ')', rx2, rowD,
					1, false);
			int endX = rx2 + (parenW + spaceWidth);
		}

		// 恢复剪辑区域
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
