/*
 * Stand-in for the applet base class of the early sketch runtime that metaballs31 was written
 * for; no registry serves that runtime. It holds only what the sketch calls: a canvas of pixels,
 * the drawing and math calls the sketch makes, and a start that shows the canvas in an AWT window.
 */

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class BApplet
{
    int width, height;
    volatile int mouseX, mouseY;
    /* The canvas: width * height colours 0xRRGGBB, row by row, shared with image. */
    int[] pixels;
    BufferedImage image;
    int fillColour;

    void setup()
    {
    }

    void loop()
    {
    }

    void mousePressed()
    {
    }

    void size(int width, int height)
    {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    void background(float r, float g, float b)
    {
        Arrays.fill(pixels, rgb(r, g, b));
    }

    void fill(float gray)
    {
        fillColour = rgb(gray, gray, gray);
    }

    void rect(float x, float y, float w, float h)
    {
        int left = Math.max((int) x, 0), right = Math.min((int) (x + w), width);
        int bottom = Math.min((int) (y + h), height);
        for (int row = Math.max((int) y, 0); row < bottom; row++) {
            for (int column = left; column < right; column++) {
                pixels[row * width + column] = fillColour;
            }
        }
    }

    static int rgb(float r, float g, float b)
    {
        return ((int) r << 16) | ((int) g << 8) | (int) b;
    }

    float random(float low, float high)
    {
        return low + (float) Math.random() * (high - low);
    }

    float sin(float angle)
    {
        return (float) Math.sin(angle);
    }

    float min(float a, float b)
    {
        return Math.min(a, b);
    }

    int min(int a, int b)
    {
        return Math.min(a, b);
    }

    /* Starts the sketch class named by args[0] and shows its canvas, frame after frame. */
    public static void main(String[] args) throws Exception
    {
        final BApplet applet = (BApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setup();
        final AtomicInteger presses = new AtomicInteger();
        Canvas canvas = new Canvas()
        {
            public void update(Graphics g)
            {
                paint(g);
            }

            public void paint(Graphics g)
            {
                g.drawImage(applet.image, 0, 0, null);
            }
        };
        canvas.setPreferredSize(new Dimension(applet.width, applet.height));
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                applet.mouseX = e.getX();
                applet.mouseY = e.getY();
            }

            public void mouseDragged(MouseEvent e)
            {
                mouseMoved(e);
            }

            public void mousePressed(MouseEvent e)
            {
                presses.incrementAndGet();
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        Frame frame = new Frame(args[0]);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });
        frame.add(canvas);
        frame.setResizable(false);
        frame.pack();
        frame.setVisible(true);
        // Presses reach the sketch on this thread, one before each frame, so each is followed
        // by the loop() that rebuilds the balls.
        while (true) {
            if (presses.get() > 0) {
                presses.decrementAndGet();
                applet.mousePressed();
            }
            applet.loop();
            canvas.repaint();
        }
    }
}
