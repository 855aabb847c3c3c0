package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/** Rain over the title: streaks that fall across the canvas and start again at the top. */
final class RainEffect {
	private final Random random = new Random();
	private final int width, height;
	private final int[] dropX = new int[40], dropY = new int[40];

	RainEffect(GameCanvas canvas) {
		width = canvas.getWidth();
		height = canvas.getHeight();
		for (int i = 0; i < dropX.length; i++) {
			dropX[i] = random.nextInt(width);
			dropY[i] = random.nextInt(height);
		}
	}

	void draw(Graphics g) {
		g.setColor(0x8090a0);
		for (int i = 0; i < dropX.length; i++) {
			g.drawLine(dropX[i], dropY[i], dropX[i] - 2, dropY[i] + 6);
			dropX[i] -= 1;
			dropY[i] += 9;
			if (dropY[i] > height || dropX[i] < 0) {
				dropX[i] = random.nextInt(width);
				dropY[i] = 0;
			}
		}
	}
}
