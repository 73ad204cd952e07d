/*
 * Plays one hole as a state machine that the screen drives each frame. update reacts to the
 * confirm action (action 5). step applies held direction keys and moves the ball in flight. paint
 * draws, and it also advances the power bar and the swing animation. Flight uses degree-indexed
 * sine and cosine tables and a decelerating per-tick distance. sweepPath samples each move every 8
 * pixels against the world's tileMap and overlayMap, and a bounce reflects the angle. The ball
 * drops through checkHole, which isFairway calls, and setState(11) then writes the stroke count
 * into LevelManager.levelScores.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;


public final class GolfHole
{
	// 0 placing the ball, 1 aiming, 2 choosing power, 3 swing animation,
	// 10 ball in motion, 11 ball holed
	int state;
	/**
	 * Index of the waypoint drawn next during the swing animation (state 3).
	 */
	int pointIndex;
	int[][] waypoints;
	int ballX, ballY;
	/**
	 * Starting speed of a shot, taken from powerLevel on confirm. Speed falls by 1 per tick, so a
	 * shot lasts maxPower ticks.
	 */
	int maxPower = 25;
	/**
	 * Degrees. setAngle and step keep it within 0..360.
	 */
	int angle;
	/**
	 * Tick count of the current flight, reset when state 10 is entered.
	 */
	int timer;
	int powerLevel = 5;
	int strokes;
	
	
	/**
	 * Column and row of the first overlay tile equal to 14. Both stay 0 if there is none.
	 */
	int holeX, holeY;
	
	/**
	 * Indexed by degrees 0..180. ballXAt and ballYAt divide by 65534, so entry 0 stands for 1.
	 * cosScaled and sinScaled mirror the table for 181..360.
	 */
	int[] cosTable=
	{65534, 65524, 65494, 65444, 65374, 65284, 65174, 65045, 64896, 64727, 64538, 64329, 64101, 63854, 63587,
	 63300, 62995, 62670, 62326, 61963, 61581, 61181, 60762, 60324, 59868, 59393, 58901, 58391, 57863, 57317,
	 56754, 56173, 55575, 54961, 54330, 53682, 53018, 52337, 51641, 50929, 50201, 49459, 48701, 47928, 47141,
	 46339, 45523, 44694, 43850, 42994, 42124, 41241, 40346, 39439, 38519, 37588, 36646, 35692, 34727, 33752,
	 32767, 31771, 30766, 29751, 28728, 27695, 26655, 25606, 24549, 23485, 22413, 21335, 20251, 19160, 18063,
	 16961, 15854, 14741, 13625, 12504, 11379, 10251, 9120, 7986, 6850, 5711, 4571, 3429, 2287, 1143, 0, -1143,
	 -2287, -3429, -4571, -5711, -6850, -7986, -9120, -10251, -11379, -12504, -13625, -14741, -15854, -16961,
	 -18063, -19160, -20251, -21335, -22413, -23485, -24549, -25606, -26655, -27695, -28728, -29751, -30766,
	 -31771, -32766, -33752, -34727, -35692, -36646, -37588, -38519, -39439, -40346, -41241, -42124, -42994,
	 -43850, -44694, -45523, -46339, -47141, -47928, -48701, -49459, -50201, -50929, -51641, -52337, -53018,
	 -53682, -54330, -54961, -55575, -56173, -56754, -57317, -57863, -58391, -58901, -59393, -59868, -60324,
	 -60762, -61181, -61581, -61963, -62326, -62670, -62995, -63300, -63587, -63854, -64101, -64329, -64538,
	 -64727, -64896, -65045, -65174, -65284, -65374, -65444, -65494, -65524, -65534};
	int[] sinTable=
	{0, 1143, 2287, 3429, 4571, 5711, 6850, 7986, 9120, 10251, 11379, 12504, 13625, 14741, 15854, 16961,
	 18063, 19160, 20251, 21335, 22413, 23485, 24549, 25606, 26655, 27695, 28728, 29751, 30766, 31771, 32766,
	 33752, 34727, 35692, 36646, 37588, 38519, 39439, 40346, 41241, 42124, 42994, 43850, 44694, 45523, 46339,
	 47141, 47928, 48701, 49459, 50201, 50929, 51641, 52337, 53018, 53682, 54330, 54961, 55575, 56173, 56754,
	 57317, 57863, 58391, 58901, 59393, 59868, 60324, 60762, 61181, 61581, 61963, 62326, 62670, 62995, 63300,
	 63587, 63854, 64101, 64329, 64538, 64727, 64896, 65045, 65174, 65284, 65374, 65444, 65494, 65524, 65534,
	 65524, 65494, 65444, 65374, 65284, 65174, 65045, 64896, 64727, 64538, 64329, 64101, 63854, 63587, 63300,
	 62995, 62670, 62326, 61963, 61581, 61181, 60762, 60324, 59868, 59393, 58901, 58391, 57863, 57317, 56754,
	 56173, 55575, 54961, 54330, 53682, 53018, 52337, 51641, 50929, 50201, 49459, 48701, 47928, 47141, 46339,
	 45523, 44694, 43850, 42994, 42124, 41241, 40346, 39439, 38519, 37588, 36646, 35692, 34727, 33752, 32766,
	 31771, 30766, 29751, 28728, 27695, 26655, 25606, 24549, 23485, 22413, 21335, 20251, 19160, 18063, 16961,
	 15854, 14741, 13625, 12504, 11379, 10251, 9120, 7986, 6850, 5711, 4571, 3429, 2287, 1143, 0};
	
	private static final String[] hintTexts={
			"Select a proper place for golf in appointed area.",
			"Press direction keys to move golf.",
			"Pay attention to the yellow power bar , when you have gathered the proper power,please press the confirmation key to hit the ball."
	};
	/**
	 * Set only on level 0, so drawHint draws nothing on later levels.
	 */
	private String[] hintLines;
	private int blinkCounter=0;
	
	GolfHole(int ballX, int ballY, int angle)
	{
		this.ballX = ballX;
		this.ballY = ballY;

		setAngle(angle);
		setState(0);
		strokes = 0;
		// The world's overlay map must already be loaded when a hole is built.
		locateTarget(GameScreen2.getWorld().overlayMap,14);
		
	}
	
	final void paint(Graphics g)
	{
		switch(state) {
		case 0:
			Drawer.drawSprite(g, 15, 0, 0, ballX, ballY, true);
			// The club sprite sits 4 pixels behind the ball, against the aim direction.
			Drawer.drawSprite(g, 29, 0, 0, ballXAt(-4), ballYAt(-4),
			 true);

			drawHint(g);
			break;

		case 1:
			drawAimLine(g,
			 ballX, ballY,
			 ballXAt(50), ballYAt(50));

			Drawer.drawSprite(g, 15, 0, 0, ballX, ballY, true);
			Drawer.drawSprite(g, 29, 0, 0, ballXAt(-4), ballYAt(-4),
			 true);
			
			drawHint(g);
			break;

		case 2:
			Drawer.drawSprite(g, 15, 0, 0, ballX, ballY, true);

			g.setColor(0xffff00);
			// The bar is empty at powerLevel 5 and 88 pixels wide at 35.
			g.fillRect(44, 197,
			 88 * (powerLevel - 5)/30, 6);
			g.setColor(0xff0000);
			g.drawRect(44, 197, 88, 6);
			// Power climbs once per painted frame, from 5 through 36, and then wraps back to 5.
			if(powerLevel++ > 35) powerLevel = 5;
			
			drawHint(g);
			break;

		case 3:
			Drawer.drawSprite(g, 15, 0, 0, ballX, ballY, true);
			Drawer.drawSprite(g, 29, 0, 0,
			 waypoints[pointIndex][0],
			 waypoints[pointIndex][1],
			 true);
			// One waypoint is shown per painted frame. After the last one, flight starts.
			++pointIndex;
			if(pointIndex >= waypoints.length) {
				setState(10);
			}
			break;

		case 10:
			Drawer.drawSprite(g, 15, 0, 0, ballX, ballY, true);
			break;

		case 11:
			drawScore(g);
			break;
		}
	}


	final void update()
	{
		switch(state) {
		case 0:
			if(GameScreen.getInstance().action==5)
				setState(1);
			break;

		case 1:
			if(GameScreen.getInstance().action==5)
				setState(2);
			break;

		case 2:
			if(GameScreen.getInstance().action==5) {
				// The value the bar shows at confirm becomes the shot's speed.
				maxPower = powerLevel;
				setState(3);
			}
			break;

		case 3:
			break;

		case 10:
			break;

		case 11:
			if(GameScreen.getInstance().action==5){
				// Confirm on the score box moves to the next level. Level 16 sends the screen to
				// state 7, and any other level to state 4.
				LevelManager.currentLevel++;
				if(LevelManager.currentLevel>=16)
				{
					GameScreen.getInstance().setState(7);
				}
				else
				{
					GameScreen.getInstance().setState(4);
				}
			}
			break;
		}
	}
	

	final void step()
	{
		switch(state) {
		case 0:
			if(GameScreen.getInstance().heldAction==1)
			{
				this.nudgeBall(0, -5);
			}
			else if(GameScreen.getInstance().heldAction==2)
			{
				this.nudgeBall(0, 5);
			}
			else if(GameScreen.getInstance().heldAction==3)
			{
				this.nudgeBall(-5, 0);
			}
			else if(GameScreen.getInstance().heldAction==4)
			{
				this.nudgeBall(5, 0);
			}
			break;
			
		case 1:
			// While aiming, up and left turn the aim by -5 degrees per tick, and down and right by
			// +5.
			if(GameScreen.getInstance().heldAction==1)
				angle -= 5;
			else if(GameScreen.getInstance().heldAction==2)
				angle += 5;
			else if(GameScreen.getInstance().heldAction==3)
				angle -= 5;
			else if(GameScreen.getInstance().heldAction==4)
				angle += 5;
			// For example, -5 becomes 355. A value of 360 is kept, which cosScaled handles as
			// -cosTable[180].
			angle = (angle < 0) ? angle + 360 : angle;
			angle = (angle > 360) ? angle - 360 : angle;
			break;

		case 2:
			break;
		case 3:
			break;
		case 10:
			// When the shot runs out, the ball stays where it stopped and play returns to aiming
			// for the next stroke.
			if(advanceBall(timer++)) {
				setState(1);
			}
			break;
		case 11:
			break;
		}
	}
	

	private void setState(int newState)
	{
		switch(newState) {
		case 0:
			if(LevelManager.currentLevel==0)
			{
				hintLines = Drawer.wrapText(hintTexts[0], 166);
			}
			break;

		case 1:
			if(LevelManager.currentLevel==0)
			{
				hintLines = Drawer.wrapText(hintTexts[1], 166);
			}
			break;

		case 2:
			powerLevel = 5;
			if(LevelManager.currentLevel==0)
			{
				hintLines = Drawer.wrapText(hintTexts[2], 166);
			}
			break;

		case 3:
			pointIndex = 0;
			initWaypoints();
			break;

		case 10:
			// A stroke is counted when flight begins, after the swing animation.
			strokes++;
			timer = 0;
			break;

		case 11:
			// Stored as a byte.
			LevelManager.levelScores[LevelManager.currentLevel]=(byte)strokes;
			break;
		}
		state = newState;
	}


	private void setAngle(int angle)
	{
		this.angle = angle;
		// Only one wrap is applied, so the input must lie between -360 and 720.
		this.angle = (this.angle < 0) ? this.angle + 360 : this.angle;
		this.angle = (this.angle > 360) ? this.angle - 360 : this.angle;
	}
	
	private boolean advanceBall(int frame)
	{
		// The offset is measured from the ball's current spot, because moveBallTo updates ballX
		// and ballY on every tick.
		int offset = shotOffset(frame);
		int nextX = ballXAt(offset);
		int nextY = ballYAt(offset);
		if(offset < 0) {
			return true;
		}
		moveBallTo(nextX, nextY);
		return false;
	}



	private int ballXAt(int offset)
	{
		return offset * (cosScaled(angle)) / 65534
			+ ballX;
	}

	private int ballYAt(int offset)
	{
		return offset * (sinScaled(angle)) / 65534
			+ ballY;
	}

	private int yForX(int x)
	{
		try{
			if(sinScaled(angle) == 0) {
				return ballY;
			}
			return ballY +
			 sinScaled(angle) * (x - ballX) / cosScaled(angle);
		}catch (Exception e)
		{
			return -1000;
		}
	}

	private int xForY(int y)
	{
		try{
			if(cosScaled(angle) == 0) {
				return ballX;
			}
			return ballX +
			 cosScaled(angle) * (y - ballY) / sinScaled(angle);
		}catch (Exception e)
		{
			return -1000;
		}
	}

	// Distance covered during the given tick of a decelerating shot, or -1 once it has stopped
	private int shotOffset(int tick)
	{
		// The position at tick t is maxPower*t - t*t/2, and the result is the step from tick t-1,
		// with a negative previous position treated as 0. With maxPower 25, ticks 0 to 4 give 0,
		// 25, 23, 23 and 21. From tick 25 on, the result is -1.
		int offset = maxPower * tick
		 - (1 * tick * tick >> 1)
		 - ((maxPower * (tick - 1)
		 - (1 * (tick - 1) * (tick - 1) >> 1)) > 0
		 ? (maxPower * (tick - 1)
		 - (1 * (tick - 1) * (tick - 1) >> 1)) : 0);
		return (maxPower - (1 * tick)) > 0 ? offset : -1;
	}

	private int remainingPower(int tick)
	{
		// checkHole treats a value below 5 as slow enough to drop. With maxPower 25 that is ticks
		// 21 to 24.
		return maxPower - (1 * tick);
	}

	private boolean moveBallTo(int nextX, int nextY)
	{
		int minX = 0, minY = 0;
		int maxX = 176, maxY = 208;
		
		// Clamps the target to the 176x208 playfield.
		int bx = Math.min(Math.max(minX, nextX), maxX);
		int by = Math.min(Math.max(minY, nextY), maxY);
		// When a bounce happened, tryStep has already moved the ball to the tile edge, so the
		// clamped target is discarded.
		if(sweepPath(bx, by)) {
			return false;
		}
		ballX = bx;
		ballY = by;
		return true;
	}
	

	private boolean sweepPath(int bx, int by)
	{
		int step, deltaXY;
		boolean xMajor;

		step = 8;
		xMajor = true;
		deltaXY = Math.abs(bx - ballX);
		if(Math.abs(bx - ballX) < Math.abs(by - ballY)) {
			xMajor = false;
			deltaXY = Math.abs(by - ballY);
		}
		
		// Samples points 8, 16, ... pixels along the current angle from the ball, up to the larger
		// axis distance. The first bounce ends the sweep.
		for(int ct = step; ct < deltaXY + step; ct += step) {
			int nextX = ballXAt(ct);
			int nextY = ballYAt(ct);
			// isFairway may also hole the ball through checkHole while the sweep runs.
			if(isFairway(nextX, nextY))
			{
				if(xMajor)
				{
					if(tryStep(nextX, nextY,false))
					{
						return true;
					}
				}
				else
				{
					if(tryStep(nextX, nextY, true))
					{
						return true;
					}
				}
			}
			else
			{
				// Off the fairway, a collideTile result of 1 makes tryStep negate the angle. A
				// result of -1 makes it mirror the angle to 180-angle. With 0 there is no bounce
				// and sampling continues.
				if(collideTile(nextX,nextY)==1)
				{
					if(tryStep(nextX, nextY,false))
					{
						return true;
					}
				}
				else if(collideTile(nextX,nextY)==-1)
				{
					if(tryStep(nextX, nextY,true))
					{
						return true;
					}
				}
				else
				{
					System.out.println("erro...................");
				}
			}
		}
		return false;
	}
	

	
	// Bounces the ball off the tile edge when the step leaves the playable area
	private boolean tryStep(int nextX, int nextY,boolean xDirection)
	{
		// Takes the row first, then the column.
		int j = tileAt(nextY / 16,nextX / 16);
		boolean keep=false;
		boolean side=false;
		if(j>=0)
		{
			if(isFairway(nextX,nextY)){
			keep=false;
			}
			else
			{
				side=true;
			}
		}
		else
		{
			side=true;
		}
		if(side)
		{
			if(xDirection)
			{
				if(nextX < this.ballX)
				{
					// Places the ball 1 pixel past the tile's right edge. For example, nextX 37
					// gives 49, and in the opposite case nextX 37 gives 31.
					this.ballX = (nextX / 16 + 1) * 16+1;
					
					// 180-angle reverses the horizontal motion, so 30 becomes 150. In the vertical
					// case, -angle turns 30 into 330.
					setAngle(180-angle);
				} 
				else if(nextX > this.ballX)
				{
					this.ballX = nextX / 16 * 16 - 1;
					setAngle(180-angle);
				} 
			}
			else{
				if(nextY < this.ballY)
				{
					this.ballY = (nextY / 16 + 1) * 16+1;
					
					setAngle(-angle);
				} 
				else if(nextY > this.ballY)
				{
					this.ballY = nextY / 16 * 16 - 1;
					setAngle(-angle);
				} 
			}
			keep=true;
		}
		return keep;
	}
	
	private void nudgeBall(int dx,int dy)
	{
		// The ball moves only onto tee tiles (type 2). Otherwise it snaps to 1 pixel short of the
		// boundary. For example, ballX 60 with dx 5 gives 63.
		if(dx>0)
		{
			if(isTee(this.ballX+dx,this.ballY))
			{
				this.ballX+=dx;
			}
			else
			{
				this.ballX = (this.ballX+dx) / 16 * 16 - 1;
			}
		}
		else if(dx<0)
		{
			if(isTee(this.ballX+dx,this.ballY))
			{
				this.ballX+=dx;
			}
			else
			{
				this.ballX = ((this.ballX+dx) / 16 + 1) * 16+1;
			}
		}
		// The vertical move is tested at the ball's updated x.
		if(dy>0)
		{
			if(isTee(this.ballX,this.ballY+dy))
			{
				this.ballY+=dy;
			}
			else
			{
				this.ballY = (this.ballY+dy) / 16 * 16 - 1;
			}
		}
		else if(dy<0)
		{
			if(isTee(this.ballX,this.ballY+dy))
			{
				this.ballY+=dy;
			}
			else
			{
				this.ballY = ((this.ballY+dy) / 16 + 1) * 16+1;
			}
		}
	}
	
	
	private boolean isFairway(int x, int y)
	{
		// tileMap is indexed by row, then column, so tx holds the row here. Fairway means tile
		// type 1 or 2, excluding overlay 12.
		int tx = y / 16;
		int ty = x / 16;
		if(tx < 0 || ty < 0 || tx >= GameScreen2.getWorld().tileMap.length ||
		 ty >= GameScreen2.getWorld().tileMap[tx].length) {
			return false;
		}
		int j = GameScreen2.getWorld().tileMap[tx][ty];
		if(j < 0) {
			return false;
		}
		if(GameScreen2.getWorld().overlayMap[tx][ty]==12)
		{
			return false;
		}
		int tt = MapLoader.tileTypes[j];
		if(tt == 1 || tt == 2) {
			checkHole(tx, ty);
			return true;
		}
		return false;
	}

	private static boolean isTee(int x, int y)
	{
		int tx = y / 16;
		int ty = x / 16;
		if(tx < 0 || ty < 0 || tx >= GameScreen2.getWorld().tileMap.length ||
		 ty >= GameScreen2.getWorld().tileMap[tx].length) {
			return false;
		}
		int j = GameScreen2.getWorld().tileMap[tx][ty];
		if(j < 0) {
			return false;
		}
		int type = MapLoader.tileTypes[j];
		if(type == 2) {
			return true;
		}
		return false;
	}

	
	
	private int cosScaled(int angle)
	{
		// For angles above 180 the table entry for angle-180 is negated, so 270 gives
		// -cosTable[90], which is 0.
		return (angle <= 180) ? cosTable[angle] : -cosTable[angle - 180];
	}


	private int sinScaled(int angle)
	{
		return (angle <= 180) ? sinTable[angle] : -sinTable[angle - 180];
	}

	private final void locateTarget(int[][] layer,int tile)
	{
		boolean find=false;
		// Scans row by row and stops at the first match.
		for(int i=0;i<layer.length;i++)
		{
			for(int j=0;j<layer[i].length;j++)
			{
				if(layer[i][j]==tile)
				{
					holeX=j;
					holeY=i;
					System.out.println("target: "+holeX+","+holeY);
					find=true;
					break;
				}
			}
			if(find)break;
		}
	}
	
	private void checkHole(int row,int col)
	{
		// row and col are compared with holeY and holeX, so the ball drops only on the hole's tile
		// while moving slowly.
		if(this.remainingPower(timer)<5&&row==holeY&&col==holeX
)
		{
			setState(11);
		}
	}
	
	private void drawScore(Graphics g)
	{
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		g.fillRect(44, 77, 88, 54);
		GameScreen2.drawFrame(g,44, 77, 88, 54);
		g.setColor(0xffffff);
		g.drawString(new StringBuffer().append("SCORE:").append(strokes).toString(), 88, 104, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString("YOU GOT PAR!",88,104+(GameScreen.font.getHeight()+5),Graphics.HCENTER|Graphics.BOTTOM);
	}
	
	private void initWaypoints()
	{
		// Allocated once and then refilled for each swing.
		if(waypoints == null) {
			waypoints = new int[3][2];
		}

		// The club stays 25 pixels back for two frames, then moves 4 pixels behind the ball at
		// contact.
		waypoints[0][0] = ballXAt(-25);
		waypoints[0][1] = ballYAt(-25);

		waypoints[1][0] = ballXAt(-25);
		waypoints[1][1] = ballYAt(-25);

		waypoints[2][0] = ballXAt(-4);
		waypoints[2][1] = ballYAt(-4);
	}
	
	
	// Draws a dashed line by clipping the solid line into short strips
	private static final void drawAimLine(Graphics g,
			int x0, int y0, int x1, int y1)
	{
			int vx = g.getClipX();
			int vy = g.getClipY();
			int vw = g.getClipWidth();
			int vh = g.getClipHeight();
			
			
			g.setColor(0xff0000);
			// A steep line is cut into 2-pixel horizontal bands every 4 pixels of y, and a shallow
			// one into vertical bands. Each band draws the line twice, 1 pixel apart, for
			// thickness. The caller's clip is restored at the end.
			if(Math.abs(x0-x1)<=Math.abs(y0-y1))
			{
				int my=y0;
				if(y1<y0) my=y1;
				int d=4;
				int j=0;
				while(true)
				{
				g.setClip(0,my+j,GameScreen.getInstance().width,2);
				g.drawLine(x0, y0, x1,y1);
				g.drawLine(x0+1, y0, x1+1,y1);
				if(j>Math.abs(y0-y1)) break;
				j+=d;
				}
			}
			else{
				int mx=x0;
				if(x1<x0) mx=x1;
				int d=4;
				int j=0;
				do
				{
				j+=d;
				g.setClip(mx+j,0,2,320);
				g.drawLine(x0, y0, x1,y1);
				g.drawLine(x0, y0+1, x1,y1+1);
				}while(j<=Math.abs(x0-x1));
			}
			g.setClip(vx,vy,vw,vh);
	}
	
private final void drawHint(Graphics g)
	{
		if(hintLines==null) return;
		if(strokes>0) return;
		
		// The text shows yellow for two frames, then red for two.
		if(blinkCounter++%4<2)
		{
			g.setColor(0xffff00);
		}
		else
		{
			g.setColor(0xff0000);
		}
		// Centres the lines at a 15-pixel pitch in a 208-pixel height. For example, 3 lines start
		// at y 81.
		int h=(208-hintLines.length*15)>>1;
		g.setFont(GameScreen.font);
		for(int i=0;i<hintLines.length;i++)
		{
			g.drawString(hintLines[i], 5,h+i*15,
					Graphics.LEFT|Graphics.TOP);
		}
		
	}

private static int tileAt(int tx, int ty)
	{
		// Returns -1 off the map. Column bounds use the length of row 0.
		return (tx >= 0 && ty >= 0 &&
		 tx < GameScreen2.getWorld().tileMap.length &&
		 ty < GameScreen2.getWorld().tileMap[0].length)
		 ? GameScreen2.getWorld().tileMap[tx][ty] : -1;
	}
	
	// Tells which axis the ball bounces on: 1 for x, -1 for y, 0 for none
	private int collideTile(int x,int y)
	{
	// Here ty is the row, the reverse of the naming in isFairway.
	int tx=x/16;
	int ty=y/16;
	if(ty<0||tx<0||ty>=GameScreen2.getWorld().tileMap.length||
		tx>=GameScreen2.getWorld().tileMap[0].length) {
			return 0;
	}
	int overlay=GameScreen2.getWorld().overlayMap[ty][tx];
	if(overlay<0)
	{
		return 0;
	}
	else if(overlay==8||overlay==11)
	{
		return 1;
	}
	else if(overlay==9||overlay==10)
	{
		return -1;
	}
	else if(overlay==12)
	{
		// Overlay 12 gives -1 when the ball is more than 3 pixels inside the tile's top and
		// bottom, and 1 otherwise.
		if(this.ballY>(ty)*16+3&&this.ballY<(ty+1)*16-3)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}
	// Overlays 0 to 3 always give -1.
	if(overlay<4)
	{
		return -1;
	}
	int tl=tx*16;
	int tr=tl+16;
	int tt=ty*16;
	int tb=tt+16;
	// Overlays 4 to 7 are first decided by the ball's position against the tile edges. Otherwise
	// the result depends on where the line along the current angle crosses the tile, using xForY
	// and yForX.
	if(overlay==4)
	{
			if(this.ballX<=(tx+1)*16)
			{
				return 1;
			}
			else if(this.ballY>=ty*16)
			{
				return -1;
			}
			else
			{
				// When angle is 90 or 270, xForY returns ballX. yForX divides by a zero cosine,
				// and its catch returns -1000, which fails every range check that follows.
				int xx=xForY(ty*16);
				if(xx>=tl&&xx<=tr)
				{
					return 1;
				}
				int yy=yForX((tx+1)*16);
				if(yy>=tt&&yy<=tb)
				{
					return -1;
				}
				return -1;
			}
	}
	else if(overlay==5)
	{
			if(this.ballX>=tx*16)
			{
				return 1;
			}
			else if(this.ballY>=ty*16)
			{
				return -1;
			}
			else
			{
				int xx=xForY(ty*16);
				if(xx>=tl&&xx<=tr)
				{
					return 1;
				}
				int yy=yForX(tx*16);
				if(yy>=tt&&yy<=tb)
				{
					return -1;
				}
				return -1;
			}
	}
	else if(overlay==6)
	{
			if(this.ballX<=(tx+1)*16)
			{
				return 1;
			}
			else if(this.ballY<=(ty+1)*16)
			{
				return -1;
			}
			else
			{
				int xx=xForY((ty+1)*16);
				if(xx>=tl&&xx<=tr)
				{
					return 1;
				}
				int yy=yForX((tx+1)*16);
				if(yy>=tt&&yy<=tb)
				{
					return -1;
				}
				return -1;
			}
	}
	else if(overlay==7)
	{
			if(this.ballX>tx*16)
			{
				return 1;
			}
			else if(this.ballY<=(ty+1)*16)
			{
				return -1;
			}
			else
			{
				int xx=xForY((ty+1)*16);
				if(xx>=tl&&xx<=tr)
				{
					return 1;
				}
				int yy=yForX(tx*16);
				if(yy>=tt&&yy<=tb)
				{
					return -1;
				}
				return -1;
			}
	}
	else
	{
		return 0;
	}
	}
}
