/**
 * Every field is copied, so a rebuilt array keeps each ball's position, size and phase.
 */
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
			// The cast happens before the multiply, so rad is a multiple of 40 from 12000 to
			// 19960.
			rad = (int) random(300.0f, 500.0f) * 40;
			mconst = (int) random(200.0f, 300.0f);
                        count = random(0.0f, (float) Math.PI * 2.0f);
                        speed = random(0.03f, 0.15f);
		}
                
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
                    // mconst swings between 10 and 390 as count advances.
                    mconst = (int) (200.0f + (sin(count) * 190.0f));
                }
		
		
	}
