/**
    <p>Metaballs sketch; each mouse click adds a ball that follows the mouse, up to {@code MAXBALLS}.</p>
*/

public class metaballs31 extends BApplet
{
        /* Constants */
	static final int MAXBALLS = 5;
	static final int FIELD_AMP = 40;
	static final int FIELD_THRESHOLD = 176;
	static final int RED = 179,
			GREEN = 230,
			BLUE = 256;
        
        /* "Global" variables */
	MBall[] mballs;
	/**
	 * Number of balls in use, from 1 to MAXBALLS; the ball at index numBalls - 1 is the one that
	 * follows the mouse.
	 */
	int numBalls;
        /**
         * When false, the next loop() rebuilds the ball array before drawing.
         */
        boolean isInitialised;        
        
        class MBall
        {
            int x, y;    
            int rad;
            int mconst;
            float count, speed;
				
            MBall()
            {
                x = (int) random(0.0f, width);
                y = (int) random(0.0f, height);
                // The random value is truncated before the multiply, so rad ranges from 12000 to
                // 19960 in steps of 40.
                rad = (int) random(300.0f, 500.0f) * FIELD_AMP;
                mconst = (int) random(200.0f, 300.0f);
                count = random(0.0f, (float) Math.PI * 2.0f);
                speed = random(0.03f, 0.15f);
            }
                
            /**
             * Copies the position, phase and speed, so a ball keeps its motion when the array is
             * rebuilt.
             */
            MBall(MBall mBall)
            {
                this.x = mBall.x;
                this.y = mBall.y;
                this.rad = mBall.rad;
                this.mconst = mBall.mconst;
                this.count = mBall.count;
                this.speed = mBall.speed;
            }
           
            void update()
            {
                count += speed;
                // sin keeps mconst between 10 and 390, so each ball's field strength pulses as
                // count advances.
                mconst = (int) (200.0f + (sin(count) * 190.0f));
            }        	
        }
         
        @Override
	void setup()
	{
            size(640, 480);
            background(201.0f, 255.0f, 0.0f);
            fill(0);
            rect(0, 0, width, height);
            numBalls = 1;
            // mballs is still null here, but with numBalls at 1 the copy loop in initBalls never
            // runs, so the array is not read.
            initBalls();
	}
		
        @Override
	void mousePressed()
	{
            // The rebuild happens in the next loop(), not here. Clicks cycle numBalls through 1 to
            // 5, then back to 1.
            isInitialised = false;
            if (numBalls < MAXBALLS) {
                numBalls++;
            } else {
                numBalls = 1;
            }
	}

        @Override
	void loop()
	{                                                                                                                               
            if (!isInitialised) {
                initBalls();
            }  
            
            for (int i = 0; i < mballs.length; i++)
            {        		
                if (i == (numBalls - 1)) {
                    mballs[i].x = mouseX;
                    mballs[i].y = mouseY;
                }
                mballs[i].update();
            }
    
            int v, i, x, y;
            float sum;
            int pixel = 0;
            for (y = 0; y < height; y++)
            {
                for (x = 0; x < width; x++)
                {   	
                    for (i = 0, sum = 0; i < mballs.length; i++)
                    {
                        int dx = x - mballs[i].x;
                        int dy = y - mballs[i].y;
                        // Addition binds tighter than the shift, so dx = 3 and dy = 4 give (9 +
                        // 16) << 1 = 50.
                        int dist = dx * dx + dy * dy << 1;
                        if (dist > 0) {
                            /* Integer division, then added to the field sum. */
                            sum += mballs[i].mconst * mballs[i].rad / dist;
                        } else {
                            // A pixel exactly on a ball's centre discards the sum so far. Later
                            // balls still add to it.
                            sum = 255.0f;
                        }
                    }
                                        
                    if (sum < FIELD_THRESHOLD) { 
                        // For sum = 100: 17900 << 8 masked gives red 0x45, 23000 masked gives
                        // green 0x59, and blue is 100.
                        pixels[pixel] = (((int) (sum * RED)) << 8) & 0xff0000 
                                        | ((int) (sum * GREEN)) & 0xff00 | (int) sum;
                    } else {
                        /* Brighten the existing pixel by an amount that shrinks as the field grows. */
                        v = ((int) (255.0f - min(sum, 255.0f)) >> 1) + 2;
                        // For sum = 176, v is (79 >> 1) + 2 = 41. Any sum of 255 or more gives v =
                        // 2. Each channel is capped at 255.
                        pixels[pixel] = (min((v + ((pixels[pixel] & 0xff0000) >> 16)), 255) << 16) 
                                        | (min((v + ((pixels[pixel] & 0xff00) >> 8)), 255) << 8) 
                                        | min((v + (pixels[pixel] & 0x0000ff)), 255);
                    }
                            
                    // pixel walks the frame row by row, so it must match y * width + x.
                    pixel++;
                }
            }
        }
        
        public void initBalls() {
            /* Create MBalls array using existing MBalls state for continuity. */
            MBall[] newMBalls = new MBall[numBalls];
            for(int i = 0; i < numBalls - 1; i++) {
                // Balls that existed before are copied. Slots beyond the old array get fresh
                // random balls.
                newMBalls[i] = i < mballs.length ? new MBall(mballs[i]) : new MBall();
            }
            /* Create random mball for the newest mball. */
            newMBalls[numBalls - 1] = new MBall();
            
            /* Store new array at the location expected by loop(). */
            mballs = newMBalls;
            isInitialised = true;
        }        
}
