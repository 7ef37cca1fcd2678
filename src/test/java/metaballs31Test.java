/*
 * Tests drive a metaballs31 sketch the way BApplet.main does: each test builds it by class name,
 * calls setup(), then sets fields, calls loop() and mousePressed() directly and reads the pixels
 * array. The assertions pin the canvas size, one frame's colours, channel clamping at 255, which
 * ball follows the mouse, and how presses grow the ball array.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class metaballs31Test
{
    /**
     * Rebuilt by start() before each test, so no test sees another's balls or pixels.
     */
    metaballs31 sketch;

    @Before
    public void start() throws Exception
    {
        // As BApplet.main joins the sketch: created by name, then setup().
        BApplet applet = (BApplet) Class.forName("metaballs31").getDeclaredConstructor().newInstance();
        // setup() must run first, or pixels, width and height are unset when tests read them.
        applet.setup();
        sketch = (metaballs31) applet;
    }

    /* One ball with rad 16000 and mconst 200 that stays under the mouse at (200, 200). */
    void pinBall()
    {
        // With count and speed zero, every frame sees the same ball, placed by the mouse position
        // set below.
        sketch.mballs[0].rad = 16000;
        sketch.mballs[0].count = 0;
        sketch.mballs[0].speed = 0;
        sketch.mouseX = 200;
        sketch.mouseY = 200;
    }

    int pixel(int x, int y)
    {
        // Row-major index: pixel (300, 200) is pixels[200 * 640 + 300], which is 128300.
        return sketch.pixels[y * sketch.width + x];
    }

    @Test
    public void startMakesBlackCanvasWithOneBall()
    {
        assertEquals(640 * 480, sketch.pixels.length);
        assertEquals(480, sketch.height);
        for (int colour : sketch.pixels) {
            assertEquals(0, colour);
        }
        assertEquals(1, sketch.mballs.length);
    }

    @Test
    public void frameColoursFieldBelowThresholdAndBrightensFromIt()
    {
        pinBall();
        sketch.loop();
        assertEquals(0x6F8FA0, pixel(300, 200));
        assertEquals(0x020202, pixel(200, 200));
        assertEquals(0x020202, pixel(201, 200));
        // Sum 176, the threshold, brightens by 41.
        assertEquals(0x292929, pixel(295, 204));
        // A second frame adds 2 again at the centre, giving 0x040404, while the field colour at
        // (300, 200) stays the same.
        sketch.loop();
        assertEquals(0x6F8FA0, pixel(300, 200));
        assertEquals(0x040404, pixel(200, 200));
    }

    @Test
    public void brighteningStopsEachChannelAt255()
    {
        pinBall();
        // Red 0xFE plus 2 stops at 0xFF, green 0x10 plus 2 gives 0x12, and blue is already 0xFF.
        sketch.pixels[200 * 640 + 200] = 0xFE10FF;
        sketch.loop();
        assertEquals(0xFF12FF, pixel(200, 200));
    }

    @Test
    public void newestBallFollowsMouse()
    {
        sketch.mouseX = 100;
        sketch.mouseY = 100;
        sketch.loop();
        sketch.mousePressed();
        sketch.mouseX = 10;
        sketch.mouseY = 20;
        sketch.loop();
        assertEquals(10, sketch.mballs[1].x);
        assertEquals(20, sketch.mballs[1].y);
        assertEquals(100, sketch.mballs[0].x);
        assertEquals(100, sketch.mballs[0].y);
    }

    @Test
    public void clicksAddBallsKeepingOlderOnesThenWrapToOne()
    {
        for (int balls = 2; balls <= 5; balls++) {
            metaballs31.MBall[] before = sketch.mballs;
            sketch.mousePressed();
            sketch.loop();
            assertEquals(balls, sketch.mballs.length);
            for (int i = 0; i < before.length; i++) {
                assertEquals(before[i].x, sketch.mballs[i].x);
                assertEquals(before[i].y, sketch.mballs[i].y);
                assertEquals(before[i].rad, sketch.mballs[i].rad);
                // Each kept ball's count advances by exactly its speed in one frame.
                assertEquals(before[i].count + before[i].speed, sketch.mballs[i].count, 0.0f);
            }
        }
        // The sixth press wraps the array back to a single ball.
        sketch.mousePressed();
        sketch.loop();
        assertEquals(1, sketch.mballs.length);
        // Two clicks before a frame: the older ball is kept and two new ones are added.
        int x = sketch.mballs[0].x;
        sketch.mousePressed();
        sketch.mousePressed();
        sketch.loop();
        assertEquals(3, sketch.mballs.length);
        assertEquals(x, sketch.mballs[0].x);
    }
}
