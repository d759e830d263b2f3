import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Main game canvas: screen layout, the image table, drawing helpers and key forwarding.
public class GameScreen extends GameCanvas implements CanvasHandler, GameInputListener {
    static Graphics screenGraphics;
    static GameScreen instance;
    static int screenWidth2;
    static int screenHeight;
    static int centerX;
    static int centerY;
    static int screenWidth;
    static int screenHeight2;
    static boolean actionBarVisible = false;
    static int actionBarMode = 1;
    static int actionBarSelection = 0;
    static boolean resumePending = false;
    static boolean clearPending = false;
    static boolean painted = true;
    static boolean busy = false;
    static String statusText = "";
    static String[] texts = new String[182];
    static int textColor = 16777215;
    static StringBuffer textBuffer = new StringBuffer(2800);
    static int[] counters = new int[10];
    static int cursorX;
    static int cursorY;
    static int timer;
    static int textBoxHeight;
    static int menuIndex;
    static int lineCount;
    private static int textBoxWidth;
    private static int textBoxX;
    private static int textBoxY;
    private static int textScroll;
    private static int[] lineBreaks = new int[128];
    private static boolean textWrapped;
    private static int textLineCount;
    static int selectedItem;
    static int[] rectX = new int[4];
    static int[] rectY = new int[4];
    static int[] rectWidth = new int[4];
    static int[] rectHeight = new int[4];
    static int[] rectColor = new int[4];
    static int[] rectStyle = new int[4];
    static String pendingMessage = null;
    static int lineSpacing = 4;
    static int columnCount = 6;
    private static String inputText = "";
    static char[] scoreDigits = new char[9];
    static char[] bestDigits = new char[9];
    static char[] levelDigits = new char[9];
    static char[] timeDigits = new char[9];
    static byte[] resourceData = new byte[152709];
    static int[] resourceOffsets = new int[881];
    static int[] tileMap = new int[3540];
    static int[] spawnTable = new int[0];
    static int[] tileFlags = new int[tileMap.length];
    static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
    static int charIndex;
    static final int[] alignOffsets = {8, 0, 16};
    static final int[] transformBits = {0, 1, 2, 4};
    static final int[] rowOffsets = {0, 32, 64};
    static Font defaultFont = Font.getDefaultFont();
    static Font[] fonts;
    static String[] menuLabels;
    static String[] menuHints;
    static int[] menuValues;
    static int[] menuIds;
    static int[] menuTargets;
    static boolean[] menuEnabled;
    static int menuCount;
    static int menuTop;
    static int menuScroll;
    static int menuSelection;
    static long lastFrameTime = 0L;
    static int frameDelay;
    static int gameState = 0;
    static int difficulty = 2;
    static int previousState = 0;
    static int stateTimer = 0;
    static boolean stateChanged = false;
    static int playerX;
    static int playerY;
    static int playerDirection;
    static int targetX = -1;
    static int targetY = -1;
    static int cameraX;
    static int cameraY;
    static int cameraSpeed;
    static final int[] slotX = new int[6];
    static final int[] slotY = new int[6];
    static final int[] slotType = new int[6];
    static final int[] slotTimer = new int[6];
    static char[] nameChars = new char[40];
    static int[] bonusTable = {};
    static int[] slotLimits = {200, 200, 200, 200, 200, 200};
    static char[] messageChars = new char[40];
    static int[] pathTable = {};
    static int[] levelTable = {};
    static StringBuffer scoreText = new StringBuffer(16);
    static StringBuffer timeText = new StringBuffer(16);
    static boolean keyLeft = false;
    static boolean keyRight = false;
    static boolean keyUp = false;
    static boolean keyDown = false;
    static boolean keyFire = false;
    static boolean keySoftLeft = false;
    static boolean keySoftRight = false;
    static int keyState = 0;
    static int hudX;
    static int hudY;
    static int hudWidth;
    static int hudHeight;
    static int hudColor;
    static int hudTimer;
    static char[] livesDigits = new char[9];
    static boolean hudDirty;
    static boolean hudVisible;
    static char[] levelChars = new char[5];
    static long startTime = 0L;
    static int[] objectX = new int[56];
    static int[] objectY = new int[56];
    static final int[] objectData = new int[540];
    static StringBuffer lineBuffer = new StringBuffer(60);
    static int[][] particles = new int[60][8];
    static final long[] highScores = new long[9];
    static int highScoreIndex;
    static int bonusCount = 0;
    static long bonusTime = 0L;
    static int comboCount = 0;
    static final long[] levelTimes = new long[17];
    static final long[] levelScores = new long[17];
    static final int[] objectType = new int[56];
    static final int[] objectState = new int[56];
    static int[] objectSpeedX = new int[56];
    static int[] objectSpeedY = new int[56];
    static long pauseTime = 0L;
    static boolean paused = false;
    static int pauseCounter = 0;
    static boolean gameOver = false;
    static int score = 0;
    static int lives = 0;
    static int level = 0;
    static int stageWidth;
    static int stageHeight;
    static int stageIndex = 0;
    static int lastStage = -1;
    static long stageStartTime = 0L;
    static int[] itemX = new int[9];
    static int[] itemY = new int[9];
    static int[] itemType = new int[9];
    static int itemCount;
    static int itemTimer;
    static int itemIndex;
    static int[] tableKeys = new int[""
            .length()];
    static int[] tableValues = new int[""
            .length()];
    static int tableIndex = 0;
    static int randomSeed;
    static boolean loaded;
    static int loadProgress;
    static long loadStartTime;
    static long loadEndTime;
    static boolean loadFailed;
    static char[] scoreChars = new char[9];
    static char[] bonusChars = new char[9];
    static char[] totalChars = new char[9];
    static char[] recordChars = new char[9];
    static char[] timerChars = new char[9];
    static int resultScore = 0;
    static int resultBonus = 0;
    static int resultTotal = 0;
    static int resultRecord = 0;
    static int resultTime = 0;
    static int resultStep = 0;
    static int resultTimer = 0;
    static char[] stageChars = new char[5];
    static int resultDelay;
    static int blinkCounter = 0;
    static int[] digitWidths = new int[9];
    static int[] pairFirst = new int["".length() / 2];
    static int[] pairSecond = new int["".length() / 2];
    static boolean scrolling = false;
    static int scrollX = 0;
    static int scrollY = 0;
    static int scrollTargetX = 0;
    static int scrollTargetY = 0;
    static Image backgroundImage = null;
    static Image frameImage = null;
    static Image logoImage = null;
    static Image titleImage = null;
    static Image arrowImage = null;
    static Image cursorImage = null;
    static Image iconImage = null;
    static Image panelImage = null;
    static Image buttonImage = null;
    static Image barImage = null;
    static Image markerImage = null;
    static int bufferX = 0;
    static int bufferY = 0;
    static int bufferOffsetX = 0;
    static int bufferOffsetY = 0;
    static Graphics bufferGraphics = null;
    static Image backBuffer = null;
    static Graphics backBufferGraphics;
    static Image mapBuffer = null;
    static Graphics mapBufferGraphics;
    static Image hudBuffer = null;
    static Graphics hudBufferGraphics;
    static Image menuBuffer = null;
    static Graphics menuBufferGraphics;
    static Image popupImage = null;
    static Image popupBuffer = null;
    static Graphics popupBufferGraphics;
    static Image splashImage = null;
    static Image fontImage = null;
    static Image digitImage = null;
    static Image effectImage = null;
    static Image shadowImage = null;
    static Image overlayImage = null;
    static StringBuffer formatBuffer = new StringBuffer(32);
    static int bonusLimit = 5000;
    static int bonusValue = bonusLimit;
    static boolean bonusActive = false;
    static long bonusStartTime = 0L;
    static Image[] layerImages = new Image[7];
    static Graphics[] layerGraphics = new Graphics[7];
    static int[] layerData = new int[154];
    static int speedFactor = 1;
    static int scaleFactor = 2;
    static int shakeX = 0;
    static int shakeY = 0;
    static int shakeTimer = 0;
    static int shakePower = 0;
    static int shakeMode = 0;
    static boolean shaking = false;
    static int effectTimer = 0;
    static final int[] objectTimer = new int[56];
    static int animFrame = 0;
    static int animTimer = 0;
    static int animDelay = 0;
    static int animStart = 0;
    static int animEnd = 0;
    static boolean animLoop = false;
    static int animX = 0;
    static int animY = 0;
    static int dragStartX;
    static int dragStartY;
    static int dragX;
    static int dragY;
    static int dragDistance;
    static int pointerX;
    static int pointerY;
    static boolean pointerDown;
    static int pointerTimer = 0;
    static int pointerCount = 0;
    static int pointerTarget = -1;
    static int tutorialStep = 0;
    static int tutorialTimer = 0;
    static int tutorialX = 0;
    static int tutorialY = 0;
    static int tutorialWidth = 0;
    static int tutorialHeight = 0;
    static int tutorialId = -1;
    static int messageX = 0;
    static int messageY = 0;
    static int messageWidth = 0;
    static int messageHeight = 0;
    static int messageTimer = 0;
    static int messageStyle = 0;
    static boolean messageVisible = true;
    static int dialogStep = 0;
    static int dialogTimer = 0;
    static int dialogId;
    static int dialogLine = 0;
    static long dialogStartTime = 0L;
    static int dialogWidth;
    static int dialogHeight;
    static int dialogScroll = 0;
    static int dialogMax = 0;
    static final int[] dialogTable = {};
    static boolean dialogOpen = false;
    static int dialogResult = -1;
    static long dialogCloseTime = 0L;
    static boolean confirmOpen = false;
    static int confirmChoice = -1;
    static int confirmDefault = -1;
    static int confirmTimer = 0;
    static boolean savePending = false;
    static boolean loadPending = false;
    static int saveSlot;
    static int saveVersion;
    static int saveSize;
    static boolean saveValid;
    static boolean saveDirty;
    static Image saveIcon = null;
    static String saveName = "";
    static int streamBufferSize = 4096;
    static byte[] streamBuffer = new byte[streamBufferSize];
    static int chunkSize = 2048;
    private static int streamPosition = 0;
    private static int streamLength = 0;
    private static int streamRead = 0;
    private static boolean streamOpen = false;
    private static int lastKey = 0;
    private static int keyRepeatCount = 0;
    private static int keyRepeatTimer = 0;
    static String[] optionNames;
    static int[] optionValues;
    static int[] optionRange = new int[2];
    static final int[] optionSteps = {2, 4};
    static int optionIndex;
    static int optionSelected = -1;
    static int optionTimer = 0;
    static long optionTime = 0L;
    static int optionPrevious = -1;
    static final int[] waveData = new int[301];
    static final int[] objectFlags = new int[56];
    static final int[] waveCounts = new int[8];
    static int waveIndex = 0;
    static int waveTimer = 0;
    static int waveDelay = 0;
    static boolean waveActive = false;
    static int spawnX = 0;
    static int spawnY = 0;
    static int spawnCount = 0;
    static int spawnTimer = 0;
    static final int[] spawnQueue = new int[32];
    static int queueHead = 0;
    static int queueTail = 0;
    static int queueSize = 0;
    static int queueTimer = 0;
    static int loadingStep = -1;
    static long loadingTime = 0L;
    static long loadingStart;
    static Hashtable cache = new Hashtable<>(5);
    private static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    private static Player player = null;
    private static String[] soundNames = new String[3];
    private static Object[] soundData = new Object[3];
    private static String currentSound = "";
    private static final String[] mimeTypes = {"audio/midi", "", "", "audio/amr", "audio/wav", "", "audio/mp3"};
    private static boolean soundLooping;
    private static int currentSoundIndex = -1;
    private static int pendingSoundIndex = -1;
    private static VolumeControl volumeControl;
    private static int volumeLevel = 1;
    private static int[] soundTable = {};
    static int touchX = -1;
    static int touchY = -1;
    static int touchStartX = -1;
    static int touchStartY = -1;
    static int touchButton = -1;
    static int touchArea = -1;
    static boolean touchActive = false;
    static int touchTimer;
    static int editCursor = -1;
    static int editLength = -1;
    static StringBuffer editBuffer = new StringBuffer(5);
    static StringBuffer editCode = new StringBuffer(4);
    static int editKey = -1;
    static int editCount = 0;
    static long editTime = 0L;
    static long cursorBlinkTime = 0L;
    static long lastInputTime = 0L;
    static int lastInputKey = -1;
    static int inputMode;
    static boolean inputActive;
    static long vibrateTime = 0L;
    static boolean vibrating = false;
    static long lightTime = 0L;
    static boolean lightOn = false;
    static boolean lightPending = false;
    static int bossX;
    static int bossY;
    static int bossHealth;
    static int bossState;
    static int bossTimer;
    static int bossTarget = -1;
    static final int[] achievementValues = new int[28];
    static final int[] achievementTargets = new int[28];
    static final int[] achievementIcons = {};
    static final int[] achievementTexts = {};
    static final int[] achievementRewards = {};
    static int achievementIndex;
    static int achievementTimer;
    public static final boolean[] achievementUnlocked = new boolean[28];
    static int maxLives = 3;
    static int startLives = 3;
    static Image leftArrowImage;
    static Image rightArrowImage;
    static Image upArrowImage;
    static Image downArrowImage;
    static int arrowX;
    static int arrowY;
    static int arrowSpacing;
    static int arrowFrame;
    static int arrowTimer;
    static int arrowOffset;
    static int arrowState;
    static int introStep = 0;
    static int introSpeed = 8;
    static int introDelay = 5;
    static int introTimer = 0;
    static Image[] introImages = new Image[3];
    static Image[] outroImages = new Image[4];
    static Image introBackground = null;
    static Image outroBackground = null;
    static final String[] introImagePaths = {"/l2.png", "/l3.png", "/l4.png"};
    static final String[] outroImagePaths = {"/l5.png", "/l6.png", "/l7.png", "/l8.png"};
    static int introX = 0;
    static int introY = 0;
    static int introDirection = 1;
    static int introFrame = 0;
    static int introAlpha = 0;
    static int introCounter = 0;
    static final Random random = new Random();
    static byte[] levelBytes;
    static short[] levelWords;
    static int levelPosition = 0;
    private static int[] rgbBuffer;
    static byte[] paletteBytes;

    public GameScreen ()
    {
        super(false);
        instance = this;
        ((Canvas) this).setFullScreenMode(true);
        screenWidth = 130;
        screenHeight2 = 130;
        layoutScreen();
    }
    static void layoutScreen() {
        screenWidth2 = screenWidth;
        screenHeight = screenHeight2;
        if ((actionBarVisible && actionBarMode == 1)) {
            screenHeight -= measureSpan();
        }
        centerX = (screenWidth2 >> 1) + (screenWidth2 & 1);
        centerY = (screenHeight >> 1) + (screenHeight & 1);
    }
    static void drawSprite(Graphics graphics, int path, int x, int y, int anchor, int mode)
    {
        // Map the sprite's flip flags to a drawRegion transform
        int index = mode ^ ""
                .charAt(path);
        int transform = 0;
        if ((index & 0x1) != 0) {
            transform ^= 0x2;
        }
        if ((index & 0x2) != 0) {
            transform ^= 0x1;
        }
        if ((index & 0x8) != 0) {
            transform ^= 0x5;
        }
        int xx = x;
        int yy = y;
        if (images[path] != null) {
            int width = images[path].getWidth();
            int height = images[path].getHeight();
            graphics.drawRegion(images[path], 0, 0, width, height, transform, x, y, anchor);
        }
    }
    static void drawSpriteAt(Graphics graphics, int path, int x, int y, int anchor)
    {
        drawSprite(graphics, path, x, y, anchor, 0);
    }
    static void drawImage(Graphics graphics, Image image, int x, int y, int anchor)
    {
        if (image != null) graphics.drawImage(image, x, y, anchor);
    }
    static Image images[] = new Image[311];
    static void loadImage(int path, byte[] bytes, int offset, int length)
    {
        char ch0 = ""
                .charAt(path);
        int mask01 = (ch0 & 0x0b);
        int key = (ch0 & 0xffff) ^ mask01;
        int existingPath01 = findImage(path, key, 11);
        if (existingPath01 == -1) {
            byte[] decoded = decodeBlock(bytes, offset, length, key);
            images[path] = Image.createImage(decoded, 0, length);
            // Preceding empty slots flagged as shared reuse the image just loaded
            for (; mask01 != 0; ) {
                if (images[--path] == null) {
                    images[path] = images[(path + 1)];
                    mask01 = (""
                            .charAt(path) & 0x0b);
                    continue;
                }
                break;
            }
        } else {
            images[path] = images[existingPath01];
        }
    }
    static int imageWidth(int path)
    {
        if (images[path] != null) return images[path].getWidth();
        return 0;
    }
    static int imageHeight(int path01)
    {
        if (images[path01] != null) return images[path01].getHeight();
        return 0;
    }
    public void paint(Graphics g)
    {
        screenGraphics = g;
        painted = true;
        if (resumePending) showNotify();
        if ((clearPending && !resumePending)) {
            g.setColor(0);
            g.setClip(0, 0, screenWidth2, screenHeight);
            g.fillRect(0, 0, screenWidth2, screenHeight);
            clearPending = false;
        }
        if (loadingStep < 0) {
            if (Game.started) {
                paintFrame(g);
                if (actionBarVisible) {
                    drawActions(g, 16777215, actionBarMode, actionBarSelection);
                }
            }
        } else {
            drawLoadingScreen2(g);
        }

        screenGraphics = null;
    }
    protected void keyPressed(int code)
    {
        pressKey(code);
    }
    protected void keyReleased(int code)
    {
        releaseKey(code);
    }
    protected void hideNotify()
    {
        pause();
    }
}
