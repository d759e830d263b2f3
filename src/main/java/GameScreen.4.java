import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements CanvasHandler,
        GameInputListener {
    static boolean active = true;
    static String currentText = "";
    static String[] texts = new String[182];
    static int tick;
    static int[] options = new int[4];
    static char[] wordChars = new char[9];
    static char[] inputChars = new char[9];
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    static String[] lines;
    static int selectMode = 0;
    static int gameMode = -1;
    static int gameType = -1;
    static final int[] counts = new int[6];
    static boolean bonusEnabled = false;
    // Board cells are bits of a long: cell = row * 7 + column, 8 rows of 7 columns.
    static long boardMask = 0L;
    static int[] tiles = new int[56];
    static int[] removedTiles = new int[56];
    // Each chain takes 9 ints: its length, then up to 8 cell indices.
    static final int[] chains = new int[540];
    static StringBuffer validChains = new StringBuffer(60);
    static int[][] chainWords = new int[60][8];
    static final long[] selection = new long[9];
    static int chainCount;
    static int selectedChain = 0;
    static long selectedMask = 0L;
    static int specialChain = 0;
    static final long[] layers = new long[17];
    static final long[] removedLayers = new long[17];
    static int[] fallDistance = new int[56];
    static int[] cellLevels = new int[56];
    static long newBonusMask = 0L;
    static int level = 0;
    static int moves = 0;
    static int bestScore = 0;
    static int[] chainLetters = new int[9];
    static int[] wordResult = new int[9];
    static int letterWeightTotal;
    static int weightBoost;
    static int startWeightTotal;
    static int[] startWeights = new int[""
            .length()];
    static int[] letterWeights = new int[""
            .length()];
    static int lastLetter = 0;
    static boolean gameOver;
    static char[] spareChars = new char[9];
    static char[] bonusChars = new char[5];
    static int bonusLength;
    static int bonusCount = 0;
    static int[] tempLetters = new int[9];
    static int[] pairFirst = new int["".length() / 2];
    static int[] pairSecond = new int["".length() / 2];
    static boolean specialAllowed = false;
    static Image offscreenImage = null;
    static int frameCount = 0;
    static Graphics offscreenGraphics;
    static long changedMask = 0L;
    static final int[] cellOffsets = new int[56];
    static int removeTimer = 0;
    static boolean removing = false;
    static int bonusTimer = 0;
    static int hintState = 0;
    static int lastTile = 0;
    static boolean dragging = false;
    static boolean lastTileShown = false;
    static final int[] effectCells = new int[56];
    static int busy = 0;
    private static int[] emptyInts = {};
    static int hintIndex = -1;

    static boolean updateChains(long letterMask, boolean fromSelection) {
        long selected = 0L;
        boolean changed = false;
        int added = 0;
        if (selection[0] == 1L && fromSelection) {
            selected = 0L;
            chainCount = 0;
            layers[1] = 0L;
            selectedMask = 0L;
            letterMask = selection[1];
        }
        for (int cell = 0; cell < 56; cell++) {
            long bit = 1L << cell;
            if ((bit & 0xaa000000000000L) == 0L && (letterMask & 1L << tiles[cell]) != 0L) {
                selected |= bit;
            }
        }
        if (chainCount == 0) {
            // Every matching cell starts a chain of its own.
            for (int cell = nextBit(selected, 0); cell != -1; cell = nextBit(selected, cell + 1)) {
                int base = chainCount * 9;
                chains[base] = 1;
                chains[base + 1] = cell;
                chainCount++;
            }
            if (chainCount > 0) {
                if (selectMode == 1) {
                    selectedChain = 0;
                    selectedMask = 1L << chains[selectedChain * 9 + 1];
                }
                changed = true;
            }
            layers[1] |= selected;
        } else {
            int longest = 0;
            for (int chain = 0; chain < chainCount; chain++) {
                long used = 0L;
                int base = chain * 9;
                int length = chains[base];
                long neighbors = neighborMask(chains[base + length]);
                for (int k = 0; k < length; k++) {
                    used |= 1L << chains[base + k + 1];
                }
                long next = neighbors & selected & ~used;
                if (next != 0L) {
                    int cell = nextBit(next, 0);
                    int found = 0;
                    // The first neighbour extends the chain, further ones branch into copies.
                    for (; cell != -1 && length <= 8; cell = nextBit(next, cell + 1)) {
                        if (++found == 1) {
                            length++;
                        } else if (found > 1) {
                            added++;
                            base = (chainCount + added - 1) * 9;
                            if (base + 9 > chains.length) {
                                added--;
                                break;
                            }
                            for (int k = 1; k < length; k++) {
                                chains[base + k] = chains[chain * 9 + k];
                            }
                        }
                        chains[base] = length;
                        chains[base + length] = cell;
                        longest = Math.max(longest, length);
                    }
                }
            }
            if (longest > 0) {
                chainCount += added;
                layers[1] = 0L;
                int shorter = 0;
                // Chains shorter than the longest are dropped, the rest move up.
                for (int chain = 0; chain < chainCount; chain++) {
                    int base = chain * 9;
                    int length = chains[base];
                    if (length >= 2) {
                        int count = copyChainLetters(tempLetters, chain);
                        markLetters(tempLetters, count);
                    }
                    if (length < longest) {
                        shorter++;
                    } else if (shorter > 0) {
                        int from = base;
                        int to = base - shorter * 9;
                        for (int k = 0; k <= length; k++) {
                            chains[to + k] = chains[from + k];
                        }
                    }
                }
                chainCount -= shorter;
                selectedMask = 0L;
                for (int chain = 0; chain < chainCount; chain++) {
                    int base = chain * 9;
                    int length = chains[base];
                    for (int k = 0; k < length; k++) {
                        if (chain == 0 && length >= 3) {
                            selectedChain = 0;
                            selectedMask |= 1L << chains[base + k + 1];
                        }
                        layers[1] |= 1L << chains[base + k + 1];
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    static void clearChains() {
        for (int chain = 0; chain < chainCount; chain++) {
            chains[chain * 9] = 0;
        }
        chains[0] = 0;
        chainCount = 0;
        selection[0] = 0L;
        layers[1] = 0L;
        selectedMask = 0L;
        selectedChain = -1;
        layers[8] = 0L;
        clearSelection();
        bestScore = 0;
        dragging = false;
    }

    static boolean submitWord() {
        if (chainCount > 0 && selectedMask != 0L && busy == 0) {
            int count = copyChainLetters(chainLetters, selectedChain);
            int base = selectedChain * 9;
            if (findWord(chainLetters, wordResult, count) || gameMode == 7) {
                layers[13] = selectedMask;
                if (count >= 3) {
                    awardBonusTiles(count, selectedMask);
                }
                applyCellLevels(layers[13] | newBonusMask);
                advanceSpecialTiles(layers[13]);
                chainScore(selectedChain, true);
                for (int k = 0; k < chains[base]; k++) {
                    effectCells[k] = chains[base + 1 + k];
                }
                startEffect(chains[base], 0);
                clearChains();
                if (gameType == 1) {
                    addScore(count * 15, layers[13]);
                }
                if (gameMode != 7 && !triggerEvent(8)) {
                    triggerEvent(9);
                }
                return true;
            }
        }
        return false;
    }

    static void nextBonusWord() {
        if (level >= 3) {
            bonusCount++;
            bonusLength = Math.min(3 + bonusCount / 5, 5);
            pickLetters(bonusChars, bonusLength, true);
            bonusTimer = 0;
        }
    }

    static void awardBonusTiles(int length, long mask) {
        if (level > 1 || bonusEnabled) {
            int layer = -1;
            if (length >= 8) {
                layer = 5;
            } else if (length == 7) {
                layer = 4;
            } else if (length == 6) {
                layer = 3;
            } else if (length == 5) {
                layer = 2;
            }
            if (layer != -1) {
                placeBonusTile(layer);
                if (gameMode != 7) {
                    awardAchievement(layer - 2);
                }
            }
            // Bonus tiles used in the word earn another one.
            int comboLayer = -1;
            if (bitCount(layers[3] & mask) >= 2 && bitCount(layers[4] & mask) >= 1) {
                comboLayer = 5;
            } else if (bitCount(layers[4] & mask) >= 2) {
                comboLayer = 5;
            } else if (bitCount(layers[2] & mask) >= 2 && bitCount(layers[3] & mask) >= 1) {
                comboLayer = 4;
            } else if (bitCount(layers[3] & mask) >= 2) {
                comboLayer = 4;
            } else if (bitCount(layers[2] & mask) >= 1 && bitCount(layers[3] & mask) >= 1) {
                comboLayer = 3;
            } else if (bitCount(layers[2] & mask) >= 2) {
                comboLayer = 3;
            } else if (bitCount(layers[2] & mask) >= 1 && bitCount(layers[4] & mask) >= 1) {
                comboLayer = 4;
            } else if (bitCount(layers[3] & mask) >= 1 && bitCount(layers[4] & mask) >= 1) {
                comboLayer = 4;
            } else if (bitCount(layers[2] & mask) >= 1 && bitCount(layers[5] & mask) >= 1) {
                comboLayer = 5;
            } else if (bitCount(layers[3] & mask) >= 1 && bitCount(layers[5] & mask) >= 1) {
                comboLayer = 5;
            } else if (bitCount(layers[4] & mask) >= 1 && bitCount(layers[5] & mask) >= 1) {
                comboLayer = 5;
            } else if (bitCount(layers[5] & mask) >= 2) {
                comboLayer = 5;
            }
            if (comboLayer != -1) {
                placeBonusTile(comboLayer);
            }
        }
    }

    static void placeBonusTile(int layer) {
        long above = layers[6] << 7;
        int cell = nextBit(boardMask & ~(above | layers[6] | layers[7] | layers[13] | layers[5] | layers[3] | layers[4] | layers[2]), randomInt(52));
        if (cell != -1) {
            newBonusMask |= 1L << cell;
            layers[layer] |= 1L << cell;
            changedMask |= 1L << cell;
            startTileEffect(cell, 16, 0);
            effectCells[0] = cell;
            startEffect(16, 1);
        }
    }

    static void applyCellLevels(long mask) {
        for (int cell = nextBit(mask, 0); cell != -1; cell = nextBit(mask, cell + 1)) {
            long bit = 1L << cell;
            if ((layers[13] & bit) != 0L) {
                cellLevels[cell] = 1;
            } else if ((layers[2] & bit) != 0L) {
                cellLevels[cell] = 2;
            } else if ((layers[3] & bit) != 0L) {
                cellLevels[cell] = 3;
            } else if ((layers[4] & bit) != 0L) {
                cellLevels[cell] = 4;
            } else if ((layers[5] & bit) != 0L) {
                cellLevels[cell] = 5;
            }
        }
        newBonusMask = 0L;
    }

    static int copyChainLetters(int[] letters, int chain) {
        int base = chain * 9;
        int length = chains[base];
        for (int k = 0; k < length; k++) {
            letters[k] = tiles[chains[base + k + 1]];
        }
        return length;
    }

    static boolean checkChain(int chain, boolean force) {
        if (selection[0] >= 3L) {
            int count = copyChainLetters(chainLetters, chain);
            int base = chain * 9;
            long mask = 0L;
            for (int k = 1; k <= chains[base]; k++) {
                mask |= 1L << chains[base + k];
            }
            if (findWord(chainLetters, wordResult, count)) {
                int score = chainScore(chain, false);
                int better = score <= bestScore && ((layers[6] & mask) == 0L || specialAllowed) || specialChain != -1 ? 0 : 1;
                if (force || better != 0) {
                    bestScore = score;
                    selectedMask = mask;
                    selectedChain = chain;
                    layers[8] = selectedMask;
                    if ((layers[6] & mask) != 0L) {
                        specialChain = chain;
                    }
                }
                return true;
            }
        } else {
            bestScore = 0;
        }
        return false;
    }

    static void evaluateChains(boolean refresh) {
        bestScore = 0;
        validChains.setLength(0);
        boolean found = false;
        specialChain = -1;
        specialAllowed = false;
        for (int chain = 0; chain < chainCount; chain++) {
            if (checkChain(chain, false)) {
                validChains.append((char) chain);
                for (int k = 0; k < 8; k++) {
                    chainWords[chain][k] = wordResult[k];
                }
                found = true;
            }
        }
        if (!found) {
            layers[8] = 0L;
            if (selection[0] >= 3L && hintState == 0 && hintIndex == -1) {
                hintState = 1;
            }
        }
        if (found) {
            if (selection[0] >= 5L) {
                showLongWord((int) selection[0]);
            }
            if (hintState > 0) {
                hintState = 0;
            }
        }
        refreshHints();
        changedMask |= selectedMask;
        if (selectedMask != 0L) {
            int base = selectedChain * 9;
            lastTile = chains[base + chains[base]];
            lastTileShown = false;
        }
    }

    static void addToLayer(long mask, int layer) {
        layers[layer] |= mask;
    }

    static boolean inLayer(long mask, int layer) {
        return (layers[layer] & mask) != 0L;
    }

    static void refillTiles(long cells, int specials, boolean animate, int source) {
        for (int cell = nextBit(cells, 0); cell != -1; cell++, cell = nextBit(cells, cell)) {
            tiles[cell] = -1;
        }
        int special = -1;
        // Special tiles are placed in the top row, else in the second one.
        for (; specials > 0 && cells > 0L; specials--) {
            long candidates = cells & (0x7fL & ~layers[6]);
            if (candidates == 0L) {
                candidates = cells & (0x3f80L & ~layers[6]);
            }
            special = nextBit(candidates, randomInt(highestBit(candidates)));
            cells &= ~(1L << special);
            long avoid = pairedLetterMask(tiles, special);
            tiles[special] = randomLetter(true, avoid);
            layers[6] |= 1L << special;
        }
        int next = 0;
        for (int column = 0; column < 7; column++) {
            for (int row = 0; row < 8; row++) {
                int cell = row * 7 + column;
                if ((1L << cell & cells) != 0L) {
                    long avoid = pairedLetterMask(tiles, cell);
                    if (source == 0) {
                        tiles[cell] = 10 + texts[165].toUpperCase().charAt(next++) - 65;
                    } else if (source == 1) {
                        tiles[cell] = 10 + texts[164].toUpperCase().charAt(next++) - 65;
                    } else if (source == 2) {
                        tiles[cell] = 10 + texts[168].toUpperCase().charAt(next++) - 65;
                    } else {
                        tiles[cell] = randomLetter(false, avoid);
                    }
                    cellLevels[cell] = 1;
                }
            }
        }
        if (bitCount(layers[2]) + bitCount(layers[3]) + bitCount(layers[4]) + bitCount(layers[5]) >= 2) {
            awardAchievement(4);
        }
        if (special != -1) {
            awardAchievement(6);
        }
    }

    static long pairedLetterMask(int[] letters, int cell) {
        long mask = 0L;
        int column = cell % 7;
        int row = cell / 7;
        for (int r = 0; r < 8; r++) {
            if (column != 0) {
                int left = r * 7 + column - 1;
                for (int k = 0; k < pairFirst.length; k++) {
                    if (letters[left] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[left] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
            if (column != 6) {
                int right = r * 7 + column + 1;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[right] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                    if (letters[right] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                }
            }
            if (row != r) {
                int same = r * 7 + column;
                for (int k = 0; k < pairSecond.length; k++) {
                    if (letters[same] == pairFirst[k]) {
                        mask |= 1L << pairSecond[k];
                    }
                    if (letters[same] == pairSecond[k]) {
                        mask |= 1L << pairFirst[k];
                    }
                }
            }
        }
        return mask;
    }

    static void dropTiles() {
        for (int cell = 55; cell >= 0; cell--) {
            int distance = fallDistance[cell];
            if (distance > 0) {
                for (int step = 0; step < distance; step++) {
                    int from = cell + 7 * step;
                    long fromBit = 1L << from;
                    long belowBit = 1L << from + 7;
                    int fromTile = tiles[from];
                    int belowTile = tiles[from + 7];
                    tiles[from] = belowTile;
                    tiles[from + 7] = fromTile;
                    if (from < 49) {
                        cellOffsets[from + 7] += cellOffsets[from];
                        cellOffsets[from] = cellOffsets[from + 7] - cellOffsets[from];
                        cellOffsets[from + 7] -= cellOffsets[from];
                        fallDistance[from + 7] += fallDistance[from];
                        fallDistance[from] = fallDistance[from + 7] - fallDistance[from];
                        fallDistance[from + 7] -= fallDistance[from];
                        cellLevels[from + 7] += cellLevels[from];
                        cellLevels[from] = cellLevels[from + 7] - cellLevels[from];
                        cellLevels[from + 7] -= cellLevels[from];
                    }
                    for (int layer = 0; layer < 17; layer++) {
                        if (layer != 11) {
                            long swapped = 0L;
                            if ((layers[layer] & fromBit) != 0L) {
                                swapped |= belowBit;
                            }
                            if ((layers[layer] & belowBit) != 0L) {
                                swapped |= fromBit;
                            }
                            layers[layer] &= ~(fromBit | belowBit);
                            layers[layer] |= swapped;
                        }
                    }
                }
            }
        }
    }

    static int randomLetter(boolean start, long avoid) {
        int[] weights = letterWeights;
        int total = letterWeightTotal;
        if (start) {
            total = startWeightTotal;
            weights = startWeights;
        }
        int roll = randomInt(total);
        int letter;
        for (letter = 0; letter < 26; letter++) {
            roll -= weights[letter];
            if (roll < 0) {
                break;
            }
        }
        letter += 10;
        if (letter == lastLetter) {
            return randomLetter(start, avoid);
        }
        if ((avoid & 1L << letter) != 0L) {
            letterWeights[letter - 10] += weightBoost;
            letterWeightTotal = 0;
            for (int k = 0; k < 26; k++) {
                letterWeights[k] = ""
                        .charAt(k);
                letterWeightTotal += letterWeights[k];
            }
            return randomLetter(start, avoid);
        }
        letterWeights[letter - 10] = ""
                .charAt(letter - 10);
        lastLetter = letter;
        return letter;
    }

    static void setupStartWeights(int difficulty) {
        int removals = 16 - difficulty;
        int lowest = startWeights[0];
        int lowestIndex = 0;
        for (int k = 0; k < startWeights.length; k++) {
            startWeights[k] = ""
                    .charAt(k);
        }
        // Clear the rarest letters so they never start a refill.
        for (int round = 0; round <= removals; round++) {
            for (int k = 0; k < startWeights.length; k++) {
                if ((startWeights[k] < lowest || startWeights[lowestIndex] == 0) && startWeights[k] != 0) {
                    lowestIndex = k;
                    lowest = startWeights[k];
                }
            }
            startWeights[lowestIndex] = 0;
        }
        startWeightTotal = 0;
        for (int k = 0; k < letterWeights.length; k++) {
            startWeightTotal += startWeights[k];
        }
    }

    static void advanceSpecialTiles(long removed) {
        if (gameType == 0) {
            long remaining = layers[6] & ~removed;
            for (int cell = nextBit(remaining, 0); cell != -1; cell = nextBit(remaining, cell + 1)) {
                long below = 1L << cell + 7;
                if ((1L << cell & 0x55540000000000L) != 0L) {
                    gameOver = true;
                    endGame();
                    return;
                }
                if ((below & layers[6]) == 0L && (below & removed) == 0L && cellLevels[cell + 7] == 1) {
                    layers[10] |= below;
                    cellLevels[cell + 7] = 0;
                } else if (cellLevels[cell + 7] > 1) {
                    cellLevels[cell + 7]--;
                }
            }
        }
    }

    static void removeMarkedTiles() {
        for (int cell = nextBit(layers[10], 0); cell != -1; cell = nextBit(layers[10], cell + 1)) {
            long bit = 1L << cell;
            layers[13] |= 1L << cell;
            layers[11] |= 1L << cell;
            layers[12] |= 1L << cell - 7;
            removedTiles[cell] = tiles[cell];
            for (int layer = 0; layer < 17; layer++) {
                if (inLayer(bit, layer)) {
                    removedLayers[layer] |= bit;
                }
            }
            removeTimer = 0;
            removing = true;
        }
        layers[10] = 0L;
    }

    static boolean checkSpecialTiles() {
        boolean awarded = false;
        for (int cell = nextBit(layers[6], 0); cell != -1; cell = nextBit(layers[6], cell + 1)) {
            int column = (cell + 7) % 7;
            int row = (cell + 7) / 7;
            if (row == 7 && column % 2 == 0 || row == 8 && column % 2 == 1) {
                if (awardAchievement(11)) {
                    awarded = true;
                }
            } else if ((row >= 3 && column % 2 == 0 || row >= 4 && column % 2 == 1) && awardAchievement(10)) {
                awarded = true;
            }
        }
        return awarded;
    }
}
