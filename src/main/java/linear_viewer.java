/*
 * Animates a rotating 3D plot of two tilted planes, P1 = b1*x and P2 = b2*y, and their sum f. They
 * are drawn as wireframe lines over a flat floor grid, with x, y and z axes. init reads ranges,
 * slopes, steps, image size and frame rate from page parameters, and start launches a thread whose
 * run loop bumps frameNumber and calls repaint at that rate. update draws each frame into an
 * off-screen image and copies it to the screen, using paintFrame or, while expired is true, a blue
 * screen with a scrolling message. frameNumber drives the view rotation, slope animation, blinking
 * notice and text scroll, and stop drops the thread and buffer, which ends the run loop.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;

public class linear_viewer extends Applet implements Runnable {


   /**
    * Sets the rotation speed: paintFrame takes timePhase as FrameRingScale*(frameNumber+2) mod
    * 1000.
    */
   int FrameRingScale;
   /**
    * Starting slopes and their growth over one 1000-frame cycle, in hundredths, as the labels
    * print them divided by 100.
    */
   int b1,b2,b1Step,b2Step;

   /**
    * Message lines scrolled by star; happynumber sets how many are drawn.
    */
   String happy[] = {"... for technical problems, ...",
                     "... please contact help@samplelabs.example ..."     };
   int    happynumber = 2;

   /**
    * update draws the plot while this is false and the alternate message screen while it is true.
    */
   boolean expired = false;
   Font CopyrightFont;

   int safeModule = 10;
   int safeScale = 1 << safeModule;

   int focus = 1;

   /**
    * Per-entry position, color and size arrays for the alternate frame; Snum caps how many entries
    * snum may use.
    */
   int Snum = 100;
   int[] sx = new int[Snum];
   int[] sy = new int[Snum];
   int[] sr = new int[Snum];
   int[] sg = new int[Snum];
   int[] sb = new int[Snum];
   int[] ss = new int[Snum];
   int snum, ssize;

   int fontspace;
   int font_x_start, font_x_shift;




   String  info[] = {"x", "x", " "};
   int infoSize = info.length;
   String  link0, link1, link2;
   String  applet_code_base;

   String  Title1 = "Welcome", Title2 = "to Sample Studio !";
   String  experiment_message;
   Font font;

   int     offsetx, offsety, imageSize_x, imageSize_y;
   int     backgAppletInt = 0x00FFFFFF;
   Color   backgApplet = new Color (backgAppletInt);

   int     MoveX = -1, MoveY = -1;
   boolean mouseShifted = false;
   int     Skey;
   char    MouseShift = 'o';
   int     netIndex = 1;
   boolean runfirst = true;
   Dimension d;
   /**
    * Starts at -1 so the first run iteration paints frame 0.
    */
   int       frameNumber = -1;
   int       delay;
   /**
    * volatile so run sees the null written by stop; the loop continues only while this field names
    * the running thread.
    */
   volatile Thread animatorThread;
   boolean   frozen = false;
   /**
    * Off-screen buffer, rebuilt by update when missing or when the applet size changes, and
    * dropped by stop.
    */
   Dimension offDimension;
   Image     offImage;
   Graphics  offGraphics;

   int       lightZ, lightY, lightX, radius;
   // The steps have positive defaults, so the drawing loops end when the page leaves them out.
   int       Xmin, Xmax, Ymin, Ymax, Zmin, Zmax, Xstep = 20, Ystep = 30;

   public void init()
{
   // Each parameter is optional; a missing one leaves the field at its default.
   String b1StepStr = getParameter("b1Step");
   String b2StepStr = getParameter("b2Step");
   String FrameRingScaleStr = getParameter("FrameRingScale");
   String b1Str = getParameter("b1");
   String b2Str = getParameter("b2");

   String Xminimum     = getParameter("Xmin");
   String Xmaximum     = getParameter("Xmax");
   String Yminimum     = getParameter("Ymin");
   String Ymaximum     = getParameter("Ymax");
   String Zminimum     = getParameter("Zmin");
   String Zmaximum     = getParameter("Zmax");
   String YstepStr     = getParameter("Ystep");
   String XstepStr     = getParameter("Xstep");
   String imageSizeX   = getParameter("imageSize_x");
   String imageSizeY   = getParameter("imageSize_y");
   // One try covers every parse, so a malformed value skips its own assignment and all later ones;
   // a bad Xmax leaves Xmin through imageSize_y at their defaults, including imageSize_x at 0.
   try  {
      if (b1StepStr       != null) b1Step          = Integer.parseInt(b1StepStr);
      if (b2StepStr       != null) b2Step          = Integer.parseInt(b2StepStr);
      if (FrameRingScaleStr != null) FrameRingScale = Integer.parseInt(FrameRingScaleStr);
      if (b1Str           != null) b1         = Integer.parseInt(b1Str);
      if (b2Str           != null) b2         = Integer.parseInt(b2Str);
      if (Xmaximum        != null) Xmax       = Integer.parseInt(Xmaximum);
      if (Xminimum        != null) Xmin       = Integer.parseInt(Xminimum);
      if (Ymaximum        != null) Ymax       = Integer.parseInt(Ymaximum);
      if (Yminimum        != null) Ymin       = Integer.parseInt(Yminimum);
      if (Zmaximum        != null) Zmax       = Integer.parseInt(Zmaximum);
      if (Zminimum        != null) Zmin       = Integer.parseInt(Zminimum);
      if (XstepStr        != null) Xstep      = Integer.parseInt(XstepStr);
      if (YstepStr        != null) Ystep      = Integer.parseInt(YstepStr);
      if (imageSizeX      != null) imageSize_x = Integer.parseInt(imageSizeX);
      if (imageSizeY      != null) imageSize_y = Integer.parseInt(imageSizeY);

    }  catch (Exception e) {}

   Date toDay = new Date();

   int zzzz = toDay.getMonth(), yyyy = toDay.getYear();

   // Scaled to 4% of the image width, so a 500-pixel width gives a 20-point font.
   font = new Font("Times", Font.BOLD,  imageSize_x*4/100);

   CopyrightFont = new Font("Times", Font.BOLD,  9);

   // Vertical gap between the scrolling message lines, a tenth of the height.
   fontspace = imageSize_y/10;

   font_x_start = imageSize_x*10/100;
   // Horizontal offset of the darker copy of each message line; a 700-pixel width gives 2.
   font_x_shift = imageSize_x/350;


  int fps = 5;
  String fpsStr = getParameter("fps");
      try  {
      if (fpsStr != null) fps = Integer.parseInt(fpsStr);
      }
   catch (Exception e) {}
  // Frame period in milliseconds: 5 fps gives 200, and a zero or negative fps falls back to 50.
  delay = (fps > 0) ? (1000 / fps) : 50;

}

public void start()
{
   // A frozen applet never animates; otherwise a new thread is made whenever stop has cleared the
   // old one.
   if (!frozen)  {
      if (animatorThread == null)
         animatorThread = new Thread(this);
      animatorThread.start();
      }
   }


public synchronized void stop()
{
   // Clearing the field makes run's loop test fail, so the thread ends after its current sleep.
   animatorThread = null;
   // Synchronized with update, so the buffer is never dropped mid-draw; the next paint builds a
   // fresh one.
   offGraphics = null;
   offImage = null;
   }


public void run()
{
   Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
   while (Thread.currentThread() == animatorThread)  {

      // The deadline is taken before repaint, so the sleep covers only what is left of the period.
      long tm = System.currentTimeMillis() + delay;
      frameNumber++;
      repaint();

      try {
         // Math.max keeps the sleep at zero when a frame overran, because Thread.sleep rejects
         // negative times.
         Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
         }
      catch (InterruptedException e) {
         break;
         }
      }
   }


/**
 * paint forwards to update so both draw through the off-screen buffer.
 */
public void paint(Graphics g) { update(g); }

public synchronized void update (Graphics g)
{
   d = size();
   if ((offGraphics == null)
      || (d.width != offDimension.width) || (d.height != offDimension.height))  {
      offDimension = d;
      offImage = createImage(d.width, d.height);
      offGraphics = offImage.getGraphics();
      }

   if (!expired) {
      paintFrame(offGraphics, imageSize_x, imageSize_y);
      g.drawImage(offImage, offsetx, offsety, this);
      }
      else {
      paintFrameCopyRightProtection (offGraphics, imageSize_x, imageSize_y);
      g.drawImage(offImage, offsetx, offsety, this);
      }
}


/**
 * Clears the image to black, then draws the floor grid, the three surfaces, the axes and the
 * blinking notice, all projected with this frame's rotating view.
 */
void paintFrame (Graphics g, int size_X, int size_Y)
{
   // The drawing origin sits at 70% of the width and 70% of the height.
   int   imageX_size_90 = size_X * 90 /100,
         imageY_size_90 = size_Y * 90 /100,
         x_center_70= size_X * 70 /100,
         scaleFull = 10000,
         b1Now = 0, b2Now = 0,
         phi_gradus = 50;


   int   y_center_70 = size_Y * 70/100;

   g.setColor(new Color(0x000000));
   g.fillRect(0, 0, imageSize_x, imageSize_y);


   String axisNames[] = {"x", "y", "z"};
   int i = 0,
       T = 1000,
       linePos, end,
       y = 0, x = 0, height = 0,
       startX = 0, startY = 0,
       lineMax = 0, lineMin = 0, lineStep = 0;


   int timePhase, t;

   // Both phases cycle through 0..999; t drives the slopes and timePhase the rotation. With
   // FrameRingScale 3 and frameNumber 0, timePhase is 6 and t is 2.
   timePhase = FrameRingScale*(frameNumber+2) % T;
   t = (frameNumber+2) % T;

   // Integer arithmetic in units of scaleFull = 10000. For example, with timePhase 500, bet =
   // 5050 - 1666 = 3384.
   int bet = scaleFull*100/198  -  scaleFull*timePhase/T/3,
       xy3 = scaleFull*20/100   +  scaleFull*timePhase/T/3,
       xy2 = scaleFull - xy3,
       cosbet = (bet >= 0) ? scaleFull - bet : -bet,
       screenX, screenY,
       lambda = scaleFull*100/phi_gradus,
       amp1, amp2;

   g.setFont(new Font("Times", Font.BOLD,  14));

   // Pass 2 draws the floor, 3 plane P1, 4 plane P2 and 5 the sum f; amp1 and amp2 reset each pass
   // so a plane tilts only along its own axis.
   for (i=2; i<=5; i++)  {

      amp1 = 0; amp2=0;
      if (i==1)  {
         g.setColor(new Color(0x0000FA));
         amp1 = 30;
         lineStep = 1;

         lineMax = Ymax;
         lineMin = Ymin;
         g.drawString("P1: P1(x,y)= x", imageX_size_90*10/100, imageY_size_90*85/100);
     }
      else {
      if (i==2) {
         g.setColor(new Color(0x505050));
         // A step of 4 packs the floor lines densely, and the range is widened to be symmetric
         // about zero, so Xmin -100 with Xmax 300 gives lines from -300 to 300.
         lineStep = 4;
         lineMax = Xmax;
         lineMin = Xmin;
         if (lineMin > -Xmax) lineMin = -Xmax;
         }
         else {
         if (i==3) {
            g.setColor(new Color(0x0000C8));
            // t cycles from 0 to 999, so b1Now ramps from b1 toward b1+b1Step and then jumps back.
            // b1Now is in hundredths, which is why it is printed as b1Now/100.
            b1Now = b1+b1Step*t/T;
            amp1 = 30 * b1Now/100;
            lineStep = Ystep;
            lineMax = Ymax;
            lineMin = Ymin;
            g.setColor(new Color(0x9696FF));
            // Labels sit at 93%, 98% and 103% of 90% of the height, roughly 84%, 88% and 93% of
            // it.
            g.drawString("P1: P1(x,y)= b1*x;  b1=" + (float)b1Now/100, imageX_size_90*10/100, imageY_size_90*93/100);
            }
            else {
            if (i==4) {
               g.setColor(new Color(0x00C800));
               b2Now = b2+b2Step*t/T;
               amp2 = 30*b2Now/100;
               lineStep = Xstep;
               lineMax = Xmax;
               lineMin = Xmin;
               g.drawString("P2: P2(x,y)= b2*y;  b2=" + (float)b2Now/100, imageX_size_90*10/100, imageY_size_90*98/100);
               }
               else {
               if (i==5) {
                  g.setColor(new Color(0xFF0000));
                  // Both current slopes apply here, so each point's height is the sum of the P1
                  // and P2 heights there.
                  b1Now =  b1+b1Step*t/T;
                  b2Now = b2+b2Step*t/T;
                  amp1 =  30 * b1Now/100;
                  amp2 =  30 * b2Now/100;
                  lineStep = Xstep;
                  lineMax = Xmax;
                  lineMin = Xmin;
                  g.drawString("f = b1*P1+b2*P2", imageX_size_90*10/100, imageY_size_90*103/100);
                  }
                  }
               }
            }
         }

      // Xstep and Ystep must be positive, because a zero or negative lineStep never moves linePos
      // past lineMax.
      for (linePos=lineMin; linePos<=lineMax; linePos+=lineStep)   {
         // Each line is projected at two ends: end 1 stores the start point and end 2 draws to it.
         for (end=1; end<=2; end++) {
            if (i==1)  {
               y = linePos;
               if (end==1) x = Xmin; else x = Xmax;
               }
            if (i==2)  {
               x = linePos;
               if (end==1)  {
                  y = Ymin;
                  if (y > -Ymax) y = -Ymax;
                  }
                  else y = Ymax;
               }
            if (i==3)  {
               y = linePos+1;
               if (end==1) x = Xmin; else x = Xmax;
               }
            if (i==4)  {
               x = linePos+1;
               if (end==1) y = Ymin; else y = Ymax;
               }
            if (i==5)  {
               // Half-step shifts place the sum's lines between the lines of P1 and P2; with Xstep
               // 20 they fall 10 units past each x step.
               x = linePos+lineStep/2;
               if (end==1) y = Ymin+ Ystep/2; else y = Ymax+ Ystep/2;
               }

            // Height comes from both slopes in percent. For example, b1Now = 100 gives amp1 = 30,
            // so x = 400 raises the point by 120 pixels.
            height = (amp1*x/100 + amp2*y/100);
            // project the (x, y, height) point onto the screen
            screenX = x_center_70+(x*xy2+y*cosbet)/lambda;
            // Screen y grows downward, so height is subtracted. At timePhase 0 (xy2 8000, xy3
            // 2000) the point x = 400, y = 0, height 0 lands 160 pixels right of the origin and 40
            // below it.
            screenY = y_center_70-((y*bet-x*xy3)/lambda+height);
            if (end == 1) {
               startX = screenX;
               startY = screenY;
               }
                  else {
                  g.drawLine(startX, startY, screenX, screenY);
                  }
               }
            }
         }

      // Axes are drawn after the surfaces, in light gray, so they sit on top.
      g.setColor(new Color(0xC8C8C8));
      // Reuses i for the x, y and z axes, each widened to be symmetric about zero: Xmin -400 with
      // Xmax 300 runs from -400 to 400.
      for (i=1; i<=3; i++) {
         for (end=1; end<=2; end++) {
            if (i==1)  {
               y = 0;
               height = 0;
               if (end==1) {
                  x = Xmin;
                  if (x > -Xmax) x = -Xmax;
                  }
               else {
                  x = Xmax;
                  if (x < -Xmin) x = -Xmin;
                  }
               }
            if (i==2)  {
               x = 0;
               height = 0;
               if (end==1) {
                  y = Ymin;
                  if (y > -Ymax) y = -Ymax;
                  }
               else {
                  y = Ymax;
                  if (y < -Ymin) y = -Ymin;
                  }
               }
            if (i==3)  {
               x = 0;
               y = 0;
               if (end==1) {
                  // The z axis rises straight up through height in pixels, with x and y held at
                  // zero.
                  height = Zmin;
                  if (height > -Zmax) height = -Zmax;
                  }
               else {
                  height = Zmax;
                  if (height < -Zmin) height = -Zmin;
                  }
               }

            screenX = x_center_70+(x*xy2+y*cosbet)/lambda;
            screenY = y_center_70-((y*bet-x*xy3)/lambda+height);

            if (end == 1) {
               startX = screenX;
               startY = screenY;
               }
                  else {
                  g.drawLine(startX, startY, screenX, screenY);
                  // A dot and a label mark the positive end of each axis.
                  g.fillOval(screenX, screenY, 3, 3);
           g.setFont(new Font("Times", Font.BOLD,  15));
                  g.drawString(axisNames[i-1], screenX+10, screenY);
                  }
               }
            }
            PutCopyright(g, size_X, size_Y);
}

/**
 * Shows a notice 250 pixels left of x and 15 above y only while frameNumber/30 is even, so frames
 * 0-29 show it and 30-59 hide it; x is clamped to 1 on images narrower than 250 pixels.
 */
void PutCopyright(Graphics g, int x, int y)
{
   int dx = 250;
   x -= dx;

   if ((frameNumber/30) % 2 == 0)
      {
      if (x < 0) x=1;
      g.setFont(CopyrightFont);
      g.setColor(new Color(0x00C8C8));
      g.drawString("Applet Linear Viewer (C) 2000 Sample Labs.", x, y-15);
      }
}

/**
 * Fixes the plot ranges, refills snum random entries, nudges each by -3..3 pixels and by one color
 * step with wraparound, and passes each to star over a blue background, then adds the blinking
 * notice.
 */
void paintFrameCopyRightProtection (Graphics g, int size_X, int size_Y)
{

   Xmin = -400; Xmax = 400;
   Ymin = -300; Ymax = 100;
   Xstep = 20;
   Ystep = 30;
   snum = 50; ssize = 40;
   for (int i=0; i<snum; i++) {
      sx[i]=(int)(Math.random()*size_X)+1;
      sy[i]=(int)(Math.random()*size_Y)+1;
      sr[i]=(int)(Math.random()*253.0)+1;
      sg[i]=(int)(Math.random()*253.0)+1;
      sb[i]=(int)(Math.random()*253.0)+1;
      ss[i]=(int)(Math.random()*ssize)+1;
      }
      g.setFont(font);
      g.setColor(new Color(0x0000B4));
      g.fillRect(0, 0, size_X, size_Y);
      int x1=size_X/2, y1=size_Y/2;
      for (int i=0; i<snum; i++) {
         // (int)(random*30)%7 is 0..6, so the nudge is -3..3; adding size_X before the modulus
         // keeps the wrapped position non-negative.
         sx[i]=(sx[i]+(int)(Math.random()*30.0)%7-3+size_X)%size_X;
         sy[i]=(sy[i]+(int)(Math.random()*30.0)%7-3+size_Y)%size_Y;
         sr[i]=(sr[i]+(int)(Math.random()*30.0)%3-1+255)%255;
         sb[i]=(sb[i]+(int)(Math.random()*30.0)%3-1+255)%255;
         sg[i]=(sg[i]+(int)(Math.random()*30.0)%3-1+255)%255;
         ss[i]=(ss[i]+(int)(Math.random()*30.0)%3-1+ssize)%ssize;
         // The size wraps to 0 at ssize, so it is raised to 1 to stay positive.
         if (ss[i]==0) ss[i]=1;
         star(sx[i], sy[i], ss[i], ss[i]/3*2, sr[i], sg[i], sb[i], g);
         }

   PutCopyright(g, size_X, size_Y);
}

// Draws the scrolling contact message; the star shape itself is not drawn.
public void star(int xc, int yc, int rad, int n, int r0, int g0, int b0, Graphics gl)   {
   int rr = rad*2;
   n++;
   int ir=r0 /n, ib=b0 /n, ig=g0 /n;


   for (int i=0; i<happynumber; i++) {
      gl.setColor(new Color(0x7DFFFF));
      gl.drawString(happy[i],
                 font_x_start,
            imageSize_y - ((imageSize_y+frameNumber-110 - (i*fontspace)) % imageSize_y));
      // A darker copy shifted font_x_shift pixels right is drawn over the first.
      gl.setColor(new Color(0x009696));
      gl.drawString(happy[i],
                 font_x_start+font_x_shift,
                  imageSize_y - ((imageSize_y+frameNumber-110 - (i*fontspace)) % imageSize_y));
      }
}



}//end linear_viewer
