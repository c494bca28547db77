package unnamed;

import garredor.GameCanvas;
import event.RandomChoiceEvent;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen. It swaps in its own SpriteBank, routes keys to the topmost overlay, and paints
 * the map centered when the screen is wider than the stage.
 */
public final class BattleScreen extends GameScreen {

	// 맵 스프라이트를 배경으로 출력하기 위해.
	private SceneView mapView;

	// 전투씬 관련 로직.
	private BattleScene battlefield;

	// 스테이지 정보.
	private short stageId;
	// 외부 스프라이트 데이터 참조.
	private short stageFrame;

	private int stageY;

	// 전투스토리 파일들.
	private String[] scripts;

	private RandomChoiceEvent callback;

	private DialogBox dialog;
	private MessageBox message;

	private MenuManager menu;
	// back, ok 버튼.
	private Image backImage;
	private Image okImage;

	private BattleManager battleManager;

	public static Image backgroundImage;

	// 전투 화면 간에 재사용되는 스프라이트 테이블.
	private static SpriteBank battleBank;

	private static byte fadeState;

	private FrameSprite stage;

	/**
	 * stageFrame is read from whatever SpriteBank is current at this point. load reads it again
	 * after the battle bank's frames are flushed.
	 */
	public BattleScreen(String[] scripts, short stageId, RandomChoiceEvent callback) {
		mapView = SceneView.getInstance();
		dialog = DialogBox.getInstance();
		message = MessageBox.getInstance();
		menu = MenuManager.getInstance();
		this.scripts = scripts;
		this.stageId = stageId;

		this.stageFrame = SpriteBank.getInstance().getAnimFrames(this.stageId)[0];
		this.callback = callback;
	}

	/**
	 * Static so that skills can trigger a flash without holding a reference to the screen.
	 */
	public static void setFadeState(byte state) {
		fadeState = state;
	}

	/**
	 * Only one receiver gets each key, in the order message, dialog, menu, then battlefield.
	 */
	public final void handleInput(int key) {

		if(message.isVisible()) {

			message.handleKey(key);

		} else if(dialog.isVisible()) {

			dialog.handleKey(key);

		} else if(menu.isOpen()) {

			menu.handleInput(key);

		} else {

			battlefield.handleKey(key);

		}

	}

	public final void handleKeyReleased(int key) {}

	/**
	 * Order matters. The battle bank must be installed before frames are requested, and the frames
	 * must be flushed before stageFrame and FrameSprite read them. The callback fires only after
	 * everything has loaded.
	 */
	public final void enter() throws java.io.IOException {

		System.gc();

		// 로딩 진행도.
		loadProgress = 50;

		fadeState = BattleScreen.NORMAL;

		SceneView.getInstance().setCullingEnabled(false);

		// 프레임 리소스 관리를 위한, 전투용 sprite bank instance 생성.
		if(battleBank == null) {
			battleBank = new SpriteBank();
		}
		SpriteBank.setInstance(battleBank);

		String resourceDir = new StringBuffer().append(GameCanvas.resourcePath).append("battle/resources/").toString();

		// 테이블 파일이 로드되어있지않으면 로드.
		if(!battleBank.isLoaded()) {
			battleBank.load(new StringBuffer().append(resourceDir).append("table.bin").toString());
			loadProgress = 55;
		}

		loadProgress = 60;
		// 전투매니저 생성
		BattleManager.setInstance(new BattleManager());
		battleManager = BattleManager.getInstance();

		// 전투매니저에 전투시작 전에 필요한 파라메터 넘겨줌.
		battleManager.setup(scripts, callback);

		// Vertical draw position of the stage map. With a screen height of 320 and a bar height of
		// 40, it is 140.
		stageY = (((screenHeight) - (StatusBar.getHeight()))) / 2;

		battleBank.requestAnimFrame(stageId, null);

		loadProgress = 80;
		backgroundImage = Image.createImage("/resources/inter/frame/b/bg3.png");
		okImage = Image.createImage("/resources/inter/button/ok.png");
		backImage = Image.createImage("/resources/inter/button/back.png");

		loadProgress = 81;

		// 프레임 로드.
		battleBank.flushRequests(resourceDir);

		this.stageFrame = SpriteBank.getInstance().getAnimFrames(this.stageId)[0];

		stage = new FrameSprite(stageId);

		loadProgress = 82;
		StatusBar.init();

		loadProgress = 83;
		Tooltip.init();

		loadProgress = 84;
		UnitPanel.init();

		loadProgress = 85;
		battlefield = new BattleScene();
		BattleScene.setInstance(battlefield);
		battlefield.loadResources();

		loadProgress = 86;
		Actor.loadShared();

		loadProgress = 90;

		Viewport.getInstance().setX(0);
		Viewport.getInstance().setY(0);

		if(GameCanvas.soundOn) {
			MusicPlayer.play(0, GameCanvas.getSoundPath(2));
		}

		callback.triggerSuccess();

	}

	public final void exit() {

		backgroundImage = null;

		SceneView.getInstance().reset();

		// 프레임 리소스 정리.
		battleBank.unloadAll();

		battleManager.release();
		BattleManager.clearInstance();
		battleManager = null;

		battlefield.clearReferences();
		BattleScene.setInstance(null);
		battlefield = null;

		Actor.releaseShared();

		scripts = null;
		okImage = null;
		backImage = null;

		stage = null;

	}

	public static final byte BLACK = 0x00;
	public static final byte FLASH = 0x01;
	public static final byte NORMAL = 0x02;

	/**
	 * When the menu is visible, only the menu and the buttons are drawn.
	 */
	public final void paint(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if(menu.isOpen()) {
			menu.paint(g);
			paintOkButton(g);
			paintBackButton(g);
			return;
		}

		// FLASH draws white for one frame and then falls to BLACK. BLACK stays
		// black until setFadeState or load sets NORMAL.
		if(fadeState == BattleScreen.NORMAL) {
			SpriteBank.getInstance().drawAnimFrame(g, stageId, stageFrame, screenWidth / 2, stageY, 0);
		} else if(fadeState == BattleScreen.BLACK) {

			// 검은화면.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);

		} else if(fadeState == BattleScreen.FLASH) {

			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);

			fadeState = BattleScreen.BLACK;

		}

		if(screenWidth > (stage.getWidth((byte) 0))) {

			// Half of the spare width. A 240-wide screen with a 176-wide stage gives 32.
			int startX = (((screenWidth - (stage.getWidth((byte) 0))) >> 1));

			// 해상도가 크면, 여백을 그림.
			// 여백 좌우 출력.

			g.translate((startX), 0);
			// 전장출력.
			mapView.drawSprites(g);

			// The translation is undone before the clip is reset and the borders are filled in
			// screen coordinates.
			g.translate(-(startX), 0);
			g.setClip(0, 0, screenWidth, screenHeight);

			g.setColor(0x000000);
			// 좌
			g.fillRect(0, 0, startX,
					// int x, int y, int width, int height
					(stage.getHeight((byte) 0)));
			// 우
			g.fillRect((startX) + (stage.getWidth((byte) 0)), 0,
					// int x, int y, int width, int height
					screenWidth - (startX) - (stage.getWidth((byte) 0)), (stage.getHeight((byte) 0)));
			// 상
			g.fillRect((startX), (0),
					// int x, int y, int width, int height
					stage.getWidth((byte) 0), (0));
			// 하
			g.fillRect((startX), (0) + (stage.getHeight((byte) 0)),
					// int x, int y, int width, int height
					stage.getWidth((byte) 0), screenHeight - (stage.getHeight((byte) 0)));

			// Offset passed directly, since the translation was already undone.
			battlefield.paint(g, (startX), 0);

			//버튼 이미지 출력.
			if(battlefield.isChoosing()) {
				paintOkButton(g);
				paintBackButton(g);
			}

		} else {

			mapView.drawSprites(g);

			battlefield.paint(g, 0, 0);

			//버튼 이미지 출력.
			if(battlefield.isChoosing()) {
				paintOkButton(g);
				paintBackButton(g);
			}

		}

		// Drawn last so that the dialog and the message sit on top of the battlefield.
		if(dialog.isVisible()) {
			dialog.paint(g);
		}

		if(message.isVisible()) {
			message.paint(g);
		}

	};

	private void paintOkButton(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(okImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

	}

	private void paintBackButton(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

	}

	public final void update() {

		battleManager.update();

		battlefield.update();

		// The manager and the scene update every frame. The battle advances only when no dialog or
		// message is shown and the manager is not busy.
		if(dialog.isVisible() || message.isVisible() || battleManager.isBusy()) {

			if(message.isVisible()) {
				message.update();
			}

		} else {

			battleManager.proceed();

		}

	};

}
