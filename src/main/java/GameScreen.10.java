import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Tick logic, saving and loading of game state, mapping of key input to actions, and drawing of the
// loading bar and backdrop.
// Members used here but declared elsewhere in the class:
//   static int bufferSize
//   static void drawImage(Graphics graphics, Image image, int x, int y, int anchor)
//   static void drawArrows2(Graphics graphics, int first, int second)
//   static void refreshMenu()
//   static void loadImages()
//   static void unloadImages()
//   static byte[] loadRecord(String name)
//   static void saveRecord(String name, byte[] bytes, int offset, int length)
//   static void endCombo()
//   static boolean drawLoadingScreen(Graphics graphics)
//   static boolean isReady()
//   static int randomInt(int bound)
//   static void writeBigEndianInt(byte[] bytes, int value, int offset, int size)
//   static void writeBigEndianLong(byte[] bytes, long value, int offset, int size)
//   static void writeChar(byte[] bytes, char value, int offset)
//   static int readBigEndianInt(byte[] bytes, int offset, int size)
//   static long readBigEndianLong(byte[] bytes, int offset, int size)
//   static char readChar(byte[] bytes, int offset)
//   static int countSetBits(long bits)
//   static int findBit(long bits, int from)
//   static int countBits(long bits)
//   static boolean hasMask(long bits, int index)
//   static void resetSelection2()
//   static void handleMenu(boolean flag)
//   static int getFontHeight(int size)
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {

    static GameScreen instance;

    static int screenWidth;
    static int screenHeight2;
    static boolean modeFlag = false;
    static int menuState = 1;
    static int modeExtra = 0;

    static boolean paused = false;

    static boolean running = true;

    static String statusText = "";

    static String[] labels = new String[182];

    static int[] slotValues = new int[10];

    static int[] dirX = new int[4];

    static int[] counters2 = new int[4];

    static int[] codeBuffer = new int[881];

    static int[] fontHeights;

    static int repeatCount;

    static int mode = 0;

    static int difficulty2 = 2;

    static int actionId = 0;

    static int state = -1;

    static int health;

    static final int[] highScores = new int[6];

    static final int[] altLabelIds = new int[6];

    static final int[] itemTimes = new int[6];

    static final int[] altLabelValues = new int[6];

    static char[] charBuffer = new char[40];

    static int[] nameIndex = {};

    static int[] heights = {200, 200, 200, 200, 200, 200};

    static char[] charBuffer2 = new char[40];

    static int[] altRowIds = {};

    static int[] bonusTimes = {};

    static StringBuffer inputBuffer = new StringBuffer(16);

    static boolean hasSaveData = false;

    static boolean musicOn = false;

    static boolean vibrateOn = false;

    static boolean canContinue = false;

    static boolean flagL = false;

    static boolean flagT = false;

    static int[] bitToIndex = new int[56];

    static int[] cellIndexes = new int[56];

    static final int[] cells = new int[90 * 6];

    static final long[] bitmasks = new long[8 * 2 + 1];

    static int[] cellFlags = new int[56];

    static int bannerNumber = 0;

    static boolean dirty2 = false;

    static int flashTimer = 0;

    static int stepCount = 0;

    static int deaths;

    static int combo;

    static int actionsHeld;

    static int bonusCount;

    static boolean clearFlag;

    static int depthCount;

    static char[] bestScoreGroupSizes = new char[9];

    static char[] bestLengthGroupSizes = new char[9];

    static char[] bestGroupSizes = new char[9];

    static char[] fallbackLevelLetters = new char[9];

    static int bestScore2 = 0;

    static int bestScoreLength = 0;

    static int bestLength = 0;

    static int opMode = 0;

    static int bestScore = 0;

    static int bestScoreLength2 = 0;

    static int bestLevel = 0;

    static char[] chars = new char[5];

    static int ammo;

    static int chIndex = 0;

    static boolean flagC = false;

    static Image image = null;

    static Graphics graphics;

    static long infoTime = 0;

    static int shieldTime;

    static int shieldMax;

    static int maxHealth;

    static boolean flagH;

    static boolean flagA;

    static Image backdrop = null;

    static String backdropName = "";

    static byte[] bufferBytes = new byte[GameScreen.bufferSize];

    static int chunkSize = 2048;

    private static int padX = 0;

    private static int padY = 0;

    private static boolean digitsOnly = false;

    private static int lastKey = 0;

    static String[] actionNames;

    static int[] actionCodes;

    static int[] actionMap = new int[2];

    static int baseY;

    static int dropSpeed = 0,

    loadPercent = -1;

    static Hashtable cache = new Hashtable(5);

    static long lastActionTime = 0;

    static final Random random = new Random();

    static byte[] byteData;

    static void tickCountdowns() {
        final long[] masks = GameScreen.bitmasks;
        final int expired = 10;
        masks[expired] = masks[expired] & 0x0L;
        for (int bit = findBit(GameScreen.bitmasks[6], 0); bit != -1; bit = findBit(GameScreen.bitmasks[6], bit + 1)) {
            final int cell = bit + 7;
            if ((0x55540000000000L & 1L << bit) != 0x0L) {
                clearFlag = true;
                resetSelection2();
            } else if (!hasMask(1L << cell, 6) && GameScreen.cellFlags[cell] == 1) {
                final long[] expiredMasks = GameScreen.bitmasks;
                final int expiredSlot = 10;
                expiredMasks[expiredSlot] |= (1L << cell);
                GameScreen.cellFlags[cell] = 0;
            } else if (GameScreen.cellFlags[cell] > 1) {
                GameScreen.cellFlags[cell]--;
            }
        }
        if (GameScreen.bitmasks[10] > 0L) {
            handleMenu(true);
        }
    }

    static void reduceHealth(final int amount, final long mask) {
        if (GameScreen.state == 3) {
            final int activeCount = countBits(GameScreen.bitmasks[6] & mask);
            final int selectedCount = countBits(GameScreen.bitmasks[7] & mask);
            final boolean allActive = (GameScreen.bitmasks[6] & mask) != 0x0L && countBits(GameScreen.bitmasks[6]) == activeCount;
            if (!((GameScreen.bitmasks[7] & mask) != 0x0L && countBits(GameScreen.bitmasks[7]) == selectedCount) && (!allActive || countBits(GameScreen.bitmasks[7]) != 0)) {
                GameScreen.health = Math.max(0, GameScreen.health - amount);
            } else {
                endCombo();
            }
        }
    }

    static void selectRandomBit() {
        // bits 0..6 that are not taken by any of the listed masks
        final long freeBits = 0x7FL & ~(GameScreen.bitmasks[6] | GameScreen.bitmasks[13] | GameScreen.bitmasks[7] | GameScreen.bitmasks[2] | GameScreen.bitmasks[3] | GameScreen.bitmasks[4] | GameScreen.bitmasks[5]);
        if (freeBits > 0L) {
            final long chosen = 1L << findBit(freeBits, randomInt(countSetBits(freeBits)));
            final long[] masks = GameScreen.bitmasks;
            final int selected = 7;
            masks[selected] |= chosen;
            GameScreen.infoTime |= chosen;
        }
    }

    static int blendColor(final int from, final int to, int percent) {
        if (percent > 100) {
            percent = 100;
        }
        final int blue = (from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * percent / 100;
        final int green = ((from & 0xFF00) >> 8) + (((to & 0xFF00) >> 8) - ((from & 0xFF00) >> 8)) * percent / 100;
        return ((from & 0xFF0000) >> 16) + (((to & 0xFF0000) >> 16) - ((from & 0xFF0000) >> 16)) * percent / 100 << 16 | green << 8
                | blue;
    }

    static void drawGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int fromRed, final int fromGreen, final int fromBlue, final int toRed, final int toGreen, final int toBlue, final boolean vertical) {
        final int steps = vertical ? height : width;
        // colour components are stepped in fixed point, scaled by 10000
        final int stepRed = 10000 * (toRed - fromRed) / steps;
        final int stepGreen = 10000 * (toGreen - fromGreen) / steps;
        final int stepBlue = 10000 * (toBlue - fromBlue) / steps;
        int red = 10000 * fromRed;
        int green = 10000 * fromGreen;
        for (int blue = 10000 * fromBlue, step = 0; step < steps; ++step) {
            graphics.setColor(red / 10000, green / 10000, blue / 10000);
            if (vertical) {
                graphics.drawLine(x, y + step, x + width, y + step);
            } else {
                graphics.drawLine(x + step, y, x + step, y + height);
            }
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
        }
    }

    static void setMode(final boolean flag, final int state, final int extra) {
        GameScreen.modeFlag = flag;
        GameScreen.menuState = state;
        GameScreen.modeExtra = extra;
        refreshMenu();
    }

    static void drawLoadingScreen2(final Graphics graphics) {
        if (!drawLoadingScreen(graphics)) {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2);
            final int barWidth = GameScreen.screenWidth * 80 / 100;
            int barY;
            if (GameScreen.backdrop != null) {
                final int blockHeight = GameScreen.backdrop.getHeight() + 10 + 10;
                final int top = (GameScreen.screenHeight2 - blockHeight) / 2;
                drawImage(graphics, GameScreen.backdrop, GameScreen.screenWidth / 2, top, 17);
                barY = top + (blockHeight - 10);
            } else {
                barY = (GameScreen.screenHeight2 - 10) / 2;
            }
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2);
            graphics.setColor(8947848);
            graphics.fillRect((GameScreen.screenWidth - barWidth) / 2, barY, barWidth, 10);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 - 1, barY + 1, (GameScreen.screenWidth - barWidth) / 2 - 1, barY + 10 - 2);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + barWidth, barY + 1, (GameScreen.screenWidth - barWidth) / 2 + barWidth, barY + 10 - 2);
            drawGradient(graphics, (GameScreen.screenWidth - barWidth) / 2, barY + 1, barWidth / 2, 7, 136, 136, 136, 238, 238, 238, false);
            drawGradient(graphics, (GameScreen.screenWidth - barWidth) / 2 + barWidth / 2, barY + 1, barWidth / 2, 7, 238, 238, 238, 136, 136, 136, false);
            final int min = Math.min(GameScreen.loadPercent * (barWidth - 2) / 100, barWidth - 2);
            graphics.setColor(13369344);
            graphics.fillRect((GameScreen.screenWidth - barWidth) / 2 + 1, barY + 1, min, 8);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 1, (GameScreen.screenWidth - barWidth) / 2 + 1 - 1, barY + 1 + 8 - 2);
            graphics.drawLine((GameScreen.screenWidth - barWidth) / 2 + min + 1, barY + 1 + 1, (GameScreen.screenWidth - barWidth) / 2 + min + 1, barY + 1 + 8 - 2);
        }
    }

    static void loadBackground() {
        loadImages();
        try {
            GameScreen.backdrop = Image.createImage("");
        } catch (Exception ex) {
        }
    }

    static void unloadBackground() {
        unloadImages();
        GameScreen.backdrop = null;
    }

    static void saveState(final int slot, final boolean settingsOnly) {
        final byte[] loadRecord;
        if ((loadRecord = loadRecord(GameScreen.backdropName)) != null) {
            for (int i = 0; i < loadRecord.length; ++i) {
                GameScreen.bufferBytes[i] = loadRecord[i];
            }
        }
        int offset = 0;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.mode, offset, 4);
        offset += 4;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.difficulty2, offset, 4);
        offset += 4;
        writeBigEndianLong(GameScreen.bufferBytes, GameScreen.lastActionTime, offset, 8);
        offset += 8;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.musicOn ? 1 : 0, offset, 1);
        ++offset;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.hasSaveData ? 1 : 0, offset, 1);
        ++offset;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.vibrateOn ? 1 : 0, offset, 1);
        ++offset;
        writeBigEndianInt(GameScreen.bufferBytes, GameScreen.canContinue ? 1 : 0, offset, 1);
        ++offset;
        for (int i = 0; i < GameScreen.altLabelIds.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.altLabelIds[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.highScores.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.highScores[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.altLabelValues.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.altLabelValues[i], offset, 2);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.itemTimes.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.itemTimes[i], offset, 2);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.charBuffer2.length; ++i) {
            writeChar(GameScreen.bufferBytes, GameScreen.charBuffer2[i], offset);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.bonusTimes.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bonusTimes[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.altRowIds.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.altRowIds[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.charBuffer.length; ++i) {
            writeChar(GameScreen.bufferBytes, GameScreen.charBuffer[i], offset);
            offset += 2;
        }
        for (int i = 0; i < GameScreen.nameIndex.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.nameIndex[i], offset, 4);
            offset += 4;
        }
        for (int i = 0; i < GameScreen.heights.length; ++i) {
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.heights[i], offset, 4);
            offset += 4;
        }
        if (!settingsOnly) {
            // the game state of slot 1 is stored from chunkSize on
            if (slot == 1) {
                offset = GameScreen.chunkSize;
            }
            for (int i = 0; i < GameScreen.bitToIndex.length; ++i) {
                writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bitToIndex[i], offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.bitmasks.length; ++i) {
                writeBigEndianLong(GameScreen.bufferBytes, GameScreen.bitmasks[i], offset, 8);
                offset += 8;
            }
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bannerNumber, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.flashTimer, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.stepCount, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.deaths, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.combo, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bonusCount, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.depthCount, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.bestGroupSizes.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.bestGroupSizes[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.fallbackLevelLetters.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.fallbackLevelLetters[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestScoreGroupSizes.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.bestScoreGroupSizes[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestLengthGroupSizes.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.bestLengthGroupSizes[i], offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.chars.length; ++i) {
                writeChar(GameScreen.bufferBytes, GameScreen.chars[i], offset);
                offset += 2;
            }
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.chIndex, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.ammo, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestScoreLength2, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestScore, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestLevel, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestScoreLength, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestScore2, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.bestLength, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.opMode, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.cellFlags.length; ++i) {
                writeBigEndianInt(GameScreen.bufferBytes, GameScreen.cellFlags[i], offset, 4);
                offset += 4;
            }
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.health, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.shieldTime, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.shieldMax, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.maxHealth, offset, 4);
            offset += 4;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.flagH ? 1 : 0, offset, 1);
            ++offset;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.flagA ? 1 : 0, offset, 1);
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.flagT ? 1 : 0, offset, 1);
            ++offset;
            writeBigEndianInt(GameScreen.bufferBytes, GameScreen.flagL ? 1 : 0, offset, 1);
            ++offset;
        }
        saveRecord(GameScreen.backdropName, GameScreen.bufferBytes, 0, GameScreen.bufferBytes.length);
    }

    static void loadState(final int slot) {
        final byte[] loadRecord;
        if ((loadRecord = loadRecord(GameScreen.backdropName)) != null) {
            int offset = 0;
            GameScreen.mode = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.difficulty2 = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.lastActionTime = readBigEndianLong(loadRecord, offset, 8);
            offset += 8;
            GameScreen.musicOn = (readBigEndianInt(loadRecord, offset, 1) != 0);
            GameScreen.hasSaveData = (readBigEndianInt(loadRecord, ++offset, 1) != 0);
            GameScreen.vibrateOn = (readBigEndianInt(loadRecord, ++offset, 1) != 0);
            GameScreen.canContinue = (readBigEndianInt(loadRecord, ++offset, 1) != 0);
            ++offset;
            if (GameScreen.mode == 2) {
                setDigitsOnly(false);
            } else {
                setDigitsOnly(true);
            }
            for (int i = 0; i < GameScreen.altLabelIds.length; ++i) {
                GameScreen.altLabelIds[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.highScores.length; ++i) {
                GameScreen.highScores[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.altLabelValues.length; ++i) {
                GameScreen.altLabelValues[i] = readBigEndianInt(loadRecord, offset, 2);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.itemTimes.length; ++i) {
                GameScreen.itemTimes[i] = readBigEndianInt(loadRecord, offset, 2);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.charBuffer2.length; ++i) {
                GameScreen.charBuffer2[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bonusTimes.length; ++i) {
                GameScreen.bonusTimes[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.altRowIds.length; ++i) {
                GameScreen.altRowIds[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.charBuffer.length; ++i) {
                GameScreen.charBuffer[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.nameIndex.length; ++i) {
                GameScreen.nameIndex[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.heights.length; ++i) {
                GameScreen.heights[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            // the game state of slot 1 is stored from chunkSize on
            if (slot == 1) {
                offset = GameScreen.chunkSize;
            }
            for (int i = 0; i < GameScreen.bitToIndex.length; ++i) {
                GameScreen.bitToIndex[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < GameScreen.bitmasks.length; ++i) {
                GameScreen.bitmasks[i] = readBigEndianLong(loadRecord, offset, 8);
                offset += 8;
            }
            GameScreen.bannerNumber = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.flashTimer = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.stepCount = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.deaths = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.combo = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bonusCount = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.depthCount = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.bestGroupSizes.length; ++i) {
                GameScreen.bestGroupSizes[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.fallbackLevelLetters.length; ++i) {
                GameScreen.fallbackLevelLetters[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestScoreGroupSizes.length; ++i) {
                GameScreen.bestScoreGroupSizes[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.bestLengthGroupSizes.length; ++i) {
                GameScreen.bestLengthGroupSizes[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            for (int i = 0; i < GameScreen.chars.length; ++i) {
                GameScreen.chars[i] = readChar(loadRecord, offset);
                offset += 2;
            }
            GameScreen.chIndex = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.ammo = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestScoreLength2 = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestScore = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestLevel = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestScoreLength = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestScore2 = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.bestLength = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.opMode = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            for (int i = 0; i < GameScreen.cellFlags.length; ++i) {
                GameScreen.cellFlags[i] = readBigEndianInt(loadRecord, offset, 4);
                offset += 4;
            }
            GameScreen.health = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.shieldTime = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.shieldMax = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.maxHealth = readBigEndianInt(loadRecord, offset, 4);
            offset += 4;
            GameScreen.flagH = (readBigEndianInt(loadRecord, offset, 1) != 0);
            GameScreen.flagA = (readBigEndianInt(loadRecord, ++offset, 1) != 0);
            GameScreen.flagT = (readBigEndianInt(loadRecord, offset, 1) != 0);
            GameScreen.flagL = (readBigEndianInt(loadRecord, ++offset, 1) != 0);
            ++offset;
        }
    }

    static void resetWaitTimer() {
        GameScreen.baseY = getFontHeight(1);
    }

    static void setDigitsOnly(final boolean digitsOnly) {
        GameScreen.digitsOnly = digitsOnly;
    }

    // Maps a key code to a bit mask of pressed keys and game actions.
    private static int keyToMask(final int keyCode) {
        int mask = 0;
        switch (keyCode) {
            case 42: {
                mask |= 0x400;
                break;
            }
            case 35: {
                mask |= 0x800;
                break;
            }
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                mask |= 1 << keyCode - 48;
                break;
            }
        }
        if (!GameScreen.digitsOnly || keyCode < 48 || keyCode > 57) {
            boolean matched = false;
            for (int i = 0; i < "".length(); ++i) {
                if (keyCode == (short) "".charAt(i)) {
                    mask |= 1 << "".charAt(i);
                    matched = true;
                }
            }
            boolean reserved = false;
            for (int j = 0; j < "".length(); ++j) {
                if (keyCode == "".charAt(j)) {
                    reserved = true;
                    break;
                }
            }
            int gameAction = 0;
            if (GameScreen.instance != null) {
                try {
                    gameAction = ((Canvas) GameScreen.instance).getGameAction(keyCode);
                } catch (IllegalArgumentException ex) {
                }
            }
            if (!matched && !reserved) {
                switch (gameAction) {
                    case 1: {
                        mask |= 0x4000;
                        break;
                    }
                    case 2: {
                        mask |= 0x1000;
                        break;
                    }
                    case 5: {
                        mask |= 0x2000;
                        break;
                    }
                    case 6: {
                        mask |= 0x8000;
                        break;
                    }
                    case 8: {
                        mask |= 0x10000;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        if ((mask & 0x400000) != 0x0 && GameScreen.actionMap[0] < 0) {
            mask &= 0xFFBFFFFF;
        }
        if ((mask & 0x800000) != 0x0 && GameScreen.actionMap[1] < 0) {
            mask &= 0xFF7FFFFF;
        }
        return mask;
    }

    static void pressKey(final int keyCode) {
        final int keyToMask = keyToMask(keyCode);
        GameScreen.padY |= keyToMask;
        GameScreen.padX |= keyToMask;
        GameScreen.lastKey = keyCode;
    }

    static int takePressedKeys() {
        final int padY = GameScreen.padY;
        GameScreen.padY = 0;
        return padY;
    }

    static int takeLastKey() {
        final int lastKey = GameScreen.lastKey;
        GameScreen.lastKey = 0;
        return lastKey;
    }

    static int getHeldKeys() {
        return GameScreen.padX;
    }

    static void releaseKey(final int keyCode) {
        GameScreen.padX &= ~keyToMask(keyCode);
    }

    static void bindActionNames(final int[] labelIds, final int[] codes) {
        if (GameScreen.actionNames == null || GameScreen.actionNames.length != labelIds.length) {
            GameScreen.actionNames = new String[labelIds.length];
        }
        GameScreen.actionCodes = codes;
        for (int i = 0; i < labelIds.length; ++i) {
            GameScreen.actionNames[i] = GameScreen.labels[labelIds[i]];
        }
        System.arraycopy(codes, 0, GameScreen.actionCodes, 0, GameScreen.actionCodes.length);
    }

    static void clearAllActions() {
        for (int i = 0; i < 2; ++i) {
            GameScreen.actionMap[i] = -1;
        }
    }

    static void clearAction(final int index) {
        GameScreen.actionMap[index] = -1;
    }

    static void setAction(final int index) {
        if (GameScreen.actionCodes != null) {
            GameScreen.actionMap[GameScreen.actionCodes[index]] = index;
        }
    }

    static void drawActions(final Graphics graphics, final int x, final int y, final int anchor) {
        if (isReady()) {
            drawArrows2(graphics, GameScreen.actionMap[0], GameScreen.actionMap[1]);
        }
    }
}
