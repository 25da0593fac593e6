/*
 * Tests the linear_viewer applet by loading linear_viewer.html, or a temporary copy with one param
 * value replaced, through AppletViewer. The tests check that init reads the page's parameters and
 * keeps defaults on values that fail to parse. They count pixels of given colours in frames drawn
 * by paintFrame. A windowed test checks that start animates the applet on screen and stop pauses
 * it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

class linear_viewerTest {

   // A copy of linear_viewer.html with one param's value swapped for another.
   static String page(String name, String value) throws Exception {
      Path page = Files.createTempFile("linear_viewer", ".html");
      // The group keeps the `name="…" value="` prefix and replaces the value up to its closing
      // quote. Only the first match changes, and a name not on the page leaves the copy identical.
      Files.writeString(page, Files.readString(Path.of("linear_viewer.html"))
            .replaceFirst("(name=\"" + name + "\" value=\")[^\"]*", "$1" + value));
      return page.toString();
      }

   // The page's applet as the host's stand-in hands it its parameters, after init().
   static linear_viewer init(String page) throws Exception {
      // The constructor gives the applet its stub, so getParameter works, but does not call init.
      linear_viewer applet = (linear_viewer) new AppletViewer(page).applet;
      applet.init();
      return applet;
      }

   @Test
   void initTakesThePagesParameters() throws Exception {
      linear_viewer applet = init("linear_viewer.html");
      assertArrayEquals(new int[] {40, -50, 60, 60, 5, -400, 400, -300, 100, -150, 150, 20, 30, 900, 600, 100},
            new int[] {applet.b1, applet.b2, applet.b1Step, applet.b2Step, applet.FrameRingScale,
                       applet.Xmin, applet.Xmax, applet.Ymin, applet.Ymax, applet.Zmin, applet.Zmax,
                       applet.Xstep, applet.Ystep, applet.imageSize_x, applet.imageSize_y, applet.delay});
      }

   @Test
   void initKeepsDefaultsOnBadValues() throws Exception {
      assertEquals(200, init(page("fps", "ten")).delay);
      assertEquals(50, init(page("fps", "0")).delay);
      // After "4OO" fails to parse, the test expects b2 still taken from the page, while Xmax and
      // imageSize_x stay zero and delay keeps the page's 100.
      linear_viewer applet = init(page("Xmax", "4OO"));
      assertEquals(-50, applet.b2);
      assertEquals(0, applet.Xmax);
      assertEquals(0, applet.imageSize_x);
      assertEquals(100, applet.delay);
      // Xstep and Ystep keep their defaults as well, and the frame still gets drawn.
      assertTimeoutPreemptively(Duration.ofSeconds(10), () -> applet.paintFrame(
            new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB).getGraphics(), applet.imageSize_x, applet.imageSize_y));
      }

   static BufferedImage frame(linear_viewer applet, int frameNumber) {
      BufferedImage image = new BufferedImage(applet.imageSize_x, applet.imageSize_y, BufferedImage.TYPE_INT_RGB);
      // paintFrame draws whichever frame frameNumber names, so setting it first selects the
      // animation step.
      applet.frameNumber = frameNumber;
      applet.paintFrame(image.getGraphics(), applet.imageSize_x, applet.imageSize_y);
      return image;
      }

   // How many of the image's pixels have colour rgb.
   static long count(BufferedImage image, int rgb) {
      // Matching pixels keep their alpha byte, so even black counts as non-zero here.
      return Arrays.stream(pixels(image, rgb)).filter(pixel -> pixel != 0).count();
      }

   @Test
   void paintFrameDrawsPlanesAxesAndBlinkingCopyright() throws Exception {
      linear_viewer applet = init("linear_viewer.html");
      BufferedImage first = frame(applet, 0);
      for (int rgb : new int[] {0x9696FF, 0x00C800, 0xFF0000, 0xC8C8C8, 0x00C8C8})
         assertTrue(count(first, rgb) > 0, Integer.toHexString(rgb));
      // The z axis is the one column that holds the most axis pixels.
      int width = applet.imageSize_x;
      int[] axes = pixels(first, 0xC8C8C8), columns = new int[width];
      // getRGB fills the array row by row with scansize width, so i % width is the pixel's column.
      for (int i = 0; i < axes.length; i++) if (axes[i] != 0) columns[i % width]++;
      int zAxis = 0;
      // The strict comparison keeps the leftmost column on ties.
      for (int x = 0; x < width; x++) if (columns[x] > columns[zAxis]) zAxis = x;
      // With the page's width of 900, the z axis must sit at column 630.
      assertEquals(width * 70 / 100, zAxis);

      assertTrue(count(frame(applet, 29), 0x00C8C8) > 0);
      assertEquals(0, count(frame(applet, 30), 0x00C8C8));

      // Frame 200 has frame 0's view with b1 and b2 ramped on; by frame 100 the axes have turned.
      assertFalse(Arrays.equals(pixels(first, -1), pixels(frame(applet, 200), -1)));
      assertFalse(Arrays.equals(pixels(first, 0xC8C8C8), pixels(frame(applet, 100), 0xC8C8C8)));
      }

   // The image's pixels, with those of other colours than rgb blanked unless rgb is -1.
   static int[] pixels(BufferedImage image, int rgb) {
      int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
      for (int i = 0; i < pixels.length; i++)
         if (rgb >= 0 && (pixels[i] & 0xFFFFFF) != rgb) pixels[i] = 0;
      return pixels;
      }

   static void await(BooleanSupplier condition) throws InterruptedException {
      // Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
      // fails the test.
      for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
      assertTrue(condition.getAsBoolean());
      }

   @Test
   void startAnimatesTheWindowAndStopPausesIt() throws Exception {
      AppletViewer viewer = new AppletViewer("linear_viewer.html");
      linear_viewer applet = (linear_viewer) viewer.applet;
      // open runs on the event thread and calls init, shows the window, then calls start.
      EventQueue.invokeAndWait(viewer::open);
      try {
         await(() -> applet.frameNumber >= 3 && applet.offImage != null);
         Robot robot = new Robot();
         // Red must actually reach the screen, not just the offscreen image.
         await(() -> count(robot.createScreenCapture(new Rectangle(applet.getLocationOnScreen(), applet.getSize())),
                           0xFF0000) > 0);

         EventQueue.invokeAndWait(applet::stop);
         assertNull(applet.offImage);
         // Waiting three delays lets a running animation advance before the count is sampled
         // twice.
         Thread.sleep(3 * applet.delay);
         int stopped = applet.frameNumber;
         Thread.sleep(3 * applet.delay);
         assertEquals(stopped, applet.frameNumber);

         EventQueue.invokeAndWait(applet::start);
         await(() -> applet.frameNumber > stopped + 2);
         }
      finally {
         // Cleans up on the event thread even after a failure, and disposes the frame without the
         // System.exit that closing the window would trigger.
         EventQueue.invokeAndWait(() -> { applet.stop(); applet.destroy(); viewer.frame.dispose(); });
         }
      }
}
