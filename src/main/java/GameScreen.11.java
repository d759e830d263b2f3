import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
    static int screenWidth;
    static int screenHeight;
    static boolean panelVisible = false;
    static boolean enabled = true;
    static boolean paused = false;
    static String text = "";
    static String[] texts = new String[182];
    static int[] values = new int[4];
    static int[] previousValues = new int[4];
    static char[] nameChars = new char[9];
    static char[] editChars = new char[9];
    static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static String[] lines;
    static String[] labels;
    static boolean editing = false;
    static int gameState = -1;
    static char[] inputChars = new char[40];
    static StringBuffer numberBuffer = new StringBuffer(16);
    static boolean inputActive;
    static char[] codeChars = new char[5];
    static long timestamp = 0L;
    static StringBuffer textBuffer = new StringBuffer(60);
    static int[][] table = new int[60][8];
    static final long[] bitmasks = new long[17];
    static boolean initialized = false;
    static boolean gameEnding;
    static char[] savedChars = new char[9];
    static int cellWidth = 0;
    static int cellHeight = 0;
    static int offsetX = 0;
    static int offsetY = 0;
    static boolean turnToggle;
    static int waveState = -1;
    static boolean hitTriggered = false;
    static int pendingArg = -1;
    static int pendingAction = -1;
    private static int panelScrollX = 0;
    private static int panelScrollY = 0;
    private static int panelCursor = 0;
    private static int panelPaddingX = 0;
    private static int panelPaddingY = 0;
    static int[] slotValues = new int[2];
    static int panelHeight;
    static int letterIndex = -1;
    static int lastKeyCode = 0;
    static int letterTimer = -1;
    // Each particle takes six ints: age (-1 once finished), x, y, two motion values and its type.
    static final int[] particles = new int[301];
    static final int[] cellOrder = new int[56];
    static final int[] particleColors = new int[8];
    static int particleCount = 0;
    static int largeCount = 0;
    static int decorationCount = 0;
    static boolean targetReached = false;
    static int lastX = 0;
    static int lastY = 0;
    static int targetX = 0;
    static int targetY = 0;
    // Pairs of cosine and sine values for 16 directions.
    static final int[] directions = new int[32];
    static int groundY = 0;
    static int speedStep = 0;
    static final int[] offsets = {};
    static int sourceWidth;
    static int sourceX;
    static int sourceY;

    static void setPanelPadding(int paddingX, int paddingY) {
        panelPaddingX = paddingX;
        panelPaddingY = paddingY;
    }

    static int getPanelHeight() {
        if (panelVisible) {
            return panelHeight + panelPaddingY * 2;
        }
        return 0;
    }

    static void resetPanelState() {
        panelCursor = 0;
        panelScrollX = 0;
        panelScrollY = 0;
    }

    static boolean slotEquals(int slot, int value) {
        return slotValues[slot] == value;
    }

    // Key codes 50 to 57 ('2' to '9') map to the letter sets texts[174] to texts[181].
    static int getKeyLetters(int keyCode, StringBuffer buffer) {
        buffer.setLength(0);
        int length;
        switch (keyCode) {
            case 50:
                {
                    length = texts[174].length();
                    buffer.append(texts[174]);
                    break;
                }
            case 51:
                {
                    length = texts[175].length();
                    buffer.append(texts[175]);
                    break;
                }
            case 52:
                {
                    length = texts[176].length();
                    buffer.append(texts[176]);
                    break;
                }
            case 53:
                {
                    length = texts[177].length();
                    buffer.append(texts[177]);
                    break;
                }
            case 54:
                {
                    length = texts[178].length();
                    buffer.append(texts[178]);
                    break;
                }
            case 55:
                {
                    length = texts[179].length();
                    buffer.append(texts[179]);
                    break;
                }
            case 56:
                {
                    length = texts[180].length();
                    buffer.append(texts[180]);
                    break;
                }
            case 57:
                {
                    length = texts[181].length();
                    buffer.append(texts[181]);
                    break;
                }
            default:
                return -1;
        }
        return length;
    }

    // Multi-tap input: repeated presses of one key step through its letters.
    static int cycleKeyLetter(int keyCode, StringBuffer buffer) {
        if (lastKeyCode != keyCode) {
            if (letterTimer > 0) {
                commitLetter(buffer);
            }
            lastKeyCode = keyCode;
            letterIndex = -1;
        }
        letterTimer = 15;
        letterIndex++;
        buffer.setLength(0);
        switch (lastKeyCode) {
            case 50:
                {
                    if (letterIndex >= texts[174].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[174].charAt(letterIndex));
                    break;
                }
            case 51:
                {
                    if (letterIndex >= texts[175].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[175].charAt(letterIndex));
                    break;
                }
            case 52:
                {
                    if (letterIndex >= texts[176].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[176].charAt(letterIndex));
                    break;
                }
            case 53:
                {
                    if (letterIndex >= texts[177].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[177].charAt(letterIndex));
                    break;
                }
            case 54:
                {
                    if (letterIndex >= texts[178].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[178].charAt(letterIndex));
                    break;
                }
            case 55:
                {
                    if (letterIndex >= texts[179].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[179].charAt(letterIndex));
                    break;
                }
            case 56:
                {
                    if (letterIndex >= texts[180].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[180].charAt(letterIndex));
                    break;
                }
            case 57:
                {
                    if (letterIndex >= texts[181].length()) {
                        letterIndex = 0;
                    }
                    buffer.append(texts[181].charAt(letterIndex));
                    break;
                }
            default:
                letterIndex = -1;
                letterTimer = -1;
                return -1;
        }
        return 1;
    }

    static void resetMultiTap() {
        lastKeyCode = 0;
        lastKeyCode = -1;
        letterIndex = -1;
        letterTimer = -1;
    }

    static void initDirections() {
        int step = divFixed(6432, 16384);
        int angle = 0;
        for (int idx = 0; idx < directions.length; idx += 2) {
            directions[idx] = cosFixed(angle);
            directions[idx + 1] = sinFixed(angle);
            angle += step;
        }
        speedStep = divFixed(1024, 102400);
        groundY = screenHeight - 21;
    }

    public static void addParticles(int count, int type) {
        int start = particleCount * 6;
        int free = (particles.length - start) / 6;
        if (free >= 1) {
            int added = Math.min(count, free);
            particleCount += added;
            if (type == 0) {
                largeCount += added;
            } else if (type == 2) {
                decorationCount += added;
            }
            spawnParticles(start, added, type);
            return;
        }
    }

    public static void spawnParticles(int start, int count, int type) {
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int x = 0;
        int y = 0;
        int size = 0;
        int colorIndex = 0;
        if (type == 0) {
            targetReached = false;
        }
        boolean first = true;
        int offset = start;
        for (int n = 0; n < count; n++) {
            if (type != 0 && type != 2 && (type != 1 || n != 0) && (type != 5 || n != 0)) {
                if (type == 3) {
                    x = sourceX + sourceWidth / 4 + random(sourceWidth / 2);
                    y = sourceY - spriteHeight(251) - 15;
                } else if (type == 4) {
                    x = random(screenWidth - spriteWidth(260) / 10);
                    y = 0;
                } else if (type == 6) {
                    x = 14;
                    y = screenHeight - 50;
                }
            } else {
                int row = cellOrder[n] / 7;
                int column = cellOrder[n] % 7;
                x = 15 + column * cellWidth;
                y = 15 + row * cellHeight;
                if (column % 2 == 0) {
                    y += offsetY;
                }
                if (type == 1) {
                    if ((bitmasks[2] & 1L << cellOrder[n]) != 0L) {
                        size = 2;
                    } else if ((bitmasks[3] & 1L << cellOrder[n]) != 0L) {
                        size = 3;
                    } else if ((bitmasks[4] & 1L << cellOrder[n]) != 0L) {
                        size = 4;
                    } else {
                        size = 5;
                    }
                }
            }
            if (type == 0) {
                initLargeParticle(offset, x, y, first, cellOrder[n], colorIndex++);
            } else if (type == 1) {
                initSmallParticle(offset, x + offsetX, y + offsetY, size, type);
            } else if (type == 2) {
                int dx = 0;
                int dy = 0;
                int quarter = cellWidth / 4;
                switch (random(4)) {
                    case 0:
                        dx = random(cellWidth);
                        dy = quarter;
                        break;
                    case 1:
                        dx = random(cellWidth);
                        dy = quarter * 3 + random(quarter);
                        break;
                    case 2:
                        dx = random(quarter);
                        dy = random(cellWidth);
                        break;
                    case 3:
                        dx = quarter * 3 + random(quarter);
                        dy = random(cellWidth);
                        break;
                    default:
                        break;
                }
                initDecorationParticle(offset, x + dx, y + dy, type);
            } else if (type == 3) {
                initGoldParticle(offset, x, y);
            } else if (type == 4) {
                initTextParticle(offset, x, y);
            } else if (type == 5) {
                initBigParticle(offset, x + random(cellWidth), y + cellHeight);
            } else if (type == 6) {
                initShineParticle(offset, x, y);
            }
            offset += 6;
            first = false;
        }
    }

    private static void initLargeParticle(int offset, int x, int y, boolean first, int cell, int colorIndex) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = toFixed(x);
            } else if (field == 2) {
                particles[idx] = toFixed(y);
            } else if (field == 3) {
                if (first) {
                    particles[idx] = -divFixed(toFixed(Math.abs(targetX - x)), toFixed(15));
                } else {
                    particles[idx] = speedStep;
                }
            } else if (field == 4) {
                if (first) {
                    particles[idx] = divFixed(toFixed(Math.abs(targetY - y)), toFixed(15));
                } else {
                    particles[idx] = speedStep;
                }
            } else if (field == 5) {
                particles[idx] = 0;
            }
        }
        long mask = 1L << cell;
        if ((bitmasks[2] & mask) != 0L) {
            particleColors[colorIndex] = 771083;
        } else if ((bitmasks[3] & mask) != 0L) {
            particleColors[colorIndex] = 16309786;
        } else if ((bitmasks[4] & mask) != 0L) {
            particleColors[colorIndex] = 2614783;
        } else if ((bitmasks[5] & mask) != 0L) {
            particleColors[colorIndex] = 14672357;
        } else if ((bitmasks[6] & mask) != 0L) {
            particleColors[colorIndex] = 15357500;
        } else {
            particleColors[colorIndex] = 12098659;
        }
    }

    private static void initSmallParticle(int offset, int x, int y, int size, int type) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 3) {
                particles[idx] = size;
            } else if (field == 5) {
                particles[idx] = type;
            }
        }
    }

    private static void initDecorationParticle(int offset, int x, int y, int type) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 5) {
                particles[idx] = type;
            }
        }
    }

    private static void initBigParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 4) {
                particles[idx] = -5;
            } else if (field == 5) {
                particles[idx] = 5;
            }
        }
    }

    private static void initGoldParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = toFixed(x);
            } else if (field == 2) {
                particles[idx] = toFixed(y);
            } else if (field == 3) {
                int velX = random(12);
                if (random(2) == 0) {
                    velX = -velX;
                }
                particles[idx] = -toFixed(velX);
            } else if (field == 4) {
                int velY = 4 + random(4);
                particles[idx] = -toFixed(velY);
            } else if (field == 5) {
                particles[idx] = 3;
            }
        }
    }

    private static void initTextParticle(int offset, int x, int y) {
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x;
            } else if (field == 2) {
                particles[idx] = y;
            } else if (field == 4) {
                particles[idx] = 4 + random(4);
            } else if (field == 5) {
                particles[idx] = 4;
            }
        }
    }

    private static void initShineParticle(int offset, int x, int y) {
        int variant = random(4);
        for (int idx = offset; idx < offset + 6; idx++) {
            int field = idx - offset;
            if (field == 0) {
                particles[idx] = 0;
            } else if (field == 1) {
                particles[idx] = x + (short) "".charAt(variant * 2);
            } else if (field == 2) {
                particles[idx] = y + (short) "".charAt(variant * 2 + 1);
            } else if (field == 3) {
                particles[idx] = variant;
            } else if (field == 5) {
                particles[idx] = 6;
            }
        }
    }

    public static void updateParticles() {
        if (particleCount > 0) {
            int spare = 0;
            int index = 0;
            int largeIndex = 0;
            int smallIndex = 0;
            lastX = -1;
            lastY = -1;
            for (int n = 0; n < particleCount; n++) {
                int offset = index * 6;
                if (index >= particleCount) {
                    return;
                }
                if (particles[offset] != -1) {
                    int x = particles[offset + 2 - 1];
                    int y = particles[offset + 3 - 1];
                    int velX = particles[offset + 4 - 1];
                    int velY = particles[offset + 5 - 1];
                    int type = particles[offset + 6 - 1];
                    if (type == 0) {
                        largeIndex++;
                        updateLargeParticle(offset, largeIndex, lastX, lastY, x, y, velY, velX);
                    } else if (type == 1) {
                        updateSmallParticle(offset, smallIndex++, x, y);
                    } else if (type == 2) {
                        updateDecorationParticle(offset);
                    } else if (type == 3) {
                        updateGoldParticle(offset);
                    } else if (type == 4) {
                        updateTextParticle(offset);
                    } else if (type == 5) {
                        updateBigParticle(offset);
                    } else if (type == 6) {
                        updateShineParticle(offset);
                    }
                }
                index++;
            }
            return;
        }
    }

    // Large particles fly to the target; each one after the first follows the one before it.
    private static void updateLargeParticle(int offset, int order, int prevX, int prevY, int x, int y, int velY, int velX) {
        int spareX = 0;
        int spareY = 0;
        int upward = 0;
        int newX;
        int newY;
        if (prevX == -1 && !targetReached) {
            int dx = Math.abs(toFixed(targetX) - x);
            int dy = y - toFixed(targetY);
            if (dy > 0) {
                upward = 1;
                dy = mulFixed(dy, -1024);
            }
            int slope;
            if (velY > 0) {
                slope = divFixed(dy, velY);
            } else {
                slope = 0;
            }
            int stepX;
            if (fromFixed(slope) != 0) {
                stepX = divFixed(dx, slope);
            } else {
                stepX = mulFixed(dx, -1024);
            }
            particles[offset + 5 - 1] = velY;
            particles[offset + 4 - 1] = velX;
            newX = particles[offset + 2 - 1] += stepX;
            if (upward == 0) {
                newY = particles[offset + 3 - 1] += velY;
            } else {
                newY = particles[offset + 3 - 1] -= velY;
            }
            velY += 1024;
        } else {
            if (targetReached && order == 1) {
                prevX = toFixed(targetX);
                prevY = toFixed(targetY);
            }
            int stepX = Math.abs(mulFixed(prevX - x, velX));
            int stepY = Math.abs(mulFixed(prevY - y, velY));
            if (targetReached && order == 1) {
                if (fromFixed(x) <= targetX) {
                    stepX = 0;
                    stepY = Math.max(5120, stepY);
                } else if (Math.abs(fromFixed(prevY - y)) <= 22) {
                    stepX = Math.max(5120, stepX);
                }
            }
            if (x < prevX) {
                newX = x + stepX;
            } else {
                newX = x - stepX;
            }
            if (y < prevY) {
                newY = y + stepY;
            } else {
                newY = y - stepY;
            }
            int nextVelX = velX + speedStep;
            int nextVelY = velY + speedStep;
            particles[offset + 5 - 1] = nextVelY;
            particles[offset + 4 - 1] = nextVelX;
            particles[offset + 3 - 1] = newY;
            particles[offset + 2 - 1] = newX;
        }
        int finalX = newX;
        int finalY = newY;
        if (fromFixed(newX) <= targetX && fromFixed(newY) >= targetY || fromFixed(newX) < 0 || fromFixed(newX) > screenWidth || fromFixed(newY) < 0 || fromFixed(newY) > screenHeight) {
            for (int idx = 0; idx < Math.min(largeCount, 7); idx++) {
                particleColors[idx] = particleColors[idx + 1];
            }
            if (--largeCount == 0 && gameState != 6 && !gameEnding && gameState != 2) {
                waveState = 0;
            }
            if (order == 1) {
                targetReached = true;
                if (!hitTriggered) {
                    handleAction(0, 0);
                    hitTriggered = true;
                }
            }
            particles[offset + 1 - 1] = -1;
        } else {
            particles[offset + 1 - 1]++;
        }
        if (largeCount == 0) {
            hitTriggered = false;
            if (pendingAction == 3) {
                turnToggle = !turnToggle;
                handleAction(pendingAction, pendingArg);
                pendingAction = -1;
                pendingArg = -1;
            }
        }
        lastX = finalX;
        lastY = finalY;
    }

    private static void updateGoldParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int gravity = divFixed(age * 1024, 6144);
        int velY = particles[offset + 5 - 1] += gravity;
        int velX = particles[offset + 4 - 1];
        particles[offset + 2 - 1] += velX;
        particles[offset + 3 - 1] += velY;
        int px = fromFixed(particles[offset + 2 - 1]);
        int py = fromFixed(particles[offset + 3 - 1]);
        if (age >= 18 || px < 0 || px > screenWidth || py > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateTextParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int y = particles[offset + 3 - 1] += particles[offset + 5 - 1];
        if (age / 2 >= 18 || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateBigParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        particles[offset + 3 - 1] += particles[offset + 5 - 1];
        if (age >= 7) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateSmallParticle(int offset, int index, int originX, int originY) {
        int age = ++particles[offset + 1 - 1];
        int direction = index % 16;
        int size = particles[offset + 4 - 1];
        int speed = 0;
        if (size != -1) {
            if (size == 2) {
                speed = 4;
            } else if (size == 3) {
                speed = 3;
            }
            if (size == 4) {
                speed = 2;
            }
            if (size == 5) {
                speed = 1;
            }
        }
        int distance = divFixed(1024 * (2 * age), 1024 * speed);
        int x = originX + roundFixed(mulFixed(directions[direction * 2], distance));
        int y = originY + roundFixed(mulFixed(directions[direction * 2 + 1], distance));
        particles[offset + 2 - 1] = x;
        particles[offset + 3 - 1] = y;
        if (age >= 7 || x < 0 || x > screenWidth || y < 0 || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateDecorationParticle(int offset) {
        if (++particles[offset + 1 - 1] >= 7) {
            decorationCount--;
            particles[offset + 1 - 1] = -1;
        }
    }

    private static void updateShineParticle(int offset) {
        int age = ++particles[offset + 1 - 1];
        int dy = 0;
        int dx = 0;
        int variant = particles[offset + 4 - 1];
        if (variant == 0) {
            dx = 2;
            dy = -1;
        } else if (variant == 1) {
            dx = 2;
            dy = 1;
        } else if (variant == 2) {
            dx = 2;
            dy = 2;
        } else if (variant == 3) {
            dx = 1;
            dy = 3;
        }
        particles[offset + 2 - 1] += dx * age;
        particles[offset + 3 - 1] += dy * age;
        int x = particles[offset + 2 - 1];
        int y = particles[offset + 3 - 1];
        if (age >= 3 || x < 0 || x > screenWidth || y > screenHeight) {
            particles[offset + 1 - 1] = -1;
        }
    }

    public static void compactParticles(boolean clearAll) {
        int index = 0;
        int spare = 0;
        if (particleCount > 0) {
            for (int n = 0; n < particleCount; n++) {
                int offset = index * 6;
                index++;
                if (index > particleCount) {
                    return;
                }
                if ((clearAll || particles[offset + 1 - 1] == -1) && (clearAll || particles[offset] == -1)) {
                    if (particleCount == 1 || clearAll) {
                        particles[0] = -1;
                        particleCount = 0;
                        largeCount = 0;
                        decorationCount = 0;
                        return;
                    }
                    for (int src = offset + 6; src < particles.length && src < particleCount * 6; src++) {
                        particles[src - 6] = particles[src];
                        particles[src] = -1;
                    }
                    particleCount--;
                }
            }
        }
    }
}
