import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * RaceCanvas - the race screen.
 *
 * <p>Loads the track, the cars and the HUD images, then runs the game loop on its own
 * thread: reads the keys and the touch input, moves the player's car and the opponent
 * cars, renders the scene with M3G ({@code Graphics3D}) and draws the HUD, the pause
 * menu and the finish banner. When the race ends the result screen is shown.
 */
public final class RaceCanvas extends GameCanvas implements Runnable {

    // -------------------------------------------------------------------------
    // Activity / flow control
    // -------------------------------------------------------------------------

    /** The MIDlet that owns this canvas. */
    private GameMidlet midlet = null;

    /** Graphics of the back buffer image; the frame is drawn here first. */
    private Graphics offscreenGraphics;

    /** Graphics of the canvas itself. */
    private Graphics screenGraphics;

    /** The game loop thread. */
    private Thread gameThread;

    /** In-game MIDI music player. */
    private Player musicPlayer;

    /** The game loop runs while this is true. */
    private boolean running;

    // -------------------------------------------------------------------------
    // Game state flags
    // -------------------------------------------------------------------------

    /** True until the countdown has started the race clock. */
    private boolean firstRun;

    private boolean gameOver;

    /** Music switch, copied from the MIDlet's settings. */
    private boolean effectsEnabled;

    /** Vibration switch, copied from the MIDlet's settings. */
    private boolean vibrationEnabled;

    /** Sensor switch, copied from the MIDlet's settings. */
    private boolean sensorEnabled;

    // -------------------------------------------------------------------------
    // Per-car flags
    // -------------------------------------------------------------------------

    /** Whether each opponent car has already turned toward its current target point. */
    private boolean[] turnedToWaypoint;

    /** Whether each pickup has been collected. */
    private boolean[] pickupCollected;

    /** Whether each car has completed all laps. */
    private boolean[] carFinished;

    /** Whether each car's finish position has been recorded in {@link #finishOrder}. */
    private boolean[] rankRecorded;

    // -------------------------------------------------------------------------
    // Animation / timing
    // -------------------------------------------------------------------------

    /** Number of ticks over which an opponent car finishes a turn. */
    private short spinFrameLimit;

    /** Turn animation tick of each opponent car; 0 when no turn is in progress. */
    private short[] spinFrame;

    /** Loop counter; the frame is drawn when it is 0. */
    private int drawFrame;

    /** A frame is drawn every {@code frameSkip}-th loop iteration. */
    private int frameSkip;

    /** Screen width in pixels. */
    private int screenWidth;

    /** Screen height in pixels. */
    private int screenHeight;

    /** 0 = racing, 1 = the player has finished, 2 = pause menu open. */
    private int gameState;

    /** Tick counter, used for the nitro refill rate. */
    private int frameTick;

    /** {@link #frameTick} wraps to 0 at this value. */
    private int frameTickLimit;

    /** Ticks left in the start countdown. */
    private int countdown;

    /** Current stage of the start banner, -1 before the first one. */
    private int countdownStage;

    /** Ticks the finish banner has been shown. */
    private int finishTimer;

    /** The result screen opens when {@link #finishTimer} passes this value. */
    private int finishTimerLimit;

    // -------------------------------------------------------------------------
    // Cars
    // -------------------------------------------------------------------------

    /** Number of cars in the race. */
    private int carCount;

    /** Index of the player's car in the per-car arrays; always {@code carCount - 1}. */
    private int playerIndex;

    /** Number of gears of the player's car. */
    private int gearCount;

    /** Current gear of the player's car. */
    private int currentGear;

    /** Index of the track being raced. */
    private int levelIndex;

    /** Grid cell of the track the player's car is in. */
    private int segmentIndex;

    /** Grid cell of the previous tick. */
    private int previousSegment;

    /** Damage of the player's car, 0 to 100. */
    private int damage;

    /** Points from pickups. */
    private int bonus;

    // -------------------------------------------------------------------------
    // Nitro
    // -------------------------------------------------------------------------

    /** Nitro left, 0 to 100. */
    private int nitroGauge;

    /** Ticks since the nitro was fired, -1 when it is off. */
    private int nitroTicks;

    /** The nitro goes off after this many ticks. */
    private int nitroDuration;

    /** Current nitro flame texture. */
    private int flameFrame;

    // -------------------------------------------------------------------------
    // Ground and touch input
    // -------------------------------------------------------------------------

    /** User ID of the last surface found under a car. */
    private int groundId;

    /** Touch x that separates the left and right zones. */
    private int touchMidX;

    /** Touch y of the upper zone's end; twice this starts the lower zone. */
    private int touchMidY;

    /** Key bits currently held through touch input. */
    private int touchKeys;

    /** Ticks the player's car has been on a reset surface. */
    private int resetCounter;

    /** The player's car is reset when {@link #resetCounter} passes this value. */
    private int resetLimit;

    /** Loading progress, in steps of 5 up to 100. */
    private int loadProgress;

    // -------------------------------------------------------------------------
    // HUD and pause menu layout
    // -------------------------------------------------------------------------

    /** X of the menu icon. */
    private int menuIconX;

    /** Y of the menu icon. */
    private int menuIconY;

    /** X of the pause menu frame. */
    private int menuX;

    /** Y of the pause menu frame. */
    private int menuY;

    /** Width of the pause menu frame. */
    private int frameWidth;

    /** Height of the pause menu frame. */
    private int frameHeight;

    /** Number of entries in the pause menu. */
    private int menuItemCount;

    /** X of the pause menu buttons. */
    private int menuItemX;

    /** Y of the first pause menu button. */
    private int menuItemsY;

    /** Gap between pause menu buttons. */
    private int menuItemGap;

    /** Width of a pause menu button. */
    private int menuItemWidth;

    /** Height of a pause menu button. */
    private int menuItemHeight;

    /** Selected pause menu entry. */
    private int menuSelection;

    // -------------------------------------------------------------------------
    // Per-car and track int arrays
    // -------------------------------------------------------------------------

    /** Finish position of each car, -1 while it has not finished. */
    private int[] finishOrder;

    /** Index of the target point each opponent car drives to. */
    private int[] waypointIndex;

    /** Track section each car is in. */
    private int[] trackSegment;

    /** Race position of each car. */
    private int[] rankOf;

    /** Lap of each car, starting at 1. */
    private int[] lapsDone;

    /** Last of the three checkpoints each car has passed, -1 after the last one. */
    private int[] sectorIndex;

    /** Track sections of the three checkpoints. */
    private int[] sectorStart;

    /** Type of each pickup: 0 repair, 1 points, 2 and 3 nitro. */
    private int[] pickupTypes;

    /** Countdown values at which the start banner changes. */
    private int[] countdownSteps = {19, 39, 59, 79};

    /** User IDs that are not walls for the player's side rays. */
    private int[] nonWallIds;

    /** Movement type of each obstacle group: 0 swinging bars, 1 turning gates. */
    private int[] spinnerModes;

    /** User IDs of the surfaces that put the player's car back on the track. */
    private int[] resetIds;

    /** Source x and width of each start banner stage. */
    private int[][] bannerRegions;

    /** Grid cells shown together with each grid cell. */
    private int[][] sectorNeighbours;

    /** Source x and y of the pause menu buttons; the last three are the "off" images. */
    private int[][] buttonRegions;

    // -------------------------------------------------------------------------
    // Values set by the caller
    // -------------------------------------------------------------------------

    /** Game mode; 0 adds the track's extra laps. */
    public int careerMode;

    /** Car model of the player. */
    public int playerCar;

    /** Track to race on. */
    public int selectedTrack;

    /** Laps to complete. */
    public int lapsToWin;

    /** Passed on to the result screen. */
    public int prize;

    // -------------------------------------------------------------------------
    // Floats
    // -------------------------------------------------------------------------

    /** Start x of the track. */
    private float startX;

    /** Start distance along the track, used as negative z. */
    private float startZ;

    /** Start height of the track. */
    private float startY;

    /** Distance of the camera behind the player's car. */
    private float cameraDistance;

    /** Height of the camera above the player's car. */
    private float cameraHeight;

    /** Extra camera distance while the nitro is on. */
    private float cameraLag;

    /** Largest value of {@link #cameraLag}. */
    private float cameraLagMax;

    /** Speed span of one gear of the player's car. */
    private float gearSpan;

    /** Factor of the front wheels' turn. */
    private float steerScale;

    /** Spin angle of the wheels. */
    private float wheelAngle;

    /** Height difference found by the last slope probe. */
    private float hitDistance;

    /** Target angle of the rev counter needle. */
    private float needleTarget;

    /** Shown angle of the rev counter needle. */
    private float needleAngle;

    /** Scratch matrix. */
    private float[] matrixBuffer;

    /** Second scratch matrix. */
    private float[] matrixBuffer2;

    /** Speed each opponent car accelerates to. */
    private float[] maxSpeed;

    /** Speed of each car. */
    private float[] speed;

    /** Speed of each opponent car in the previous tick. */
    private float[] previousSpeed;

    /** Steering of each car. */
    private float[] steer;

    /** Forward tilt of each car while braking or accelerating. */
    private float[] lean;

    /** Bounding box of each car: smallest x. */
    private float[] minX;

    /** Largest x. */
    private float[] maxX;

    /** Smallest z. */
    private float[] minZ;

    /** Largest z. */
    private float[] maxZ;

    /** X step per tick of each opponent car. */
    private float[] velocityX;

    /** Z step per tick of each opponent car. */
    private float[] velocityZ;

    /** Heading of each opponent car, in degrees. */
    private float[] heading;

    /** Heading before the last turn. */
    private float[] previousHeading;

    /** Rotation applied in each tick of an opponent car's turn. */
    private float[] turnSpeed;

    /** Height change of each car in this tick. */
    private float[] bumpOffset;

    /** Ground height of each car in the previous tick. */
    private float[] previousBump;

    /** Ground height of each car. */
    private float[] bumpHeight;

    /** Direction of each track section, used when the player's car is reset. */
    private float[] segmentAngle;

    /** Rotation step of each obstacle group. */
    private float[] rotorSpeed;

    /** Target points the opponent cars drive through. */
    private float[][] waypoints;

    /** Target point of each opponent car. */
    private float[][] targetPosition;

    /** Bounds of the three checkpoint sections. */
    private float[][] checkpointBounds;

    /** Bounds of each track section: min x, max y, max x, min y. */
    private float[][] trackBounds;

    /** Position of each pickup. */
    private float[][] pickupPositions;

    /** Start angle of each obstacle. */
    private float[][] spinnerAngles;

    /** Swing angle of each turning gate. */
    private float[][] spinnerPhase;

    /** Swing direction of each obstacle, +1 or -1. */
    private float[][] spinnerDirection;

    /** The four corners of each car. */
    private float[][][] carCorners;

    /** Pitch of each car, in radians. */
    private double[] pitch;

    /** Pitch of the previous tick. */
    private double[] previousPitch;

    /** Roll of each car, in radians. */
    private double[] roll;

    /** Roll of the previous tick. */
    private double[] previousRoll;

    // -------------------------------------------------------------------------
    // Times (milliseconds)
    // -------------------------------------------------------------------------

    /** Race time without pauses. */
    private long raceTime;

    /** Time the race started. */
    private long raceStart;

    /** Time the current pause started. */
    private long pauseStart;

    /** Total time spent in the pause menu. */
    private long pausedTotal;

    /** Time of the current frame, for the FPS display. */
    private long frameTime;

    /** Time of the previous frame. */
    private long previousFrameTime;

    /** Time of the last lap start. */
    private long lapStartTime;

    /** Time of the last lap. */
    private long lapTime;

    /** Fastest lap. */
    private long bestLapTime;

    /** Finish time of each car. */
    private long[] finishTimes;

    /** Time each car last changed track section. */
    private long[] lastHitTime;

    /** Characters of the HUD font images, in image order. */
    private String digitAlphabet = "0123456789:x";

    private Random random = new Random();

    // -------------------------------------------------------------------------
    // Images
    // -------------------------------------------------------------------------

    /** Back buffer the frame is drawn into. */
    private Image backBuffer;

    /** Font of the loading screen. */
    private Image loadingFont;

    /** Start countdown banner. */
    private Image startBanner;

    /** Lap font. */
    private Image lapFont;

    /** Position font. */
    private Image positionFont;

    /** Time font. */
    private Image timeFont;

    /** Speed font. */
    private Image speedFont;

    /** Finish banner. */
    private Image endBanner;

    /** Loading progress bar. */
    private Image progressBar;

    /** Menu icon on the HUD. */
    private Image menuIcon;

    /** Pause menu title. */
    private Image menuTitle;

    /** Pause menu buttons. */
    private Image menuButtons;

    /** Pause menu selection marker. */
    private Image menuMarker;

    /** Pause menu frame. */
    private Image frameImage;

    // -------------------------------------------------------------------------
    // M3G objects
    // -------------------------------------------------------------------------

    private Graphics3D renderer = Graphics3D.getInstance();

    /** The track world. */
    private World world;

    /** One world per car, holding its model. */
    private World[] carWorlds;

    private Background background;

    private Camera camera;

    /** Scene light. */
    private Light light;

    /** Light that follows the camera. */
    private Light headLight;

    /** The 16 grid cells of the track; only the current one and its neighbours are in the world. */
    private Group[] sectorGroups = new Group[16];

    /** Nitro flame mesh. */
    private Mesh nitroFlame;

    /** Rev counter mesh. */
    private Mesh speedometerMesh;

    /** Rev counter needle mesh. */
    private Mesh needleMesh;

    /** Meshes with animated textures. */
    private Mesh[] animatedMeshes;

    /** Obstacle meshes. */
    private Mesh[] spinnerMeshes;

    /** The four wheel meshes of each car; the first two are drawn separately. */
    private Mesh[][] wheelMeshes;

    /** Transform of the track world. */
    private Transform worldTransform;

    /** Camera transform. */
    private Transform cameraTransform;

    /** Scratch transform for ray and corner probes. */
    private Transform probeTransform;

    /** Transform of the head light. */
    private Transform lightTransform;

    /** Transform of the nitro flame. */
    private Transform flameTransform;

    /** Transform of the rev counter. */
    private Transform speedoTransform;

    /** Transform of the rev counter needle. */
    private Transform needleTransform;

    /** Drawn transform of each car, with pitch, roll, lean and steering. */
    private Transform[] carTransforms;

    /** Position and heading of each car. */
    private Transform[] carBodyTransforms;

    /** Transform of each pickup. */
    private Transform[] pickupTransforms;

    /** Transforms of the two separately drawn wheels of each car. */
    private Transform[][] wheelTransforms;

    /** Transform of each obstacle copy. */
    private Transform[][] spinnerTransforms;

    /** Reused ray intersection results. */
    private RayIntersection[] pickHits;

    /** Sprite of each pickup type. */
    private Sprite3D[] pickupSprites;

    /** Nitro flame textures. */
    private Texture2D[] flameTextures;

    /** Material given to every car model. */
    private Material carMaterial = new Material();

    // -------------------------------------------------------------------------
    // Data objects
    // -------------------------------------------------------------------------

    /** Car data. */
    private CarCatalog vehicles;

    /** Arc sine calculator for the car slopes. */
    private ArcSineSolver angleCalc;

    /** Track data; released after loading. */
    private TrackData levelData;

    /**
     * Creates the canvas, reads the screen size and the settings from the MIDlet and
     * allocates the per-car arrays.
     *
     * @param midlet the MIDlet that owns this canvas
     */
    public RaceCanvas(GameMidlet midlet) {
        super(false);
        this.midlet = midlet;

        this.screenGraphics = this.getGraphics();

        this.screenWidth = this.midlet.ekraneni;
        this.screenHeight = this.midlet.ekranboyu;

        screenGraphics.setClip(0, 0, this.midlet.ekraneni, this.midlet.ekranboyu);

        renderer.setViewport(0, 0, this.screenWidth, this.screenHeight);

        effectsEnabled = this.midlet.efektdurumu;
        
        sensorEnabled = this.midlet.sensordurumu;
        vibrationEnabled = this.midlet.titresimdurumu;

        matrixBuffer = new float[16];
        matrixBuffer2 = new float[16];
        carCount = 2;
        // The player always takes the last slot, so arrays sized carCount − 1 hold only opponents
        // and are indexed by opponent number.
        playerIndex = carCount - 1;
        speed = new float[carCount];
        previousSpeed = new float[carCount - 1];
        maxSpeed = new float[carCount - 1];
        steer = new float[carCount];
        lean = new float[carCount];
        velocityX = new float[carCount - 1];
        velocityZ = new float[carCount - 1];
        heading = new float[carCount - 1];
        turnSpeed = new float[carCount - 1];
        previousHeading = new float[carCount - 1];
        bumpHeight = new float[carCount];
        previousBump = new float[carCount];
        bumpOffset = new float[carCount];
        pitch = new double[carCount];
        roll = new double[carCount];
        previousPitch = new double[carCount];
        previousRoll = new double[carCount];
        turnedToWaypoint = new boolean[carCount - 1];
        waypointIndex = new int[carCount - 1];
        lapsDone = new int[carCount];
        sectorIndex = new int[carCount];
        targetPosition = new float[carCount - 1][2];
        trackSegment = new int[carCount];
        rankOf = new int[carCount];
        // finishOrder has a fixed length of 3, so carCount must stay at 3 or less.
        finishOrder = new int[3];
        finishTimes = new long[carCount];
        carFinished = new boolean[carCount];
        rankRecorded = new boolean[carCount];

        for (int carIdx = 0; carIdx < carCount; carIdx++) {
            trackSegment[carIdx] = 0;
            rankOf[carIdx] = carIdx;
            finishOrder[carIdx] = -1;
            finishTimes[carIdx] = 0L;
            carFinished[carIdx] = false;
            rankRecorded[carIdx] = false;
        }

        lastHitTime = new long[carCount];
        hitDistance = 0.0F;
        // Three reused results: slot 0 for the ground under the car and the wall rays, slot 1 for
        // the slope probes. Slot 2 is never read.
        pickHits = new RayIntersection[3];

        for (int i = 0; i < pickHits.length; i++) {
            pickHits[i] = new RayIntersection();
        }

        carCorners = new float[carCount][4][2];
        minX = new float[carCount];
        maxX = new float[carCount];
        minZ = new float[carCount];
        maxZ = new float[carCount];
        steerScale = 4.0F;
        wheelAngle = 0.0F;
        frameTick = 0;
        // Nitro refill uses frameTick % 10. A limit that is a multiple of 10 keeps the refill rate
        // even across the wrap.
        frameTickLimit = 120;
        gameOver = false;
        damage = 0;
        bonus = 0;
        nitroGauge = 100;
        nitroTicks = -1;
        nitroDuration = 25;
        flameFrame = 0;
        lapsToWin = 3;
        firstRun = true;
        // Starts at 119 so that the first banner step, 79, comes after 40 ticks.
        countdown = 119;
        countdownStage = -1;
        cameraDistance = 16.0F;
        cameraHeight = 4.3F;
        cameraLag = 0.0F;
        cameraLagMax = 3.0F;
        groundId = 0;
        touchMidX = screenWidth / 2;
        touchMidY = screenHeight / 3;
        touchKeys = 0;
        pausedTotal = 0L;
        lapTime = 0L;
        // Long.MAX_VALUE makes the first lap always the best lap.
        bestLapTime = Long.MAX_VALUE;
        gameState = 0;
        finishTimer = 0;
        finishTimerLimit = 25;
        needleAngle = 0.0F;
        resetCounter = 0;
        resetLimit = 4;
        menuItemCount = 4;
        menuSelection = 0;
        playerCar = 0;
        selectedTrack = 0;
        careerMode = 0;
        // Opponent turns take two ticks; see the split in updateAiCars.
        spinFrameLimit = 2;
        spinFrame = new short[carCount - 1];

        for (int carIdx = 0; carIdx < carCount - 1; carIdx++) {
            spinFrame[carIdx] = 0;
        }

        drawFrame = 0;
        // 2 draws every other loop iteration.
        frameSkip = 2;
    }

    /**
     * Releases the menu canvas and starts the game loop thread.
     */
    public final void startGame() {
        this.screenGraphics = this.getGraphics();
        if(midlet.trackSelectScreen != null){
            midlet.trackSelectScreen = null;
        }

        this.loadProgress = 0;
        this.running = true;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Game loop. Loads the track, the cars, the effects and the images while drawing
     * the loading screen, starts the music when it is on, then updates and draws the
     * race until {@link #running} is cleared.
     */
    public final void run() {
        this.angleCalc = new ArcSineSolver();

        // Every loading step adds 5 or 10 to the progress. The sum must not pass 100, where the
        // bar is full.
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        levelIndex = selectedTrack;
        levelData = new TrackData();

        loadLevel();

        this.cameraTransform = new Transform();
        this.camera = this.world.getActiveCamera();
        // A new camera is created with a 60-degree view and near and far planes of 1 and 1000. It
        // is placed at the start and turned 90 degrees about x, because the track's ground plane
        // lies in x and the second axis, with height along the third.
        this.camera = new Camera();
        this.camera.setPerspective(60.0F,
                (float) this.getWidth() / (float) this.getHeight(),
                1.0F,
                1000.0F);
        this.cameraTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
        this.cameraTransform.postTranslate(this.startX,
                this.startY - 2.0F + this.cameraHeight,
                -this.startZ);

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        this.light = new Light();
        // The head light below is a SPOT light and follows the camera.
        this.light.setMode(Light.AMBIENT);
        this.light.setColor(16777215);
        this.light.setIntensity(1.2F);
        this.renderer.addLight(this.light, this.worldTransform);
        this.renderer.setLight(0, this.light, this.worldTransform);
        this.headLight = new Light();
        this.headLight.setMode(Light.SPOT);
        this.headLight.setColor(16777215);
        this.headLight.setIntensity(1.2F);
        this.lightTransform = new Transform();
        this.lightTransform.set(this.cameraTransform);
        this.renderer.addLight(this.headLight, this.lightTransform);
        this.renderer.setLight(1, this.headLight, this.lightTransform);

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        loadSectors();
        loadPickups();
        loadAnimatedMeshes();
        loadSpinners();
        loadWaypoints();

        // The track data is released here, so every loader that reads levelData must run before
        // this line.
        this.levelData = null;

        initCars();
        loadEffects();
        loadImages();

        this.progressBar = null;
        this.loadingFont = null;

        if (effectsEnabled) {
            try {
                // The race music loops until hideNotify closes it. Any failure to load it leaves
                // the race running without music.
                musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sesler/muzik.mid"),
                        "audio/midi");
                musicPlayer.realize();
                musicPlayer.prefetch();
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e) {
            }
        }

        frameTime = System.currentTimeMillis();

        while (this.running) {
            if (this.gameState < 2) {
                if (this.countdown >= 0) {
                    updateCountdown();
                }

                animateWorld();

                // Input and movement run only from stage 0 on, when the countdown is 19 or less.
                // Before that, only the world animation runs.
                if (countdown <= countdownSteps[0]) {
                    raceTime = System.currentTimeMillis() - raceStart - pausedTotal;
                    formatTime(raceTime);

                    // Right fires the nitro, left brakes, up and down steer.
                    int pressedKeys = getKeyStates();
                    // The touch bits are merged with the key states, so touch and keys drive the
                    // same controls.
                    pressedKeys |= touchKeys;

                    if ((pressedKeys & RIGHT_PRESSED) != 0) {
                        // The nitro needs 25 of the gauge because a burn drains 1 per tick for
                        // nitroDuration (25) ticks. This keeps the gauge from going below 0.
                        if (nitroTicks == -1 && nitroGauge >= 25) {
                            nitroTicks = 0;
                        }

                        carTransforms[playerIndex].get(matrixBuffer);
                    } else if ((pressedKeys & LEFT_PRESSED) != 0) {
                        lean[playerIndex] -= 0.6F;

                        if (lean[playerIndex] < -2.0F) {
                            lean[playerIndex] = -2.0F;
                        }

                        speed[playerIndex] -= vehicles.getBrakeForce(playerIndex);

                        if (speed[playerIndex] < 0.0F) {
                            speed[playerIndex] = 0.0F;
                            lean[playerIndex] += 0.1F;
                            if (lean[playerIndex] > 0.0F) {
                                lean[playerIndex] = 0.0F;
                            }
                        }
                    }

                    if ((pressedKeys & UP_PRESSED) != 0) {
                        // Steering further in the same direction builds up slowly, while
                        // countersteering builds up 4 times faster. steerScale sets how far the
                        // front wheels are drawn as turned.
                        if (steer[playerIndex] > 0.0F) {
                            steer[playerIndex] += vehicles.getSteerRate(playerIndex);
                            steerScale = 4.0F;
                        } else {
                            steer[playerIndex] += 4.0F * vehicles.getSteerRate(playerIndex);
                            steerScale = 0.5F;
                        }

                        // Steering is capped at ±getMaxSteer of the player's car.
                        if (steer[playerIndex] > vehicles.getMaxSteer(playerIndex)) {
                            steer[playerIndex] = vehicles.getMaxSteer(playerIndex);
                        }
                    } else if ((pressedKeys & DOWN_PRESSED) != 0) {
                        if (steer[playerIndex] < 0.0F) {
                            steer[playerIndex] -= vehicles.getSteerRate(playerIndex);
                            steerScale = 4.0F;
                        } else {
                            steer[playerIndex] -= 4.0F * vehicles.getSteerRate(playerIndex);
                            steerScale = 0.5F;
                        }

                        if (steer[playerIndex] < -vehicles.getMaxSteer(playerIndex)) {
                            steer[playerIndex] = -vehicles.getMaxSteer(playerIndex);
                        }
                    }

                    // Without steering input the wheel returns to the centre.
                    if (steer[playerIndex] > 0.0F) {
                        if ((pressedKeys & UP_PRESSED) == 0) {
                            steer[playerIndex] -= 2.0F * vehicles.getSteerRate(playerIndex);
                            steerScale = 0.5F;

                            if (steer[playerIndex] < 0.0F) {
                                steer[playerIndex] = 0.0F;
                            }
                        }
                    } else if (steer[playerIndex] < 0.0F) {
                        if ((pressedKeys & DOWN_PRESSED) == 0) {
                            steer[playerIndex] += 2.0F * vehicles.getSteerRate(playerIndex);
                            steerScale = 0.5F;

                            if (steer[playerIndex] > 0.0F) {
                                steer[playerIndex] = 0.0F;
                            }
                        }
                    }

                    updateAiCars();

                    speed[playerIndex] += vehicles.getSpeedGain(playerIndex);

                    if (nitroTicks > -1) {
                        speed[playerIndex] += vehicles.getTopSpeed(playerIndex) * 0.01F;
                    }

                    lean[playerIndex] += 0.1F;
                    if (lean[playerIndex] > 2.0F) {
                        lean[playerIndex] = 2.0F;
                    }

                    // Near top speed the forward tilt from accelerating is taken back by 0.4 per
                    // tick.
                    if (speed[playerIndex] >= vehicles.getTopSpeed(playerIndex) - 3.0F
                            && lean[playerIndex] > 0.0F) {
                        lean[playerIndex] -= 0.4F;

                        if (lean[playerIndex] < 0.0F) {
                            lean[playerIndex] = 0.0F;
                        }
                    }

                    // The top speed holds, except while the nitro burns, when the nitro bonus can
                    // push the speed past it.
                    if (speed[playerIndex] >= vehicles.getTopSpeed(playerIndex) && nitroTicks == -1) {
                        speed[playerIndex] = vehicles.getTopSpeed(playerIndex);
                    }

                    // Gear = speed / span + 1, capped at the car's gear count. For example, top
                    // speed 10 with 5 gears gives a span of 2, so speed 5 is gear 3.
                    currentGear = (int) (speed[playerIndex] / gearSpan) + 1;

                    if (currentGear > gearCount) {
                        currentGear = gearCount;
                    }

                    // Needle angle within the current gear.
                    needleTarget = (speed[playerIndex]
                            - (float) (currentGear - 1) * gearSpan)
                            / gearSpan * 180.0F
                            + 90.0F;

                    carBodyTransforms[playerIndex].postRotate(steer[playerIndex], 0.0F, 0.1F, 0.0F);

                    boolean xCollisionNear = false;
                    boolean zCollisionNear = false;
                    carBodyTransforms[playerIndex].get(matrixBuffer);

                    Transform forwardProbe;
                    (forwardProbe = new Transform()).set(matrixBuffer);
                    forwardProbe.postTranslate(0.0F, 0.0F, speed[playerIndex]);
                    forwardProbe.get(matrixBuffer2);

                    // The probe sits one speed step ahead of the car, so these gaps are this
                    // tick's intended move on each axis.
                    float sensorXGap = matrixBuffer2[3] - matrixBuffer[3];
                    float sensorZGap = matrixBuffer2[7] - matrixBuffer[7];
                    float sensorYDiff = matrixBuffer2[11] - matrixBuffer[11];

                    // Look for walls at twice and once the step along x and along y.
                    boolean xCollision;
                    // Walls are looked for along x and along the other ground axis separately,
                    // first at twice the step and then at one step. Either axis can then be
                    // stopped or halved without blocking the other. The rays start 2 units above
                    // the car.
                    if (xCollision = this.castRay(matrixBuffer[3],
                            matrixBuffer[7],
                            matrixBuffer[11] + 2.0F,
                            -2 * sensorXGap,
                            0.0F,
                            0.01F)) {
                        xCollisionNear = this.castRay(matrixBuffer[3],
                                matrixBuffer[7],
                                matrixBuffer[11] + 2.0F,
                                -1 * sensorXGap,
                                0.0F,
                                0.01F);
                    }

                    boolean zCollision;
                    if (zCollision = this.castRay(matrixBuffer[3],
                            matrixBuffer[7],
                            matrixBuffer[11] + 2.0F,
                            0.0F,
                            -2 * sensorZGap,
                            0.01F)) {
                        zCollisionNear = this.castRay(matrixBuffer[3],
                                matrixBuffer[7],
                                matrixBuffer[11] + 2.0F,
                                0.0F,
                                -1 * sensorZGap,
                                0.01F);
                    }

                    // Walls count only while groundId is nonzero. The rays above used the previous
                    // tick's ground ID, and the ground call below sets groundId again.
                    groundId = 0;

                    // A wall within one step stops movement on that axis. A wall only within two
                    // steps halves the step.
                    if (xCollision) {
                        if (xCollisionNear) {
                            sensorXGap = 0.0F;
                        } else {
                            sensorXGap /= 2.0F;
                        }
                    }

                    if (zCollision) {
                        if (zCollisionNear) {
                            sensorZGap = 0.0F;
                        } else {
                            sensorZGap /= 2.0F;
                        }
                    }

                    // With walls close on both axes the height change is dropped as well, so the
                    // car does not climb along a corner.
                    if (xCollision && zCollision && xCollisionNear && zCollisionNear) {
                        sensorYDiff = 0.0F;
                    }

                    if (vibrationEnabled && (xCollisionNear || zCollisionNear)) {
                        Display.getDisplay(midlet).vibrate(100);
                    }

                    carBodyTransforms[playerIndex].get(matrixBuffer2);
                    // The probe was placed at +speed on the local z axis, so subtracting the gaps
                    // moves the car by the allowed step.
                    matrixBuffer2[3] -= sensorXGap;
                    matrixBuffer2[7] -= sensorZGap;
                    matrixBuffer2[11] += sensorYDiff;
                    carBodyTransforms[playerIndex].set(matrixBuffer2);

                    updateGroundContact(playerIndex);
                    carBodyTransforms[playerIndex].postTranslate(0.0F,
                            bumpOffset[playerIndex],
                            0.0F);
                    carTransforms[playerIndex].set(carBodyTransforms[playerIndex]);

                    if (nitroTicks > -1) {
                        if (cameraLag < cameraLagMax) {
                            // The extra camera distance moves in 20 steps between 0 and
                            // cameraLagMax.
                            cameraLag += cameraLagMax / 20.0F;
                        }
                    } else if (cameraLag > 0.0F) {
                        cameraLag -= cameraLagMax / 20.0F;
                    }

                    cameraTransform.set(carTransforms[playerIndex]);

                    // After the finish the camera looks at the car from the front.
                    if (gameState == 1) {
                        // After the finish the camera is placed twice its distance in front of the
                        // car and turned 180 degrees to face it.
                        cameraTransform.postTranslate(0.0F, cameraHeight, -2.0F * cameraDistance);
                        cameraTransform.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    } else {
                        cameraTransform.postTranslate(0.0F, cameraHeight, cameraDistance + cameraLag);
                    }

                    lightTransform.set(cameraTransform);
                    // The head light moves sideways against the steering, so its beam leans into
                    // turns.
                    lightTransform.postTranslate(-steer[playerIndex], 0.0F, 0.0F);

                    // The body transform carries only position and heading. Pitch, roll, lean and
                    // the visual steering tilt are added to the drawn copy only, so they never
                    // build up from tick to tick.
                    carTransforms[playerIndex].postRotate((float) Math.toDegrees(pitch[playerIndex]),
                            1.0F,
                            0.0F,
                            0.0F);
                    carTransforms[playerIndex].postRotate((float) Math.toDegrees(roll[playerIndex]),
                            0.0F,
                            0.0F,
                            -1.0F);
                    carTransforms[playerIndex].postRotate(lean[playerIndex], 1.0F, 0.0F, 0.0F);
                    carTransforms[playerIndex].postRotate(steer[playerIndex], 0.0F, 2.0F, 0.0F);
                    carTransforms[playerIndex].postRotate(steer[playerIndex] / 2.0F,
                            0.0F, 0.0F, -1.0F);

                    flameTransform.set(carTransforms[playerIndex]);
                    flameTransform.postTranslate(0.0F,
                            0.0F,
                            (vehicles.getHandling(playerIndex) - 0.2F));
                    flameTransform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);

                    speedoTransform.set(cameraTransform);
                    // The rev counter and its needle are placed at fixed offsets from the camera,
                    // so they stay in the corner of the view.
                    speedoTransform.postTranslate(-1.5F, -1.4F, -5.0F);
                    speedoTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
                    speedoTransform.postScale(0.1F, 0.1F, 0.1F);

                    needleTransform.set(cameraTransform);
                    needleTransform.postTranslate(-1.21F, -1.1F, -4.0F);
                    needleTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
                    needleTransform.postScale(0.1F, 0.1F, 0.1F);

                    // The needle falls back slowly and rises at once.
                    if (needleAngle > needleTarget + 20.0F) {
                        needleAngle -= 20.0F;
                    } else {
                        needleAngle = needleTarget;
                    }

                    if (needleAngle > 300.0F) {
                        needleAngle = 300.0F;
                    }

                    needleTransform.postRotate(needleAngle, 0.0F, -1.0F, 0.0F);

                    updateWheels();
                    updateCarBounds();
                    checkPickups();
                    updateSectorGroups();

                    if (this.gameState == 0) {
                        if (this.damage >= 100) {
                            this.damage = 100;
                        }

                        this.updateLapProgress();
                    }
                }
            }

            if (this.drawFrame == 0) {
                try {
                    this.render(this.offscreenGraphics);

                    // The back buffer is copied to the screen unchanged.
                    this.screenGraphics.drawRegion(this.backBuffer,
                            0, 0,
                            this.backBuffer.getWidth(),
                            this.backBuffer.getHeight(),
                            Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);

                    this.flushGraphics();
                } catch (Exception e) {
                }
            }

            // With frameSkip 2 only every other loop iteration is drawn, while the logic runs on
            // every iteration.
            this.drawFrame++;

            if (this.drawFrame == this.frameSkip) {
                this.drawFrame = 0;
            }

            try {
                // Sleeping 0 ms only yields the thread. There is no frame timer, so the game speed
                // follows the device speed.
                Thread.sleep(0L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Moves each opponent car toward its target point. When a car gets close to it, the
     * next point becomes the target, a new top speed is picked and the car turns toward
     * the new point over {@link #spinFrameLimit} ticks. A car that has finished and is past
     * the middle of its points is hidden.
     */
    private void updateAiCars() {
        for (int carIdx = 0; carIdx < carCount - 1; carIdx++) {
            // A finished opponent disappears only after it has passed half of its target points,
            // so it is not hidden right at the finish line. Once hidden it is also no longer
            // moved.
            if (carFinished[carIdx] && lapsDone[carIdx] > lapsToWin
                    && waypointIndex[carIdx] > waypoints.length >> 1) {
                carWorlds[carIdx].setRenderingEnable(false);
            } else {
                carBodyTransforms[carIdx].get(matrixBuffer);

                float xGap = Math.abs(matrixBuffer[3] - targetPosition[carIdx][0]);
                float zGap = Math.abs(matrixBuffer[7] - targetPosition[carIdx][1]);

                // A target counts as reached when the car is within 3 units on both axes, or
                // within one step of it. This way a fast car cannot step past a target without
                // registering it.
                if ((xGap < Math.abs(velocityX[carIdx]) || xGap < 3.0F)
                        && (zGap < Math.abs(velocityZ[carIdx])
                                || zGap < 3.0F)) {
                    // Moving to the next target wraps to point 0 after the last one, so opponents
                    // keep lapping the points.
                    waypointIndex[carIdx]++;

                    if (waypointIndex[carIdx] >= waypoints.length) {
                        waypointIndex[carIdx] = 0;
                    }

                    targetPosition[carIdx][0] = waypoints[waypointIndex[carIdx]][0];
                    targetPosition[carIdx][1] = waypoints[waypointIndex[carIdx]][1];
                    turnedToWaypoint[carIdx] = false;
                    // nextInt(15) gives 0 to 14, so the new top speed is 91% to 105% of the car's
                    // catalog top speed.
                    maxSpeed[carIdx] = vehicles.getTopSpeed(carIdx)
                            * ((105.0F - random.nextInt(15)) / 100.0F);

                    // A car behind the player is kept below the player's top speed.
                    if (rankOf[carIdx] < rankOf[playerIndex]
                            && maxSpeed[carIdx] >= vehicles.getTopSpeed(playerIndex)) {
                        maxSpeed[carIdx] = vehicles.getTopSpeed(playerIndex) - 0.4F;

                        // Progress is counted as laps × sections + section. If the opponent is
                        // more than one section ahead of the player in this count, it is slowed by
                        // another 0.4.
                        if (lapsDone[carIdx] * trackBounds.length + trackSegment[carIdx]
                                - (lapsDone[playerIndex] * trackBounds.length + trackSegment[playerIndex])
                                > 1) {
                            maxSpeed[carIdx] -= 0.4F;
                        }
                    }
                }

                previousSpeed[carIdx] = speed[carIdx];
                speed[carIdx] += vehicles.getSpeedGain(carIdx);

                if (speed[carIdx] >= maxSpeed[carIdx]) {
                    speed[carIdx] = maxSpeed[carIdx];
                }

                // Steps are recomputed only while the speed is still changing or a new target has
                // just been set. Otherwise the last steps are reused.
                if (speed[carIdx] != previousSpeed[carIdx] || !turnedToWaypoint[carIdx]) {
                    float distXToTarget = targetPosition[carIdx][0] - matrixBuffer[3];
                    float distZToTarget = targetPosition[carIdx][1] - matrixBuffer[7];
                    float xPerZ = distXToTarget / distZToTarget;

                    // This splits the speed into x and z steps along the direction of the target,
                    // so that vx² + vz² = speed². The last factor carries the sign of the z gap.
                    // For example, speed 5 with gaps x = 3 and z = 4 gives a ratio of 0.75, vz =
                    // sqrt(25 / 1.5625) = 4 and vx = 3.
                    velocityZ[carIdx] = (float) Math.sqrt((speed[carIdx] * speed[carIdx])
                            / ((xPerZ * xPerZ) + 1.0F))
                            * (distZToTarget / Math.abs(distZToTarget));
                    velocityX[carIdx] = velocityZ[carIdx] * xPerZ;
                }

                matrixBuffer[3] += velocityX[carIdx];
                matrixBuffer[7] += velocityZ[carIdx];
                carBodyTransforms[carIdx].set(matrixBuffer);

                if (spinFrame[carIdx] > 0) {
                    spinFrame[carIdx]++;
                    carBodyTransforms[carIdx].postRotate(turnSpeed[carIdx],
                            0.0F, -1.0F, 0.0F);

                    if (spinFrame[carIdx] >= spinFrameLimit) {
                        spinFrame[carIdx] = 0;
                    }
                }

                if (!turnedToWaypoint[carIdx]) {
                    previousHeading[carIdx] = heading[carIdx];

                    float offsetZ = matrixBuffer[7] - targetPosition[carIdx][1];
                    float offsetX = matrixBuffer[3] - targetPosition[carIdx][0];
                    int targetAngle = 999;
                    int largerGap = Math.abs((int) offsetX);

                    if (Math.abs(offsetZ) >= Math.abs(offsetX)) {
                        largerGap = Math.abs((int) offsetZ);
                    }

                    if (largerGap == 0) {
                        largerGap = 1;
                    }

                    // Direction scaled to -45..45 per axis, then mapped to an angle in degrees.
                    int zDir = (int) offsetZ * 45 / largerGap;
                    int xDir = (int) offsetX * 45 / largerGap;

                    if (zDir == 0 && xDir == 0) {
                        targetAngle = 0;
                    } else if (zDir == 0 && xDir < 0) {
                        targetAngle = 270;
                    } else if (zDir == 0 && xDir > 0) {
                        targetAngle = 90;
                    } else if (zDir > 0 && xDir == 0) {
                        targetAngle = 0;
                    } else if (zDir < 0 && xDir == 0) {
                        targetAngle = 180;
                    } else if (zDir > 0 && xDir < 0) {
                        if (xDir * 45 / zDir >= -45 && xDir * 45 / zDir < 0) {
                            targetAngle = 360 + xDir * 45 / zDir;
                        } else if (zDir * -45 / xDir > 0
                                && zDir * -45 / xDir <= 45) {
                            targetAngle = 270 + zDir * -45 / xDir;
                        }
                    } else if (zDir > 0 && xDir > 0) {
                        if (xDir * 45 / zDir > 0 && xDir * 45 / zDir <= 45) {
                            targetAngle = xDir * 45 / zDir;
                        } else if (zDir * 45 / xDir > 0
                                && zDir * 45 / xDir <= 45) {
                            targetAngle = 90 - zDir * 45 / xDir;
                        }
                    } else if (zDir < 0 && xDir < 0) {
                        if (xDir * -45 / zDir >= -45
                                && xDir * -45 / zDir < 0) {
                            targetAngle = 180 - xDir * -45 / zDir;
                        } else if (zDir * -45 / xDir >= -45
                                && zDir * -45 / xDir < 0) {
                            targetAngle = 270 + zDir * -45 / xDir;
                        }
                    } else if (zDir < 0 && xDir > 0) {
                        if (xDir * -45 / zDir > 0
                                && xDir * -45 / zDir <= 45) {
                            targetAngle = 180 - xDir * -45 / zDir;
                        } else if (zDir * 45 / xDir >= -45
                                && zDir * 45 / xDir < 0) {
                            targetAngle = 90 - zDir * 45 / xDir;
                        }
                    }

                    if (targetAngle < 0) {
                        targetAngle += 360;
                    }

                    if (targetAngle > 359) {
                        targetAngle -= 360;
                    }

                    // The -90 shift lines the angle up with the model's forward axis. The initial
                    // heading of 90 set in initCars is measured on the same scale.
                    heading[carIdx] = (float) (targetAngle - 90);
                    // 90% of the heading change is applied in this tick. The remainder, stored
                    // back in turnSpeed below, is applied at the next tick by the spinFrame branch
                    // above. With spinFrameLimit 2 the turn therefore completes over two ticks.
                    // For example, turning from 90 to 180 rotates 81 degrees now and 9 degrees
                    // next tick.
                    turnSpeed[carIdx] = (heading[carIdx] - previousHeading[carIdx])
                            * 0.9F;
                    carBodyTransforms[carIdx].postRotate(turnSpeed[carIdx],
                            0.0F, -1.0F, 0.0F);
                    turnSpeed[carIdx] = heading[carIdx] - previousHeading[carIdx] - turnSpeed[carIdx];
                    turnedToWaypoint[carIdx] = true;
                    // spinFrame 1 starts the two-tick turn. With a limit of 1 or less, the check
                    // below cancels it at once and the remainder is never applied.
                    spinFrame[carIdx] = 1;

                    if (spinFrame[carIdx] >= spinFrameLimit) {
                        spinFrame[carIdx] = 0;
                    }
                }

                updateGroundContact(carIdx);
                carBodyTransforms[carIdx].postTranslate(0.0F, bumpOffset[carIdx], 0.0F);
                carTransforms[carIdx].set(carBodyTransforms[carIdx]);
                carTransforms[carIdx].postRotate((float) Math.toDegrees(pitch[carIdx]),
                        1.0F, 0.0F, 0.0F);
                carTransforms[carIdx].postRotate((float) Math.toDegrees(roll[carIdx]),
                        0.0F, 0.0F, -1.0F);
            }
        }
    }

    /**
     * Casts a ray into the track and reports a wall: a hit within distance 1 whose user ID
     * is not one of {@link #nonWallIds}, while {@link #groundId} is not 0.
     */
    private boolean castRay(float x, float y, float z, float vx, float vy, float vz) {
        boolean isWall = false;

        this.world.pick(-1, x, y, z, vx, vy, vz, this.pickHits[0]);

        // The ray's direction is the test step itself, so a distance up to 1 means a hit within
        // that step length.
        if (this.pickHits[0].getIntersected() != null && this.pickHits[0].getDistance() <= 1.0F) {
            int passable = 0;

            for (int i = 0; i < this.nonWallIds.length; i++) { 
                if (this.pickHits[0].getIntersected().getUserID() == this.nonWallIds[i]) { 
                    passable = 1;
                    break;
                }
            }

            // Surfaces listed in nonWallIds never count as walls.
            if (this.groundId != 0 && passable == 0) {
                isWall = true;
            }
            return isWall;
        }
        return isWall;
    }

    /**
     * Finds the track section of each car near its last one, counts checkpoints and laps,
     * records finishes and sorts the cars into race positions.
     */
    private void updateLapProgress() {
        int[] raceOrder;
        (raceOrder = new int[this.carCount])[0] = 0;

        for (int carIdx = 0; carIdx < this.carCount; carIdx++) { 
            int nextSector = this.sectorIndex[carIdx] + 1;

            // Only the sections up to two before or after the current one are checked.
            for (int offset = -2; offset < 3; offset++) {
                if (offset == 0) {
                    continue;
                }

                int checkSeg = this.trackSegment[carIdx] + offset;

                if (checkSeg < 0) {
                    checkSeg += this.trackBounds.length;
                }

                if (checkSeg >= this.trackBounds.length) {
                    checkSeg -= this.trackBounds.length;
                }

                if (this.carCorners[carIdx][0][0] > this.trackBounds[checkSeg][0]
                        && this.carCorners[carIdx][0][0] < this.trackBounds[checkSeg][2]
                        && this.carCorners[carIdx][0][1] < this.trackBounds[checkSeg][1]
                        && this.carCorners[carIdx][0][1] > this.trackBounds[checkSeg][3]) {
                    this.trackSegment[carIdx] = checkSeg;
                    this.lastHitTime[carIdx] = System.currentTimeMillis();

                    // The car has reached the next checkpoint.
                    if (this.trackSegment[carIdx] == this.sectorStart[nextSector]) {
                        this.sectorIndex[carIdx]++;

                        // After the last checkpoint the index wraps to -1, so nextSector becomes 0
                        // and the first checkpoint has to be met again. Reaching that first
                        // checkpoint brings the index back to 0, which counts the lap.
                        if (this.sectorIndex[carIdx] == this.checkpointBounds.length - 1) {
                            this.sectorIndex[carIdx] = -1;
                        }

                        // Back at the first checkpoint: a lap is done.
                        if (this.sectorIndex[carIdx] == 0) {
                            this.lapsDone[carIdx]++;
                            long now = System.currentTimeMillis();

                            if (this.lapsDone[carIdx] != 0) {
                                this.lapTime = now - this.lapStartTime;
                                this.lapStartTime = now;

                                if (this.lapTime < this.bestLapTime) {
                                    this.bestLapTime = this.lapTime;
                                    formatTime(this.bestLapTime);
                                }

                                // lapsDone starts at 1, so a race of lapsToWin 3 finishes when
                                // lapsDone becomes 4. carFinished stops the finish time from
                                // being overwritten on later laps.
                                if (this.lapsDone[carIdx] > this.lapsToWin && !this.carFinished[carIdx]) {
                                    this.finishTimes[carIdx] = (System.currentTimeMillis() - this.raceStart);

                                    this.carFinished[carIdx] = true;

                                    // Only the player's finish switches the screen to the finish
                                    // banner state. Opponents finishing do not change gameState.
                                    if (carIdx == this.playerIndex) {
                                        this.gameState = 1;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Insertion sort by laps, then section, then the earlier section entry.
        for (int carIdx = 0; carIdx < this.carCount; carIdx++) { 
            if (carIdx > 0) {
                boolean inserted = false;

                for (int rank = 0; rank < carIdx; rank++) { 
                    // This condition holds when car carIdx is not ahead of the car at this rank,
                    // and then the next rank is tried. A car is ahead with more laps; with equal
                    // laps, with a higher section; with equal section, with an earlier section
                    // entry time. For example, laps 2 at section 5 is ahead of laps 2 at section
                    // 3.
                    if (this.lapsDone[carIdx] <= this.lapsDone[raceOrder[rank]]
                            && (this.lapsDone[carIdx] != this.lapsDone[raceOrder[rank]]
                            || this.trackSegment[carIdx] <= this.trackSegment[raceOrder[rank]]
                            && (this.trackSegment[carIdx] != this.trackSegment[raceOrder[rank]]
                            || this.lastHitTime[carIdx] >= this.lastHitTime[raceOrder[rank]]))) {
                        continue;
                    }

                    // Shifts the cars from this rank down by one to open the slot. Only rankOf of
                    // the inserted car is updated here, so the shifted cars keep their previous
                    // rankOf until their own pass.
                    for (int shiftIdx = carIdx; shiftIdx > rank; shiftIdx--) {
                        raceOrder[shiftIdx] = raceOrder[shiftIdx - 1];
                    }

                    raceOrder[rank] = carIdx;
                    this.rankOf[carIdx] = rank;
                    inserted = true;
                    break;
                }

                // No car ahead was found, so carIdx stays behind all cars placed so far.
                if (!inserted) {
                    raceOrder[carIdx] = carIdx;
                    this.rankOf[carIdx] = carIdx;
                }
            }
        }

        for (int carIdx = 0; carIdx < this.carCount; carIdx++) { 
            // Each car's finish position is written once, at the first sort after it completes its
            // laps. It is the rank it held in that sort.
            if (this.carFinished[carIdx] && !this.rankRecorded[carIdx]) {
                for (int r = 0; r < this.carCount; r++) { 
                    if (raceOrder[r] == carIdx) {
                        this.finishOrder[carIdx] = r;
                        break;
                    }
                }

                this.rankRecorded[carIdx] = true;
            }
        }
    }

    /** Formats milliseconds as mm:ss:hh. */
    private static String formatTime(long value) {
        long ms = value % 1000L;
        long part = ms / 10L;
        String hundredthsText = new StringBuffer().append("").append(part).toString();

        if (part < 10L) {
            hundredthsText = new StringBuffer().append("0").append(hundredthsText).toString();
        }

        part = (value - ms) / 1000L % 60L;

        String secText = new StringBuffer().append("").append(part).toString();

        if (part < 10L) {
            secText = new StringBuffer().append("0").append(secText).toString();
        }

        part = ((value - ms) / 1000L - part) / 60L % 60L;

        String minText = new StringBuffer().append("").append(part).toString();

        if (part < 10L) {
            minText = new StringBuffer().append("0").append(minText).toString();
        }

        return new StringBuffer().append(minText).append(":").append(secText).append(":")
                .append(hundredthsText)
                .toString();
    }

    /**
     * Keeps only the grid cell of the player's car and its neighbours in the world.
     */
    private void updateSectorGroups() {
        this.carTransforms[this.playerIndex].get(this.matrixBuffer);

        // Grid cell from the car position: x picks a column of 200 units and z a row of 250 units,
        // and the column is multiplied by 4 (the shift by 2). For example, x = -100 and z = 0 give
        // ((300 / 200) << 2) + 500 / 250 = 4 + 2 = 6. The result indexes the 16 groups of
        // sectorGroups. Off the grid (outside 0 to 15) the cells are kept, as a missed pick keeps
        // the last ground.
        this.segmentIndex = (((int) this.matrixBuffer[3] + 400) / 200 << 2)
                + ((int) this.matrixBuffer[7] + 500) / 250;

        if (this.segmentIndex != this.previousSegment && this.segmentIndex >= 0
                && this.segmentIndex < this.sectorGroups.length) {
            for (int i = 0; i < this.sectorGroups.length; i++) {
                // Every cell is removed first, and then only the current cell and its neighbours
                // from sectorNeighbours are added back. This runs only when the cell changes.
                this.world.removeChild(this.sectorGroups[i]);
            }

            // The current cell is always added, and then its listed neighbours.
            this.world.addChild(this.sectorGroups[this.segmentIndex]);

            for (int i = 0; i < this.sectorNeighbours[this.segmentIndex].length; i++) {
                this.world.addChild(this.sectorGroups[this.sectorNeighbours[this.segmentIndex][i]]);
            }
        }

        this.previousSegment = this.segmentIndex;
    }

    /**
     * Counts down the start, sets the banner stage and starts the race clock at the
     * first stage.
     */
    private void updateCountdown() {
        this.countdown--;

        if (this.countdown < 0) {
            // The start banner is released once the countdown is over, and drawing it is guarded
            // by countdown ≥ 0.
            this.startBanner = null;
        }

        // The stage is the first step that the countdown has fallen to. Starting from 119: stage 3
        // at 79, 2 at 59, 1 at 39 and 0 at 19, which also starts the race clock once.
        for (int i = 0; i < this.countdownSteps.length; i++) { 
            if (this.countdown > this.countdownSteps[i]) {
                continue;
            }

            this.countdownStage = i;

            if (this.countdownStage == 0 && this.firstRun) {
                this.raceStart = System.currentTimeMillis();
                this.lapStartTime = this.raceStart;
                this.firstRun = false;
            }
            break;
        }

        // When the countdown runs out pauseStart is set, which prepares for a later pause
        // measurement.
        if (this.countdown == 0) {
            this.pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * Collects the pickups the player's car drives over, when they are of use.
     */
    private void checkPickups() {
        this.carTransforms[this.playerIndex].get(this.matrixBuffer);

        for (int i = 0; i < this.pickupPositions.length; i++) { 

            // A pickup is taken within 6 units on both ground axes, and only when useful: repair
            // only with damage, nitro only below 100, points always.
            if (!this.pickupCollected[i]
                    && this.matrixBuffer[3] > this.pickupPositions[i][0] - 6.0F
                    && this.matrixBuffer[3] < this.pickupPositions[i][0] + 6.0F
                    && this.matrixBuffer[7] > this.pickupPositions[i][1] - 6.0F
                    && this.matrixBuffer[7] < this.pickupPositions[i][1] + 6.0F
                    && ((this.pickupTypes[i] == 0 && this.damage > 0)
                    || this.pickupTypes[i] == 1
                    || (this.pickupTypes[i] == 2 || this.pickupTypes[i] == 3) && this.nitroGauge < 100)) {
                this.pickupCollected[i] = true;

                if (this.vibrationEnabled) {
                    Display.getDisplay(this.midlet).vibrate(100);
                }

                switch (this.pickupTypes[i]) {
                    case 0:
                        this.damage -= 10;

                        if (this.damage < 0) {
                            this.damage = 0;
                        }
                        break;

                    case 1:
                        this.bonus += 100;
                        break;

                    case 2:
                        this.nitroGauge += 10;

                        if (this.nitroGauge > 100) {
                            this.nitroGauge = 100;
                        }
                        break;

                    case 3:
                        this.nitroGauge += 40;

                        if (this.nitroGauge > 100) {
                            this.nitroGauge = 100;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws the 3D scene, the HUD, the start and finish banners and the pause menu.
     */
    private void render(Graphics g) {
        try {
            // The camera is turned 90 degrees about its view axis only for drawing and turned back
            // after releaseTarget. The game loop copies cameraTransform from the car each tick, so
            // the turn must not remain.
            this.cameraTransform.postRotate(90.0F, 0.0F, 0.0F, 1.0F);
            this.renderer = Graphics3D.getInstance();

            this.renderer.bindTarget(g, true, Graphics3D.ANTIALIAS | Graphics3D.DITHER | Graphics3D.TRUE_COLOR);

            this.renderer.clear(this.background);
            this.renderer.setCamera(this.camera, this.cameraTransform);
            this.renderer.setLight(1, this.headLight, this.lightTransform);

            this.renderer.render(this.world, this.worldTransform);

            for (int i = 0; i < this.carCount; i++) {
                // Each car world is drawn with its car transform. The two separate wheels follow,
                // and the two inner passes draw the same pair again.
                this.renderer.render(this.carWorlds[i], this.carTransforms[i]);
            }

            for (int i = 0; i < this.carCount; i++) {
                for (int j = 0; j < 2; j++) {
                    this.renderer.render(this.wheelMeshes[i][0], this.wheelTransforms[i][0]);
                    this.renderer.render(this.wheelMeshes[i][1], this.wheelTransforms[i][1]);
                }
            }

            if (this.nitroTicks > -1) {
                this.renderer.render(this.nitroFlame, this.flameTransform);
            }

            for (int i = 0; i < this.pickupPositions.length; i++) {
                if (!this.pickupCollected[i]) {
                    this.renderer.render(this.pickupSprites[this.pickupTypes[i]],
                            this.pickupTransforms[i]);
                }
            }

            // Each group's copies are rendered; the unused (null) slots of smaller groups are skipped.
            for (int i = 0; i < this.spinnerTransforms.length; i++) {
                for (int j = 0; j < this.spinnerTransforms[i].length && this.spinnerTransforms[i][j] != null; j++) {
                    this.renderer.render(this.spinnerMeshes[i], this.spinnerTransforms[i][j]);
                }
            }

            this.renderer.render(this.speedometerMesh, this.speedoTransform);
            this.renderer.render(this.needleMesh, this.needleTransform);

            this.renderer.releaseTarget();
            this.cameraTransform.postRotate(90.0F, 0.0F, 0.0F, -1.0F);
        } catch (Exception e) {
        }

        g.drawImage(this.menuIcon, this.menuIconX, this.menuIconY, Graphics.TOP | Graphics.LEFT);

        int hudX = this.screenWidth - 10;
        int hudY = this.screenHeight - 66;

        // Race position "n / carCount".
        g.drawRegion(this.positionFont, 0, 32, 8, 24, Sprite.TRANS_NONE, hudX, hudY, Graphics.TOP | Graphics.LEFT);
        // Digit rows are 8 pixels high, so a value is shifted left by 3 to get its source y. Rank
        // 0 is drawn as the first row.
        g.drawRegion(this.positionFont, 0, this.rankOf[this.playerIndex] << 3, 8, 8, Sprite.TRANS_NONE, hudX, hudY + 32, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(this.positionFont, 0, 24, 8, 8, Sprite.TRANS_NONE, hudX, hudY + 40, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(this.positionFont, 0, this.carCount - 1 << 3, 8, 8, Sprite.TRANS_NONE, hudX, hudY + 48, Graphics.TOP | Graphics.LEFT);

        int lapIconX = hudX - 20;
        int lapIconY = this.screenHeight - 78;

        // Lap "n / lapsToWin".
        g.drawRegion(this.lapFont, 0, 80, 16, 16, Sprite.TRANS_NONE, lapIconX, lapIconY, Graphics.TOP | Graphics.LEFT);

        // The lap shown is lapsDone − 1, kept within 0 to lapsToWin − 1. Each row of the lap font
        // is 16 pixels.
        int lapNum = this.lapsDone[this.playerIndex] - 1;

        if (lapNum < 0) {
            lapNum = 0;
        }

        if (lapNum > this.lapsToWin - 1) {
            lapNum = this.lapsToWin - 1;
        }

        g.drawRegion(this.lapFont, 0, lapNum << 4, 16, 16, Sprite.TRANS_NONE, lapIconX, lapIconY + 20, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(this.lapFont, 0, 64, 16, 16, Sprite.TRANS_NONE, lapIconX, lapIconY + 36, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(this.lapFont, 0, this.lapsToWin - 1 << 4, 16, 16, Sprite.TRANS_NONE, lapIconX, lapIconY + 52, Graphics.TOP | Graphics.LEFT);

        if (this.midlet.fpsdurumu) {
            this.previousFrameTime = this.frameTime;
            this.frameTime = System.currentTimeMillis();

            // The frames-per-second figure is worked out from the time between two drawn frames.
            // Digits are looked up in digitAlphabet and drawn rotated down the right edge.
            long fps = 1000L / Math.max(1L, this.frameTime - this.previousFrameTime);
            String fpsStr = new StringBuffer().append("").append(fps).toString();

            for (int i = 0; i < fpsStr.length(); i++) {
                int ch = this.digitAlphabet.indexOf(fpsStr.substring(i, i + 1));
                g.drawRegion(this.timeFont, 0, ch << 3, 8, 8, Sprite.TRANS_NONE, this.screenWidth - 10, 10 + (i << 3), Graphics.TOP | Graphics.RIGHT);
            }
        }

        if (this.midlet.cozunulurlukdurumu) {
            String resStr = new StringBuffer().append("").append(this.midlet.ekranboyu).append("x")
                    .append(this.midlet.ekraneni).toString();

            for (int i = 0; i < resStr.length(); i++) {
                int ch = this.digitAlphabet.indexOf(resStr.substring(i, i + 1));
                g.drawRegion(this.timeFont, 0, ch << 3, 8, 8, Sprite.TRANS_NONE, this.screenWidth - 30, 10 + (i << 3), Graphics.TOP | Graphics.RIGHT);
            }
        }

        int speedY = this.screenHeight - 55;
        // The shown speed is speed × 25, padded to 3 digits. Values of 1000 and above give 4
        // digits.
        int speedVal = (int) (this.speed[this.playerIndex] * 25.0F);
        String speedStr = new StringBuffer().append("").append(speedVal).toString();

        if (speedStr.length() < 2) {
            speedStr = new StringBuffer().append("0").append(speedStr).toString();
        }

        if (speedStr.length() < 3) {
            speedStr = new StringBuffer().append("0").append(speedStr).toString();
        }

        for (int i = 0; i < speedStr.length(); i++) {
            int ch = this.digitAlphabet.indexOf(speedStr.substring(i, i + 1));
            g.drawRegion(this.speedFont, 0, ch * 15, 20, 15, Sprite.TRANS_NONE, 70, speedY + (i * 15), Graphics.TOP | Graphics.LEFT);
        }

        int nitroY = speedY;
        String nitroStr = new StringBuffer().append("").append(this.nitroGauge).toString();

        if (nitroStr.length() < 2) {
            nitroStr = new StringBuffer().append("0").append(nitroStr).toString();
        }

        if (nitroStr.length() < 3) {
            nitroStr = new StringBuffer().append("0").append(nitroStr).toString();
        }

        for (int i = 0; i < nitroStr.length(); i++) {
            int ch = this.digitAlphabet.indexOf(nitroStr.substring(i, i + 1));
            g.drawRegion(this.speedFont, 0, ch * 15, 20, 15, Sprite.TRANS_NONE, 45, nitroY + (i * 15), Graphics.TOP | Graphics.LEFT);
        }

        // Current gear.
        g.drawRegion(this.speedFont, 0, this.currentGear * 15, 20, 15, Sprite.TRANS_NONE, 20, speedY + 30, Graphics.TOP | Graphics.LEFT);

        if (this.countdown >= 0 && this.countdownStage > -1) {
            // Stage 3 is drawn from region 0, so the banner shows its regions left to right as the
            // count falls. It is drawn rotated by 90 degrees and centred on the screen.
            g.drawRegion(this.startBanner,
                    this.bannerRegions[3 - this.countdownStage][0],
                    0,
                    this.bannerRegions[3 - this.countdownStage][1],
                    this.startBanner.getHeight(),
                    Sprite.TRANS_ROT90,
                    this.screenWidth >> 1,
                    this.screenHeight >> 1,
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        if (this.gameState == 1) {
            // The winner's banner is shorter than the finisher's banner.
            int idx = 1;
            int bannerHeight = 269;

            if (this.finishOrder[this.playerIndex] == 0) {
                idx = 0;
                bannerHeight = 236;
            }

            // Subtraction binds tighter than the shift, so this is
            // (screenHeight − bannerHeight) / 2, which centres the banner vertically.
            int bannerY = this.screenHeight - bannerHeight >> 1;
            int bannerX = this.screenWidth - 31 >> 1;

            // The banner is built from a shared 128-pixel top column at source x 62 and a lower
            // column chosen by finishing place. The winner's lower part is 108 pixels high, the
            // others' 141.
            g.drawRegion(this.endBanner, 62, 0, 31, 128, Sprite.TRANS_NONE, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(this.endBanner, (1 - idx) * 31, 0, 31, bannerHeight - 128, Sprite.TRANS_NONE,
                    bannerX, bannerY + 128, Graphics.TOP | Graphics.LEFT);

            // The finish banner is counted in drawn frames, and once it has been shown for more
            // than finishTimerLimit frames the result screen opens. This call runs on the game
            // loop thread.
            this.finishTimer++;

            if (this.finishTimer > this.finishTimerLimit) {
                this.showResults();
            }
        }

        if (this.gameState == 2) {
            g.drawImage(this.frameImage, this.menuX, this.menuY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.menuTitle,
                    this.menuItemX + (this.frameImage.getWidth() >> 1),
                    this.screenHeight - this.menuTitle.getHeight() >> 1,
                    Graphics.TOP | Graphics.LEFT);

            for (int i = 0; i < 4; i++) {
                int idx = i;

                // Entries 1 and 2 switch to their "off" images, three regions further on, when
                // music or the sensor is off.
                if (i == 1 && !this.effectsEnabled) {
                    idx = i + 3;
                }

                if (i == 2 && !this.sensorEnabled) {
                    idx = i + 3;
                }

                int xCoord = this.buttonRegions[idx][0];
                int yCoord = this.buttonRegions[idx][1];

                g.drawRegion(this.menuButtons,
                        xCoord, yCoord,
                        this.menuItemWidth, this.menuItemHeight,
                        Sprite.TRANS_NONE,
                        this.menuItemX,
                        this.menuItemsY + i * (this.menuItemHeight + this.menuItemGap),
                        Graphics.TOP | Graphics.LEFT);
            }

            int arrowY = this.menuItemsY + this.menuSelection * (this.menuItemHeight + this.menuItemGap) + 8;

            // The selection marker takes a 13-pixel column that depends on the selection, and a
            // 6-pixel cap drawn at the same spot with anchor TOP|RIGHT.
            g.drawRegion(this.menuMarker,
                    6 + (3 - this.menuSelection) * 13, 0,
                    13, 41,
                    Sprite.TRANS_NONE,
                    this.menuItemX + this.menuItemWidth + 15,
                    arrowY,
                    Graphics.TOP | Graphics.LEFT);
            g.drawRegion(this.menuMarker,
                    0, 0, 6, 41,
                    Sprite.TRANS_NONE,
                    this.menuItemX + this.menuItemWidth + 15,
                    arrowY,
                    Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Advances the tick counter and the world animations, runs the nitro and its flame
     * animation, refills the nitro and moves the obstacles.
     */
    private void animateWorld() {
        this.frameTick++;

        if (this.frameTick >= this.frameTickLimit) {
            this.frameTick = 0;
        }

        int animTime = (int) System.currentTimeMillis();

        this.world.animate(animTime);

        // While burning, the gauge falls by 1 per tick. Otherwise it refills by 1 every 10 ticks;
        // with frameTickLimit 120 that is 12 points per counter cycle.
        if (this.nitroTicks > -1) {
            this.nitroGauge--;
            this.nitroTicks++;

            if (this.nitroTicks >= this.nitroDuration) {
                this.nitroTicks = -1;
            }

            this.flameFrame++;

            if (this.flameFrame >= this.flameTextures.length) {
                this.flameFrame = 0;
            }

            this.nitroFlame.getAppearance(0).setTexture(0, this.flameTextures[this.flameFrame]);
        } else if (this.nitroGauge < 100 && this.frameTick % 10 == 0) {
            this.nitroGauge++;
        }

        int i = 0;

        while (i < this.spinnerTransforms.length) {
            int j = 0;

            while (true) {
                if (j >= this.spinnerTransforms[i].length || this.spinnerTransforms[i][j] == null) {
                    i++;
                    break;
                }

                // Turning by the copy's start angle, rotating, then turning back makes the swing
                // happen about an axis set by that angle. The transform is not reset, so the
                // rotations add up from tick to tick.
                this.spinnerTransforms[i][j].postRotate(this.spinnerAngles[i][j], 0.0F, -1.0F, 0.0F);

                float rotDelta = this.rotorSpeed[i] * this.spinnerDirection[i][j];

                if (this.spinnerModes[i] == 0) {
                    this.spinnerTransforms[i][j].postRotate(rotDelta, 0.0F, 0.0F, 1.0F);
                } else if (this.spinnerModes[i] == 1) {
                    this.spinnerTransforms[i][j].postRotate(rotDelta, 0.0F, 1.0F, 0.0F);
                }

                this.spinnerTransforms[i][j].postRotate(this.spinnerAngles[i][j], 0.0F, 1.0F, 0.0F);

                // Gates swing back and forth within 60 degrees.
                if (this.spinnerModes[i] == 1) {
                    this.spinnerPhase[i][j] += rotDelta;

                    // A gate reverses once its summed swing passes 60 degrees either way.
                    if (Math.abs(this.spinnerPhase[i][j]) > 60.0F) {
                        this.spinnerDirection[i][j] = -this.spinnerDirection[i][j];
                    }
                }

                j++;
            }
        }
    }

    /**
     * Left soft key opens the pause menu. In the menu, up and down move the selection,
     * fire or keys 1 to 4 choose an entry: resume, music on/off, sensor off, quit.
     */
    protected final void keyPressed(int keyCode) {
        if (this.gameState == 0) {
            if (keyCode == this.midlet.solSoftTusu) {
                // The pause state stops the movement in the game loop, while the frame is still
                // drawn with the menu on top.
                this.gameState = 2;
                this.pauseStart = System.currentTimeMillis();
                return;
            }
        } else if (this.gameState == 2) {
            // FIRE is turned into the number key of the current entry, KEY_NUM1 + selection.
            if (this.getGameAction(keyCode) == FIRE) {
                keyCode = KEY_NUM1 + this.menuSelection;
            } else if (this.getGameAction(keyCode) == DOWN) {
                this.menuSelection++;
                if (this.menuSelection >= this.menuItemCount) {
                    this.menuSelection = this.menuItemCount - 1;
                }
            } else if (this.getGameAction(keyCode) == UP) {
                this.menuSelection--;
                if (this.menuSelection < 0) {
                    this.menuSelection = 0;
                }
            }

            if (keyCode >= KEY_NUM1 && keyCode < KEY_NUM1 + this.menuItemCount) {
                final int option = keyCode - KEY_NUM1;

                // The first press of a number only selects the entry.
                if (option != this.menuSelection) {
                    this.menuSelection = option;
                    return;
                }

                switch (option) {
                    case 0:
                        this.gameState = 0;
                        // Resuming adds the paused time so that the race clock leaves out the time
                        // spent in the menu.
                        this.pausedTotal += System.currentTimeMillis() - this.pauseStart;
                        return;

                    case 1:
                        // The music switch is flipped and the race player is started or stopped to
                        // match it. Failures are ignored.
                        if (this.effectsEnabled) {
                            this.effectsEnabled = false;
                        } else {
                            this.effectsEnabled = true;
                        }

                        if (this.effectsEnabled) {
                            try {
                                if (musicPlayer == null) {
                                    musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sesler/muzik.mid"),
                                            "audio/midi");
                                }
                                musicPlayer.setLoopCount(-1);
                                musicPlayer.start();
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                musicPlayer.stop();
                            } catch (Exception e) {
                            }
                        }

                        return;

                    case 2:
                        // This entry can only switch the sensor off.
                        this.sensorEnabled = false;
                        return;

                    case 3:
                        // Quitting counts as last place.
                        this.finishOrder[this.playerIndex] = this.carCount - 1;
                        this.pausedTotal += System.currentTimeMillis() - this.pauseStart;
                        this.raceTime = System.currentTimeMillis() - this.raceStart - this.pausedTotal;
                        this.showResults();
                        return;

                    default:
                        return;
                }
            }
        }
    }

    /**
     * While racing, the menu icon opens the pause menu; the rest of the screen acts as
     * keys: upper third up, lower third down, then left and right. In the pause menu a
     * touched button is pressed.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.gameState == 0) {
            int[] buttonKeys = {this.midlet.solSoftTusu};
            // The menu icon's touch area is padded by 10 pixels on every side.
            int[][] btnBounds = new int[][]{
                {
                    this.menuIconX - 10,
                    this.menuIconY - 10,
                    this.menuIcon.getWidth() + 20,
                    this.menuIcon.getHeight() + 20
                }
            };

            int onButton = 0;

            for (int i = 0; i < btnBounds.length; i++) {
                if (x >= btnBounds[i][0] && x < btnBounds[i][0] + btnBounds[i][2] && y >= btnBounds[i][1] && y < btnBounds[i][1] + btnBounds[i][3]) {
                    if (i == 0) {
                        onButton = 1;
                        this.keyPressed(buttonKeys[i]);
                        break;
                    }
                }
            }

            if (onButton == 0) {
                int key = 0;

                // Touch zones: the top third sets UP_PRESSED, below two thirds DOWN_PRESSED, and
                // the middle band is split at touchMidX into LEFT_PRESSED on the left and
                // RIGHT_PRESSED on the right. These are the same bits as getKeyStates.
                if (y < this.touchMidY) {
                    key = UP_PRESSED;
                } else if (y > this.touchMidY << 1) {
                    key = DOWN_PRESSED;
                } else if (x < this.touchMidX) {
                    key = LEFT_PRESSED;
                } else {
                    key = RIGHT_PRESSED;
                }

                this.touchKeys |= key;
            }
            return;
        }

        if (this.gameState == 2) {
            int itemY = 0;
            boolean onButton = false;
            int sel = 0;

            for (int i = 0; i < 4; i++) {
                itemY = this.menuItemsY + i * (this.menuItemHeight + this.menuItemGap);

                if (x >= this.menuItemX && x < this.menuItemX + this.menuItemWidth && y >= itemY && y < itemY + this.menuItemHeight) {
                    onButton = true;
                    sel = i;
                    break;
                }
            }

            if (onButton) {
                // A touched button is sent as its number key KEY_NUM1 + i, so it passes through the
                // same select-then-act rule.
                this.keyPressed(sel + KEY_NUM1);
            }
        }
    }

    /** Releases the key bit of the touched zone. */
    protected final void pointerReleased(int x, int y) {
        if (this.gameState == 0) {
            int key = 0;
            int[] buttonKeys = {
                this.midlet.solSoftTusu
            };

            int[][] btnBounds = new int[][]{
                {
                    this.menuIconX - 10,
                    this.menuIconY - 10,
                    this.menuIcon.getWidth() + 20,
                    this.menuIcon.getHeight() + 20
                }
            };

            boolean onButton = false;

            for (int i = 0; i < btnBounds.length; i++) {
                if (x >= btnBounds[i][0]
                        && x < btnBounds[i][0] + btnBounds[i][2]
                        && y >= btnBounds[i][1]
                        && y < btnBounds[i][1] + btnBounds[i][3]) {
                    key = buttonKeys[i];
                    onButton = true;
                    break;
                }
            }

            if (!onButton) {
                if (y < this.touchMidY) {
                    key = UP_PRESSED;
                } else if (y > this.touchMidY << 1) {
                    key = DOWN_PRESSED;
                } else if (x < this.touchMidX) {
                    key = LEFT_PRESSED;
                } else {
                    key = RIGHT_PRESSED;
                }
            }

            // Release clears the bits of every zone, so a finger that moved to another zone does not
            // leave the first one held. Bits are cleared only in the racing state.
            this.touchKeys = 0;
            return;
        }
    }

    /**
     * Spins the wheels and places the two separately drawn wheels of each car, turned by
     * the steering.
     */
    private void updateWheels() {
        // All wheels spin 120 degrees per tick, whatever the speed.
        this.wheelAngle += 120.0F;

        if (this.wheelAngle >= 360.0F) {
            this.wheelAngle -= 360.0F;
        }

        for (int i = 0; i < this.carCount; i++) {
            this.carTransforms[i].get(this.matrixBuffer);

            for (int j = 0; j < 2; j++) {
                this.wheelTransforms[i][j].set(this.matrixBuffer);
                // Wheel j sits at suspension[0] + j × suspension[1] sideways, suspension[3] up and
                // suspension[2] along the car. The steering turn is scaled by steerScale.
                this.wheelTransforms[i][j].postTranslate(
                        this.vehicles.getSuspension(i)[0] + (float) j * this.vehicles.getSuspension(i)[1],
                        this.vehicles.getSuspension(i)[3],
                        this.vehicles.getSuspension(i)[2]);
                this.wheelTransforms[i][j].postRotate(90.0F, 0.0F, 0.0F, -1.0F);
                this.wheelTransforms[i][j].postRotate(this.steer[i] * this.steerScale, -1.0F, 0.0F, 0.0F);
                this.wheelTransforms[i][j].postRotate(this.wheelAngle, 0.0F, 1.0F, 0.0F);
            }

            // The wheels still in the model are rotated on their own nodes, so their rotation
            // keeps adding up.
            for (int j = 2; j < 4; j++) {
                this.wheelMeshes[i][j].postRotate(120.0F, 0.0F, 1.0F, 0.0F);
            }
        }
    }

    /**
     * Computes the four corners and the bounding box of each car and checks the cars
     * against each other. A corner inside another car's box adds damage and, for a front
     * corner, slows the car down.
     */
    private void updateCarBounds() {
        for (int i = 0; i < this.carCount; i++) {
            this.carTransforms[i].get(this.matrixBuffer);
            this.probeTransform.set(this.carTransforms[i]);
            // The corners start at the car origin offset back and to the side by getHandling and
            // getHandlingTime. They go round the rectangle in steps of getAccelerationTime
            // sideways and getAcceleration forward, and the box is their smallest and largest x
            // and z.
            this.probeTransform.postTranslate(
                    -this.vehicles.getHandlingTime(i), 0.0F, -this.vehicles.getHandling(i));
            this.probeTransform.get(this.matrixBuffer);

            this.carCorners[i][0][0] = this.matrixBuffer[3];
            this.carCorners[i][0][1] = this.matrixBuffer[7];
            this.minX[i] = this.matrixBuffer[3];
            this.maxX[i] = this.matrixBuffer[3];
            this.minZ[i] = this.matrixBuffer[7];
            this.maxZ[i] = this.matrixBuffer[7];

            this.probeTransform.postTranslate(
                    this.vehicles.getAccelerationTime(i), 0.0F, 0.0F);
            this.probeTransform.get(this.matrixBuffer);
            this.carCorners[i][1][0] = this.matrixBuffer[3];
            this.carCorners[i][1][1] = this.matrixBuffer[7];

            if (this.matrixBuffer[3] < this.minX[i]) {
                this.minX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[3] > this.maxX[i]) {
                this.maxX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[7] < this.minZ[i]) {
                this.minZ[i] = this.matrixBuffer[7];
            }
            if (this.matrixBuffer[7] > this.maxZ[i]) {
                this.maxZ[i] = this.matrixBuffer[7];
            }

            this.probeTransform.postTranslate(
                    -this.vehicles.getAccelerationTime(i), 0.0F, this.vehicles.getAcceleration(i));
            this.probeTransform.get(this.matrixBuffer);

            this.carCorners[i][2][0] = this.matrixBuffer[3];
            this.carCorners[i][2][1] = this.matrixBuffer[7];

            if (this.matrixBuffer[3] < this.minX[i]) {
                this.minX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[3] > this.maxX[i]) {
                this.maxX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[7] < this.minZ[i]) {
                this.minZ[i] = this.matrixBuffer[7];
            }
            if (this.matrixBuffer[7] > this.maxZ[i]) {
                this.maxZ[i] = this.matrixBuffer[7];
            }

            this.probeTransform.postTranslate(
                    this.vehicles.getAccelerationTime(i), 0.0F, 0.0F);
            this.probeTransform.get(this.matrixBuffer);

            this.carCorners[i][3][0] = this.matrixBuffer[3];
            this.carCorners[i][3][1] = this.matrixBuffer[7];

            if (this.matrixBuffer[3] < this.minX[i]) {
                this.minX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[3] > this.maxX[i]) {
                this.maxX[i] = this.matrixBuffer[3];
            }
            if (this.matrixBuffer[7] < this.minZ[i]) {
                this.minZ[i] = this.matrixBuffer[7];
            }
            if (this.matrixBuffer[7] > this.maxZ[i]) {
                this.maxZ[i] = this.matrixBuffer[7];
            }
        }

        for (int i = 0; i < this.carCount; i++) {
            for (int k = 0; k < this.carCount; k++) {
                if (i != k) {
                    for (int p = 0; p < 4; p++) {
                        if (this.carCorners[i][p][0] > this.minX[k]
                                && this.carCorners[i][p][0] < this.maxX[k]
                                && this.carCorners[i][p][1] > this.minZ[k]
                                && this.carCorners[i][p][1] < this.maxZ[k]) {
                            // Corners 0 and 1 are the first side reached, and only those cost the
                            // car 10% of its speed.
                            if (p < 2) {
                                this.speed[i] *= 0.9F;
                            }

                            // Damage rises by 5 for every overlapping corner of every car pair,
                            // not only the player's car.
                            this.damage += 5;

                            if (this.vibrationEnabled
                                    && (i == this.playerIndex || k == this.playerIndex)) {
                                Display.getDisplay(this.midlet).vibrate(100);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Casts rays down to find the ground height, pitch and roll of car {@code carIndex}.
     * For the player's car: standing on surface {@code resetIds[0]} for more than
     * {@link #resetLimit} ticks, or touching {@code resetIds[1]} or {@code resetIds[2]}, puts
     * the car back in the middle of its current track section.
     */
    private void updateGroundContact(int carIndex) {
        int[] probeIds = new int[2];

        this.carBodyTransforms[carIndex].get(this.matrixBuffer);

        float rayHeight = this.matrixBuffer[11] + 10.0F;

        this.world.pick(-1,
                this.matrixBuffer[3],
                this.matrixBuffer[7],
                rayHeight,
                0.0F, 0.0F, -rayHeight,
                this.pickHits[0]);

        if (this.pickHits[0].getIntersected() != null) {
            this.groundId = this.pickHits[0].getIntersected().getUserID();
            // The ray starts 10 units above the car and its direction vector is exactly as long as
            // that start height. The pick distance is therefore a fraction of that length, and
            // rayHeight × (1 − distance) is the ground height. For example, a car at height 0 has
            // rayHeight 10, and a hit at 0.8 means ground at height 2.
            this.bumpHeight[carIndex] = rayHeight * (1.0F - this.pickHits[0].getDistance());
            // bumpOffset is this tick's change in ground height. It is applied as a translation
            // after this call, so it must be a difference and not the absolute height, or the car
            // would be lifted again every tick.
            this.bumpOffset[carIndex] = this.bumpHeight[carIndex] - this.previousBump[carIndex];
            this.previousBump[carIndex] = this.bumpHeight[carIndex];
        }

        // The slope probes run only when the ground height changed or the car is on one of the
        // reset surfaces. On flat ground the previous pitch and roll are kept.
        if (this.bumpOffset[carIndex] != 0.0F
                || this.groundId == this.resetIds[0]
                || this.groundId == this.resetIds[1]
                || this.groundId == this.resetIds[2]) {
            this.probeTransform.set(this.matrixBuffer);
            this.probeTransform.postTranslate(0.0F, 0.0F, this.vehicles.getHandling(carIndex));
            this.probeTransform.get(this.matrixBuffer2);

            this.world.pick(-1,
                    this.matrixBuffer2[3],
                    this.matrixBuffer2[7],
                    rayHeight,
                    0.0F, 0.0F, -rayHeight,
                    this.pickHits[1]);

            if (this.pickHits[1].getIntersected() != null) {
                probeIds[0] = this.pickHits[1].getIntersected().getUserID();

                if (this.pickHits[0].getIntersected() != null) {
                    this.previousPitch[carIndex] = this.pitch[carIndex];
                    // The difference in hit fractions, times the ray length, is the height step
                    // between the car origin and a point one car length ahead. Dividing that by
                    // the length gives the sine of the pitch. For example, a 0.5 unit rise over a
                    // length of 4 is asin(0.125), about 0.125 rad.
                    this.hitDistance = (this.pickHits[1].getDistance()
                            - this.pickHits[0].getDistance()) * rayHeight;
                    this.pitch[carIndex] = this.angleCalc.asin(
                            this.hitDistance / this.vehicles.getAcceleration(carIndex));
                }
            }

            this.probeTransform.set(this.matrixBuffer);
            this.probeTransform.postTranslate(this.vehicles.getHandlingTime(carIndex), 0.0F, 0.0F);
            this.probeTransform.get(this.matrixBuffer2);

            this.world.pick(-1,
                    this.matrixBuffer2[3],
                    this.matrixBuffer2[7],
                    rayHeight,
                    0.0F, 0.0F, -rayHeight,
                    this.pickHits[1]);

            if (this.pickHits[1].getIntersected() != null) {
                probeIds[1] = this.pickHits[1].getIntersected().getUserID();

                if (this.pickHits[0].getIntersected() != null) {
                    this.previousRoll[carIndex] = this.roll[carIndex];
                    // Same as the pitch, but measured sideways over the width given by
                    // getHandlingTime, which is the divisor below.
                    this.hitDistance = (this.pickHits[1].getDistance()
                            - this.pickHits[0].getDistance()) * rayHeight;
                    this.roll[carIndex] = this.angleCalc.asin(
                            this.hitDistance / this.vehicles.getAccelerationTime(carIndex));
                }
            }
        }

        // The reset surfaces act only on the player's car. Opponents only take their height, pitch
        // and roll from the ground.
        if (carIndex == this.playerIndex) {
            boolean hit = true;

            // A hit on resetIds[1] or resetIds[2] by either probe sets the counter to the limit, so
            // the increment below triggers the reset in this same tick. resetIds[0] triggers the
            // reset only while every probe reports it, and only after more than resetLimit ticks.
            for (int i = 0; i < probeIds.length; i++) {
                if (probeIds[i] != this.resetIds[1] && probeIds[i] != this.resetIds[2]) {
                    if (probeIds[i] != this.resetIds[0]) {
                        hit = false;
                        break;
                    }
                } else {
                    hit = true;
                    this.resetCounter = this.resetLimit;

                    break;
                }
            }

            if (hit) {
                this.resetCounter++;

                if (this.resetCounter > this.resetLimit) {
                    this.steer[carIndex] = 0.0F;
                    this.lean[carIndex] = 0.0F;
                    this.speed[carIndex] = 0.0F;
                    this.currentGear = 1;
                    // The car is rebuilt from a fresh transform at the middle of its last recorded
                    // track section, with zero speed, steering and lean. The gear display is set
                    // back to 1.
                    this.carBodyTransforms[carIndex] = new Transform();
                    float resetX = (this.trackBounds[this.trackSegment[carIndex]][0]
                            + this.trackBounds[this.trackSegment[carIndex]][2]) / 2.0F;
                    float resetZ = (this.trackBounds[this.trackSegment[carIndex]][1]
                            + this.trackBounds[this.trackSegment[carIndex]][3]) / 2.0F;

                    System.out.println(new StringBuffer()
                            .append("YER:").append(this.trackSegment[carIndex])
                            .append(", ACI:").append(this.segmentAngle[this.trackSegment[carIndex]])
                            .toString());

                    this.carBodyTransforms[carIndex].postTranslate(resetX, resetZ, 0.0F);

                    // The section direction is applied with opposite signs on tracks 0 and 1. Any
                    // other track index keeps the car's default heading.
                    if (this.levelIndex == 0) {
                        this.carBodyTransforms[carIndex].postRotate(
                                this.segmentAngle[this.trackSegment[carIndex]], 0.0F, 0.0F, 1.0F);
                    } else if (this.levelIndex == 1) {
                        this.carBodyTransforms[carIndex].postRotate(
                                -this.segmentAngle[this.trackSegment[carIndex]], 0.0F, 0.0F, 1.0F);
                    }

                    this.carBodyTransforms[carIndex].postRotate(90.0F, 1.0F, 0.0F, 0.0F);
                    this.carBodyTransforms[carIndex].get(this.matrixBuffer);

                    // A taller fixed ray is used here because the fresh transform has no height,
                    // so the ground is searched from 30 units above.
                    rayHeight = 30.0F;

                    this.world.pick(-1,
                            this.matrixBuffer[3],
                            this.matrixBuffer[7],
                            rayHeight,
                            0.0F, 0.0F, -rayHeight,
                            this.pickHits[0]);

                    if (this.pickHits[0].getIntersected() != null) {
                        this.groundId = this.pickHits[0].getIntersected().getUserID();
                        this.bumpHeight[carIndex] = rayHeight * (1.0F - this.pickHits[0].getDistance());
                        // After a reset the whole ground height is applied as the offset, because
                        // the rebuilt transform starts at height 0 and not at the previous height.
                        this.bumpOffset[carIndex] = this.bumpHeight[carIndex];
                        this.previousBump[carIndex] = this.bumpHeight[carIndex];
                    }

                    this.resetCounter = 0;
                }
            } else {
                this.resetCounter = 0;
            }
        }
    }

    /**
     * Loads the track world, adds the track's extra laps in mode 0 and reads the start
     * position and the reset surface IDs.
     */
    private void loadLevel() {
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        // Mode 0 adds the track's extra laps to lapsToWin. Callers must set careerMode before the
        // thread starts.
        if (this.careerMode == 0) {
            this.lapsToWin += this.levelData.getExtraLaps(this.levelIndex);
        }

        try {
            this.world = (World) Loader.load(this.levelData.getTrackPath(this.levelIndex))[0];
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Loading error:").append(e).toString());
        }

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        this.worldTransform = new Transform();
        this.background = new Background();
        this.background.setColor(0);

        this.startX = this.levelData.getStartX(this.levelIndex);
        this.startZ = this.levelData.getStartZ(this.levelIndex);
        this.startY = this.levelData.getStartHeight(this.levelIndex);
        this.resetIds = this.levelData.getResetSurfaceIds(this.levelIndex);

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Gives the track's transparent meshes alpha blending, creates one sprite per pickup
     * type and one transform per pickup.
     */
    private void loadPickups() {
        CompositingMode compositingMode;
        (compositingMode = new CompositingMode()).setBlending(CompositingMode.ALPHA);
        compositingMode.setAlphaWriteEnable(true);
        compositingMode.setAlphaThreshold(0.0F);

        int[] blendedMeshIds = this.levelData.getTransparentMeshIds(this.levelIndex);

        for (int i = 0; i < blendedMeshIds.length; i++) {
            ((Mesh) this.world.find(blendedMeshIds[i]))
                    .getAppearance(0)
                    .setCompositingMode(compositingMode);
        }

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        this.pickupPositions = this.levelData.getSpawnPoints(this.levelIndex);
        this.pickupTypes = this.levelData.getPickupTypes(this.levelIndex);
        this.pickupSprites = new Sprite3D[this.levelData.getIconCount()];

        for (int i = 0; i < this.pickupSprites.length; i++) {
            try {
                // The RGBA format keeps the pickup images' alpha.
                this.pickupSprites[i] = new Sprite3D(true,
                        new Image2D(Image2D.RGBA, Image.createImage(this.levelData.getIconPath(i))),
                        new Appearance());
            } catch (Exception e) {
            }

            this.pickupSprites[i].getAppearance().setCompositingMode(compositingMode);
        }

        this.pickupTransforms = new Transform[this.pickupPositions.length];
        this.pickupCollected = new boolean[this.pickupPositions.length];

        for (int i = 0; i < this.pickupPositions.length; i++) {
            this.pickupCollected[i] = false;
            this.pickupTransforms[i] = new Transform();
            this.pickupTransforms[i].postTranslate(this.pickupPositions[i][0],
                    this.pickupPositions[i][1],
                    3.0F + this.pickupPositions[i][2]);
            this.pickupTransforms[i].postScale(4.0F, 4.0F, 4.0F);
        }

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Finds the track meshes with animated textures and sets up their animation.
     */
    private void loadAnimatedMeshes() {
        int[][] animationDefs = this.levelData.getAnimatedTextures(this.levelIndex);
        this.animatedMeshes = new Mesh[animationDefs.length];

        for (int i = 0; i < animationDefs.length; i++) {
            this.animatedMeshes[i] = (Mesh) this.world.find(animationDefs[i][0]);

            try {
                SpriteAnimation.createAnimatedTexture(
                        this.animatedMeshes[i],
                        animationDefs[i][1],
                        animationDefs[i][2],
                        animationDefs[i][3],
                        animationDefs[i][4],
                        animationDefs[i][5],
                        animationDefs[i][6],
                        animationDefs[i][7]);
            } catch (Exception e) {
            }
        }

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Takes the obstacle meshes out of the track world and creates a transform for each
     * copy that is drawn.
     */
    private void loadSpinners() {
        // Each entry: mesh ID, movement type, number of copies.
        int[][] spinnerDefs = this.levelData.getMovingObstacles(this.levelIndex);

        this.spinnerMeshes = new Mesh[spinnerDefs.length];

        int maxCopies = 0;

        for (int i = 0; i < spinnerDefs.length; i++) {
            this.spinnerMeshes[i] = (Mesh) this.world.find(spinnerDefs[i][0]);

            // All copy arrays are sized to the largest copy count. Groups with fewer copies leave
            // their extra slots null.
            if (spinnerDefs[i][2] > maxCopies) {
                maxCopies = spinnerDefs[i][2];
            }
        }

        this.spinnerTransforms = new Transform[spinnerDefs.length][maxCopies];
        this.spinnerAngles = new float[spinnerDefs.length][maxCopies];
        this.spinnerPhase = new float[spinnerDefs.length][maxCopies];
        this.spinnerDirection = new float[spinnerDefs.length][maxCopies];
        this.rotorSpeed = new float[spinnerDefs.length];
        this.spinnerModes = new int[spinnerDefs.length];

        for (int i = 0; i < spinnerDefs.length; i++) {
            float[] meshPosition = new float[3];
            this.spinnerMeshes[i].getTranslation(meshPosition);
            // The obstacle is removed from the world and drawn once per copy with its own
            // transform, at the position the mesh had in the file.
            this.world.removeChild(this.spinnerMeshes[i]);

            this.spinnerModes[i] = spinnerDefs[i][1];

            if (spinnerDefs[i][1] == 0) {
                this.rotorSpeed[i] = 8.0F;

                for (int j = 0; j < spinnerDefs[i][2]; j++) {
                    // The bars of one group are spread 30 degrees apart, starting at -15.
                    this.spinnerAngles[i][j] = -15.0F + (float) j * 30.0F;
                    this.spinnerPhase[i][j] = 0.0F;
                    this.spinnerDirection[i][j] = 1.0F;
                }
            } else if (spinnerDefs[i][1] == 1) {
                this.spinnerAngles[i][0] = 0.0F;
                // Gate start phase and direction depend on the group index i, so neighbouring gate
                // groups swing out of step.
                this.spinnerPhase[i][0] = -10.0F + (float) (i % 2) * 30.0F;
                this.spinnerDirection[i][0] = 1.0F - 2.0F * (float) (i % 2);
                this.rotorSpeed[i] = 2.0F;
            }

            for (int j = 0; j < spinnerDefs[i][2]; j++) {
                this.spinnerTransforms[i][j] = new Transform();

                if (spinnerDefs[i][1] == 0) {
                    this.spinnerTransforms[i][j].postTranslate(meshPosition[0], meshPosition[1], meshPosition[2]);
                    this.spinnerTransforms[i][j].postRotate(180.0F, 1.0F, 0.0F, 0.0F);
                } else if (spinnerDefs[i][1] == 1) {
                    this.spinnerTransforms[i][j].postTranslate(meshPosition[0], meshPosition[1], meshPosition[2]);
                    this.spinnerTransforms[i][j].postRotate(
                            90.0F,
                            1.0F, 0.0F, 0.0F);
                    this.spinnerTransforms[i][j].postRotate(
                            -90.0F + this.spinnerPhase[i][0],
                            0.0F, 1.0F, 0.0F);
                }

                this.spinnerTransforms[i][j].postScale(2.0F, 2.0F, 2.0F);
                this.spinnerTransforms[i][j].postRotate(this.spinnerAngles[i][j], 0.0F, 1.0F, 0.0F);
            }
        }

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Finds the 16 grid cell groups of the track and reads their neighbours and the
     * user IDs that do not count as walls.
     */
    private void loadSectors() {
        // The 16 cell groups are found by IDs from the track data. Cell i must match the cell
        // formula in updateSectorGroups.
        for (int i = 0; i < 16; i++) {
            this.sectorGroups[i] = (Group) this.world.find(this.levelData.getCellGroupId(this.levelIndex, i));
        }

        this.sectorNeighbours = this.levelData.getAdjacency(this.levelIndex);
        this.nonWallIds = this.levelData.getNonWallIds(this.levelIndex);

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Reads the opponents' target points, the track sections and their directions, and
     * places three checkpoints evenly along the sections.
     */
    private void loadWaypoints() {
        this.waypoints = this.levelData.getWaypoints(this.levelIndex);
        this.trackBounds = this.levelData.getSectionBounds(this.levelIndex);
        this.segmentAngle = this.levelData.getHeadings(this.levelIndex);

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        this.sectorStart = new int[3];
        this.checkpointBounds = new float[3][4];

        for (int i = 0; i < 3; i++) {
            // Checkpoints split the section list into thirds by integer division. For example, 30
            // sections give checkpoints at 0, 10 and 20, and 31 sections also give 0, 10 and 20.
            this.sectorStart[i] = i * this.trackBounds.length / 3;
            this.checkpointBounds[i] = this.trackBounds[this.sectorStart[i]];
        }

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Resets the car state, loads the car models, picks the opponents' models and places
     * the cars on the start: opponents ahead, the player in front of the camera.
     */
    private void initCars() {
        for (int carIdx = 0; carIdx < this.carCount; carIdx++) {
            this.speed[carIdx] = 0.0F;
            this.steer[carIdx] = 0.0F;
            this.lean[carIdx] = 0.0F;
            this.bumpHeight[carIdx] = this.startY - 2.0F;
            this.previousBump[carIdx] = this.bumpHeight[carIdx];
            this.bumpOffset[carIdx] = this.bumpHeight[carIdx] - this.previousBump[carIdx];
            this.pitch[carIdx] = 0.0;
            this.roll[carIdx] = 0.0;
            this.previousPitch[carIdx] = 0.0;
            this.previousRoll[carIdx] = 0.0;
            this.lapsDone[carIdx] = 1;
            this.sectorIndex[carIdx] = 0;

            if (carIdx < this.carCount - 1) {
                this.previousSpeed[carIdx] = 0.0F;
                this.turnedToWaypoint[carIdx] = false;
                this.waypointIndex[carIdx] = 1;
                // Each opponent's first target is jittered by -5 to +4 units on each axis, so
                // opponents do not all drive the same line.
                this.targetPosition[carIdx][0] = this.waypoints[this.waypointIndex[carIdx]][0] + (this.random.nextInt(10) - 5.0F);
                this.targetPosition[carIdx][1] = this.waypoints[this.waypointIndex[carIdx]][1] + (this.random.nextInt(10) - 5.0F);
                this.velocityX[carIdx] = 0.0F;
                this.velocityZ[carIdx] = 0.0F;
                this.heading[carIdx] = 90.0F;
                this.previousHeading[carIdx] = this.heading[carIdx];
            }
        }

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);

        this.probeTransform = new Transform();
        this.probeTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
        this.probeTransform.postTranslate(this.startX, 0.0F, -this.startZ);
        this.probeTransform.postRotate(-90.0F, 0.0F, 1.0F, 0.0F);
        this.vehicles = new CarCatalog(this.carCount);
        this.carWorlds = new World[this.carCount];
        this.wheelMeshes = new Mesh[this.carCount][4];
        this.wheelTransforms = new Transform[this.carCount][2];

        int aiCounter = 1;
        int aiLoop = -1;

        for (int carIdx = 0; carIdx < this.carCount; carIdx++) {
            int modelIdx = 0;

            // Opponents take the models after the player's, or before it at the end of the list.
            if (carIdx == this.playerIndex) {
                // Opponents take the car models after the player's. With 2 cars the opponent skips
                // one more model; it steps back one if that passes the end of the list, and falls
                // back to models before the player's if the index is still out of range. For
                // example, with playerCar 2 and a list of 4, the opponent takes model 3.
                modelIdx = this.playerCar;
            } else {
                modelIdx = this.playerCar + aiCounter;
                aiCounter++;

                if (this.carCount == 2) {
                    modelIdx++;
                }

                if (this.carCount == 2 && modelIdx >= this.vehicles.size()) {
                    modelIdx--;
                }

                if (modelIdx >= this.vehicles.size()) {
                    modelIdx = this.playerCar + aiLoop;
                    aiLoop--;
                }
            }

            this.vehicles.setIndex(carIdx, modelIdx);

            try {
                this.carWorlds[carIdx] = (World) Loader.load(this.vehicles.getModelPath(carIdx))[0];
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("Loading error:").append(e).toString());
            }

            // The object IDs inside a car model are fixed relative to getBodyMeshId: the light is
            // one below it, the body is at that value, and the four wheels follow it.
            Light light = (Light) this.carWorlds[carIdx].find(this.vehicles.getBodyMeshId(carIdx) - 1);
            this.carWorlds[carIdx].removeChild(light);

            for (int wheelIdx = 0; wheelIdx < 4; wheelIdx++) {
                this.wheelMeshes[carIdx][wheelIdx] = (Mesh) this.carWorlds[carIdx].find(
                        this.vehicles.getBodyMeshId(carIdx) + 1 + wheelIdx);

                // The first two wheels are taken out of the car world and drawn with their own
                // transforms so that they can steer. The other two stay in the model and are only
                // spun in updateWheels.
                if (wheelIdx < 2) {
                    this.wheelTransforms[carIdx][wheelIdx] = new Transform();
                    this.carWorlds[carIdx].removeChild(this.wheelMeshes[carIdx][wheelIdx]);
                }
            }

            ((Mesh) this.carWorlds[carIdx].find(this.vehicles.getBodyMeshId(carIdx)))
                    .getAppearance(0)
                    .setMaterial(this.carMaterial);
        }

        this.loadProgress += 10;
        this.drawLoadingScreen(this.loadProgress);

        this.carTransforms = new Transform[this.carCount];
        this.carBodyTransforms = new Transform[this.carCount];

        for (int carIdx = 0; carIdx < this.carTransforms.length; carIdx++) {
            this.carTransforms[carIdx] = new Transform();
            this.carBodyTransforms[carIdx] = new Transform();
        }

        // Opponents are lined up ahead of the start, 6 units apart sideways and 20 units apart in
        // depth, the first one 40 units ahead.
        for (int carIdx = 0; carIdx < this.carTransforms.length - 1; carIdx++) {
            this.carBodyTransforms[carIdx].postRotate(90.0F, 1.0F, 0.0F, 0.0F);
            this.carBodyTransforms[carIdx].postTranslate(
                    this.startX + 6.0F - carIdx * 6.0F,
                    this.bumpHeight[carIdx],
                    -this.startZ - 40.0F - carIdx * 20.0F);
            this.updateGroundContact(carIdx);
            this.carBodyTransforms[carIdx].postTranslate(0.0F, this.bumpOffset[carIdx], 0.0F);
            // Opponents start at 90% to 100% of their top speed, since nextInt(10) gives 0 to 9.
            this.maxSpeed[carIdx] = this.vehicles.getTopSpeed(carIdx)
                    * ((100.0F - this.random.nextInt(10)) / 100.0F);
            this.carTransforms[carIdx].set(this.carBodyTransforms[carIdx]);
        }

        // The player's car is placed in front of the camera at the camera's height and distance.
        // The camera is then rebuilt from the car, so both start in the same relation as in the
        // game loop.
        this.carTransforms[this.playerIndex].set(this.cameraTransform);
        this.carTransforms[this.playerIndex].postTranslate(0.0F, -this.cameraHeight, -this.cameraDistance);
        this.carBodyTransforms[this.playerIndex].set(this.carTransforms[this.playerIndex]);
        this.updateGroundContact(this.playerIndex);
        this.carBodyTransforms[this.playerIndex].postTranslate(0.0F, this.bumpOffset[this.playerIndex], 0.0F);
        this.carTransforms[this.playerIndex].set(this.carBodyTransforms[this.playerIndex]);
        this.cameraTransform.set(this.carBodyTransforms[this.playerIndex]);
        this.cameraTransform.postTranslate(0.0F, this.cameraHeight, this.cameraDistance + this.cameraLag);
        this.carTransforms[this.playerIndex].get(this.matrixBuffer);
        this.segmentIndex = (((int) this.matrixBuffer[3] + 400) / 200 << 2)
                + ((int) this.matrixBuffer[7] + 500) / 250;
        this.segmentIndex = -1;
        // The gear count and the speed span per gear come from the player's car. The needle and
        // the gear display in the game loop depend on both.
        this.gearCount = this.vehicles.getGearCount(this.playerIndex);
        this.gearSpan = this.vehicles.getTopSpeed(this.playerIndex) / (float) this.gearCount;
        this.currentGear = 1;
        this.needleTarget = 0.1F;

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Loads the nitro flame and its textures, and the rev counter with its needle.
     */
    private void loadEffects() {
        try {
            World effectWorld = (World) Loader.load("/objeler/nitro_atesi.m3g")[0];

            this.nitroFlame = (Mesh) effectWorld.find(15);

            effectWorld.removeChild(this.nitroFlame);
        } catch (Exception e) {
        }

        this.flameTransform = new Transform();
        this.flameTextures = new Texture2D[4];

        // The first flame texture comes from the model; the other three are read from image files.
        this.flameTextures[0] = this.nitroFlame.getAppearance(0).getTexture(0);

        for (int i = 1; i < this.flameTextures.length; i++) {
            try {
                this.flameTextures[i] = new Texture2D(
                        new Image2D(Image2D.RGBA, Image.createImage(new StringBuffer()
                                                .append("/objeler/alev").append(i + 1).append("_with_alpha.png").toString())));
            } catch (Exception e) {
            }
        }

        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
        CompositingMode compositingMode;
        (compositingMode = new CompositingMode()).setBlending(CompositingMode.ALPHA);
        compositingMode.setAlphaWriteEnable(true);
        compositingMode.setAlphaThreshold(0.0F);

        try {
            World effectWorld = (World) Loader.load("/objeler/takometre.m3g")[0];

            this.speedometerMesh = (Mesh) effectWorld.find(25);

            effectWorld.removeChild(this.speedometerMesh);

            this.needleMesh = (Mesh) effectWorld.find(26);

            effectWorld.removeChild(this.needleMesh);
        } catch (Exception e) {
            System.out.println("Loading Error");
        }

        this.speedoTransform = new Transform();
        this.speedoTransform.set(this.cameraTransform);
        this.speedoTransform.postTranslate(-1.5F, -1.4F, -5.0F);
        this.speedoTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
        this.speedoTransform.postScale(0.1F, 0.1F, 0.1F);

        this.needleTransform = new Transform();
        this.needleTransform.set(this.cameraTransform);
        this.needleTransform.postTranslate(-1.21F, -1.1F, -4.0F);
        this.needleTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
        this.needleTransform.postScale(0.1F, 0.1F, 0.1F);

        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Loads the HUD and menu images, creates the back buffer and lays out the HUD and
     * the pause menu.
     */
    private void loadImages() {
        try {
            this.startBanner = Image.createImage("/resimler/font_baslangic.png");
            this.lapFont = Image.createImage("/resimler/font_tur.png");
            this.positionFont = Image.createImage("/resimler/font_siralama.png");
            this.timeFont = Image.createImage("/resimler/font_zaman.png");
            this.speedFont = Image.createImage("/resimler/font_hiz.png");
            this.endBanner = Image.createImage("/resimler/font_bitis.png");
            this.menuIcon = Image.createImage("/resimler/menuikonu.png");         
            this.menuTitle = Image.createImage("/resimler/menu_oyunici_baslik.png");
            this.menuButtons = Image.createImage("/resimler/menutuslari_oyunici.png");
            this.menuMarker = Image.createImage("/resimler/menutuslari_oyunici_yazilar.png");
            this.frameImage = Image.createImage("/resimler/cerceve_4kose2.png");
            this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
        } catch (Exception e) {
        }

        this.offscreenGraphics = this.backBuffer.getGraphics();
        this.bannerRegions = new int[4][2];
        this.bannerRegions[0][0] = 0;
        this.bannerRegions[0][1] = 30;
        this.bannerRegions[1][0] = 30;
        this.bannerRegions[1][1] = 30;
        this.bannerRegions[2][0] = 60;
        this.bannerRegions[2][1] = 21;
        this.bannerRegions[3][0] = 81;
        this.bannerRegions[3][1] = 74;
        this.menuIconX = 4;
        this.menuIconY = 4;
        this.frameWidth = this.frameImage.getWidth();
        this.frameHeight = this.frameImage.getHeight();
        this.menuX = this.screenWidth - this.frameWidth >> 1;
        this.menuY = (this.screenHeight - this.frameHeight >> 1);
        this.menuItemWidth = 40;
        this.menuItemHeight = 54;
        this.menuItemGap = 20;
        // Buttons start a quarter of the frame width in from the frame's left edge.
        this.menuItemX = this.menuX + (this.frameImage.getWidth() >> 2);
        // Subtraction binds before the shift: (screenHeight − 4 × 54 − 3 × 20) / 2 = (screenHeight
        // − 276) / 2 centres the four buttons.
        this.menuItemsY = this.screenHeight - 4 * this.menuItemHeight - 3 * this.menuItemGap >> 1;
        this.buttonRegions = new int[6][2];
        this.buttonRegions[0][0] = 80;
        this.buttonRegions[0][1] = 0;
        this.buttonRegions[1][0] = 40;
        this.buttonRegions[1][1] = 0;
        this.buttonRegions[2][0] = 0;
        this.buttonRegions[2][1] = 0;
        this.buttonRegions[3][0] = 80;
        this.buttonRegions[3][1] = 54;
        this.buttonRegions[4][0] = 40;
        this.buttonRegions[4][1] = 54;
        this.buttonRegions[5][0] = 0;
        this.buttonRegions[5][1] = 54;
        Runtime.getRuntime().gc();
        this.loadProgress += 5;
        this.drawLoadingScreen(this.loadProgress);
    }

    /**
     * Draws the loading screen: the word "Loading" and a progress bar of 20 cells.
     *
     * @param progress loading progress, 0 to 100
     */
    private void drawLoadingScreen(int progress) {
        progress /= 5;

        Graphics graphics = this.getGraphics();

        if (this.midlet.glyphSet == null) {
            this.midlet.glyphSet = new BitmapFont();
        }

        // The loading images are read on the first call at progress 5. Every later call relies on
        // them, so the first progress value passed in must be 5.
        if (progress == 1) {
            try {
                this.loadingFont = Image.createImage(this.midlet.glyphSet.getImagePath(0));
                this.progressBar = Image.createImage("/resimler/ilerlemecubugu.png");
            } catch (Exception e) {
            }
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Rows of the bar image: top cap, one cell, bottom cap.
        int[] barRows = new int[]{0, 8, 17, 29};
        // Bar rows: 8-pixel top cap, 9-pixel cell, 12-pixel bottom cap. The bar is 8 + 12 + 20 × 9
        // = 200 pixels high and centred vertically.
        int capsHeight = barRows[1] - barRows[0] + (barRows[3] - barRows[2]);
        int cellsHeight = 20 * (barRows[2] - barRows[1]);
        int barHeight = capsHeight + cellsHeight;
        int yOffset = (this.screenHeight - barHeight) / 2;
        int barX = 60;
        String loadingMessage = "Loading";
        int totalMessageHeight = 0;

        for (int j = 0; j < loadingMessage.length(); j++) {
            int charIndex = this.midlet.glyphSet.indexOfChar(0, loadingMessage.substring(j, j + 1));
            totalMessageHeight += this.midlet.glyphSet.getCharOffset(0, charIndex + 1)
                    - this.midlet.glyphSet.getCharOffset(0, charIndex);
        }

        // "Loading" is drawn as a vertical column, each letter as tall as its span in the font
        // strip, and centred along the screen height.
        int messageTop = (this.screenHeight - totalMessageHeight) / 2;
        int messageStartX = barX + this.progressBar.getWidth() + 40;
        int letterOffset = 0;

        for (int j = 0; j < loadingMessage.length(); j++) {
            int charIndex = this.midlet.glyphSet.indexOfChar(0, loadingMessage.substring(j, j + 1));

            graphics.drawRegion(this.loadingFont,
                    0,
                    this.midlet.glyphSet.getCharOffset(0, charIndex),
                    this.loadingFont.getWidth(),
                    this.midlet.glyphSet.getCharOffset(0, charIndex + 1) - this.midlet.glyphSet.getCharOffset(0, charIndex),
                    Sprite.TRANS_NONE,
                    messageStartX,
                    messageTop + letterOffset,
                    Graphics.TOP | Graphics.LEFT);

            letterOffset += this.midlet.glyphSet.getCharOffset(0, charIndex + 1) - this.midlet.glyphSet.getCharOffset(0, charIndex);
        }

        // The left half of the bar image is the filled look, the right half the empty one.
        int halfWidth = this.progressBar.getWidth() / 2;

        graphics.drawRegion(this.progressBar, 0, 0, halfWidth, barRows[1], Sprite.TRANS_NONE, barX, yOffset, Graphics.TOP | Graphics.LEFT);

        int barY = yOffset + barRows[1];

        for (int j = 0; j < 20; j++) {
            // Cells below progress / 5 show the filled half of the image. For example, progress 40
            // gives 8, so 8 cells are filled.
            if (j >= progress) {
                graphics.drawRegion(this.progressBar, halfWidth, barRows[1], halfWidth, barRows[2] - barRows[1], Sprite.TRANS_NONE, barX, barY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawRegion(this.progressBar, 0, barRows[1], halfWidth, barRows[2] - barRows[1], Sprite.TRANS_NONE, barX, barY, Graphics.TOP | Graphics.LEFT);
            }

            barY += barRows[2] - barRows[1];
        }

        // The bottom cap turns filled from progress / 5 = 19, which is progress 95 and above.
        if (progress < 19) {
            graphics.drawRegion(this.progressBar, halfWidth, barRows[2], halfWidth, barRows[3] - barRows[2], Sprite.TRANS_NONE, barX, barY, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawRegion(this.progressBar, 0, barRows[2], halfWidth, barRows[3] - barRows[2], Sprite.TRANS_NONE, barX, barY, Graphics.TOP | Graphics.LEFT);
        }

        this.flushGraphics();
    }

    /**
     * Stops the game loop, releases the race resources and shows the result screen.
     */
    private void showResults() {
        // Clearing running ends the game loop after the current iteration. The images and meshes
        // are released here because the loop does not touch them again.
        this.running = false;
        this.gameThread = null;
        this.vehicles = null;
        this.angleCalc = null;
        this.world = null;
        for (int i = 0; i < this.carWorlds.length; i++) {
            this.carWorlds[i] = null;
        }

        this.nitroFlame = null;
        this.spinnerMeshes = null;
        this.speedometerMesh = null;
        this.needleMesh = null;
        for (int i = 0; i < this.flameTextures.length; i++) {
            this.flameTextures[i] = null;
        }
        this.lapFont = null;
        this.positionFont = null;
        this.timeFont = null;
        this.speedFont = null;
        this.endBanner = null;
        this.menuIcon = null;
        this.menuTitle = null;
        this.menuButtons = null;
        this.menuMarker = null;
        this.frameImage = null;
        this.backBuffer = null;

        if (this.midlet.resultScreen != null) {
            this.midlet.resultScreen = null;
        }

        // The result screen gets the track, the finishing position, the race time without pauses
        // and the points.
        this.midlet.resultScreen = new ResultScreen(this.midlet);
        this.midlet.resultScreen.mode = this.careerMode;
        this.midlet.resultScreen.track = this.selectedTrack;
        this.midlet.resultScreen.placement = this.finishOrder[this.playerIndex];
        this.midlet.resultScreen.fieldSize = this.carCount;
        this.midlet.resultScreen.laps = this.lapsToWin;
        this.midlet.resultScreen.raceTime = this.raceTime;
        this.midlet.resultScreen.items = this.bonus;
        this.midlet.resultScreen.prize = this.prize;
        this.midlet.resultScreen.setFullScreenMode(true);
        this.midlet.resultScreen.initialize();
        Display.getDisplay(this.midlet).setCurrent(this.midlet.resultScreen);
    }

    /** Stops the menu music when the race screen is shown. */
    protected final void showNotify() {
        // The menu music is stopped while the race screen is shown.
        if (this.midlet.efektdurumu && this.midlet.musicPlayer != null
                && this.midlet.musicPlayer.getState() == Player.STARTED) {
            try {
                this.midlet.musicPlayer.stop();
            } catch (Exception e) {
            }
        }
    }

    /** Closes the race music and restarts the menu music when the race screen is hidden. */
    protected final void hideNotify() {
        // The race music is closed and cleared when the screen is hidden, and the menu music is
        // restarted if its switch is on.
        if (this.musicPlayer != null
                && this.musicPlayer.getState() != Player.CLOSED) {
            try {
                this.musicPlayer.stop();
                this.musicPlayer.close();
                this.musicPlayer = null;
            } catch (Exception e) {
            }
        }

        if (this.midlet.efektdurumu && this.midlet.musicPlayer != null
                && this.midlet.musicPlayer.getState() != Player.CLOSED) {
            try {
                this.midlet.musicPlayer.setLoopCount(-1);
                this.midlet.musicPlayer.start();
            } catch (Exception e) {
            }
        }
    }
}
