package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Game settings and frame loop.
 * <p>
 * Holds a single static instance (accessed via {@link #instance}) that encapsulates:
 * <ul>
 *   <li>Language ({@link #language}), speed ({@link #speed}), volume and checksum settings.</li>
 *   <li>{@link #frameRates} table mapping speed index to frames per second.</li>
 *   <li>A 6-byte serialization format stored through {@link DataFile}.</li>
 *   <li>Flags: sound, auto save, vibrate and light; the checksum is stored XORed with {@code 0xE1F084DE}.</li>
 * </ul>
 */
public final class Options implements Runnable {

	// --- Frames per second for each speed index (0-3) ---
	public static final int[] frameRates = { 8, 10, 14, 18 };

	private Display display;
	public static GameScreen screen;
	private int frameRate;
	private int frameMillis;
	public int language = Levels.current;
	public boolean sound = !Config.soundOption;
	public boolean autoSave = false;
	public boolean vibrate = false;
	public boolean light = true;
	public byte speed = 2;
	public byte soundLevel = 0;
	public int checksum = 0;
	private long lastTick;
	public boolean stopped;
	private boolean firstRun = true;
	// Guards the frame loop in run().
	public static Object lock = new Object();
	public static Options instance;

	// --- Format: byte 0 = language (high nibble) + flags (low nibble),
	//     byte 1 = speed (high nibble) + volume (low nibble), bytes 2-5 = checksum XOR 0xE1F084DE ---

	public static final void init(Display display) {
		instance = new Options(display);
	}

	private Options(Display display) {
		this.display = display;
		// Speed starts at 2, so the first frame rate is 14 fps and applyFrameRate gives 1000 / 14
		// = 71 ms per frame.
		this.frameRate = frameRates[this.speed];
		applyFrameRate();
		// soundLevel starts at zero, so this OR leaves it equal to Notifier.maxLevel.
		this.soundLevel |= Notifier.maxLevel;
	}

	/**
	 * On the first run shows the initial screen; each run then updates the
	 * current screen and schedules itself again via callSerially unless stopped.
	 */
	public final void run() {
		if (firstRun) {
			firstRun = false;
			screen = new GameScreen();
			display.setCurrent(screen);
			screen.initialize();
			Levels.init();
			setIdleRate();
		}
		// stopped is checked under the same lock, so a stop set while holding lock ends the loop
		// before another callSerially is queued.
		synchronized (lock) {
			if (stopped) return;
			recordTime();
			screen.releaseKey();
			screen.refresh();
			// The first run happens on the thread made by start(); later runs are queued on the
			// display's event thread.
			display.callSerially(this);
		}
	}

	/** Asks the current screen to repaint. */
	public final void refresh() {
		if (screen != null) {
			screen.refresh();
		}
	}

	public final void recordTime() {
		lastTick = System.currentTimeMillis();
	}

	public final void waitFrame() {
		if (!Config.unthrottled) {
			throttle(lastTick, frameMillis);
		}
	}

	/**
	 * Sleeps if elapsed time since {@code start} is less than {@code delayMs}
	 * milliseconds; otherwise yields.
	 */
	public final void throttle(long start, long delayMs) {
		// For example, with frameMillis 71 and 30 ms already spent, the thread sleeps 41 ms.
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < delayMs) {
			try {
				Thread.sleep(delayMs - elapsed);
			} catch (InterruptedException e) {
			}
		} else {
			Thread.yield();
		}
	}

	public final void start() {
		// Resetting firstRun makes the next run build a fresh GameScreen and reload Levels.
		this.firstRun = true;
		new Thread(this).start();
	}

	public final void showTitleScreen() {
		screen = new GameScreen();
		display.setCurrent(screen);
		Game.onTitleScreen();
	}

	public final void showGameScreen() {
		screen = new GameScreen();
		screen.configure(false, (byte) 2);
		display.setCurrent(screen);
		instance.setIdleRate();
	}

	public final void setFrameRate(int rate) {
		// Integer division, so 14 fps gives 71 ms and 20 fps gives 50 ms; a rate of zero throws
		// ArithmeticException.
		frameMillis = 1000 / rate;
	}

	public final void applyFrameRate() {
		setFrameRate(frameRate);
	}

	public final void setIdleRate() {
		setFrameRate(5);
	}

	/** A short vibration of the phone, when the settings allow it. */
	public final void vibrateFor(int millis) {
		if (vibrate) {
			display.vibrate(millis);
		}
	}

	public final void setActiveRate() {
		setFrameRate(20);
	}

	public final void setSpeed(byte speed) {
		this.speed = speed;
		// speed must be 0-3, because any other index throws ArrayIndexOutOfBoundsException.
		// frameMillis keeps its old value until applyFrameRate runs.
		this.frameRate = frameRates[speed];
	}

	/**
	 * Packs the settings into a 6-byte array.
	 *
	 * @return the packed settings bytes
	 */
	public final byte[] toBytes() {
		int packed = 0;
		packed |= (language & 0xF) << 4;
		// The sound bit is only written when Config.soundOption is set, and fromBytes only reads
		// it under the same condition.
		if (Config.soundOption && sound)
			packed |= 8;
		if (autoSave)
			packed |= 4;
		if (vibrate)
			packed |= 2;
		if (light)
			packed |= 1;
		byte[] data = new byte[6];
		data[0] = (byte) packed;
		// soundLevel is not masked, so it must stay within 0-15 to leave the speed nibble intact.
		data[1] = (byte) ((speed & 0xF) << 4 | soundLevel);
		ByteUtil.writeInt(checksum ^ 0xE1F084DE, data, 2);
		return data;
	}

	public final void fromBytes(byte[] data) {
		// For example, 0x2B gives language 2 with sound, vibrate and light on and autoSave off.
		language = (byte) ((data[0] & 0xF0) >> 4);
		if (Config.soundOption)
		{
			sound = (data[0] & 8) != 0;
		}
		autoSave = (data[0] & 4) != 0;
		vibrate = (data[0] & 2) != 0;
		light = (data[0] & 1) != 0;
		speed = (byte) ((data[1] & 0xF0) >> 4);
		soundLevel = (byte) (data[1] & 0xF);
		Levels.select(language);
		setSpeed(speed);
		checksum = ByteUtil.readInt(data, 2) ^ 0xE1F084DE;
	}

	/**
	 * Serializes all settings and writes them to the "/c" settings file.
	 */
	public final void saveSettings() {
		byte[] data = toBytes();
		DataFile file = new DataFile("/c", 0);
		file.write(data, 0, data.length);
		file.close();
	}

	/**
	 * Reads {@code /c} settings file, deserializes and applies them.
	 *
	 * @throws Exception if file I/O fails
	 */
	public final void loadSettings() throws Exception {
		// The buffer matches the 6 bytes written by toBytes.
		byte[] buffer = new byte[6];
		DataFile file = new DataFile("/c", 1);
		file.read(buffer, 0, buffer.length);
		file.close();
		fromBytes(buffer);
	}
}
