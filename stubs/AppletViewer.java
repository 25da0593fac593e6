// Stand-in for the applet's host (a browser's applet plug-in or the JDK's appletviewer), neither of
// which runs on Java 17. It reads the page, hands the applet its <param> values, shows it in a
// window of the <applet> tag's size and calls init/start/stop/destroy as a host does.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub {

   Map<String, String> tag = new HashMap<>(), params = new HashMap<>();
   URL page, codeBase;
   Applet applet = new linear_viewer();
   Frame frame = new Frame("linear_viewer");

   AppletViewer(String path) throws Exception {
      page = Path.of(path).toUri().toURL();
      Matcher m = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE)
                         .matcher(Files.readString(Path.of(path)));
      while (m.find()) {
         Map<String, String> attributes = new HashMap<>();
         Matcher a = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(m.group(2));
         while (a.find()) attributes.put(a.group(1).toLowerCase(), a.group(2));
         if (m.group(1).equalsIgnoreCase("applet")) tag = attributes;
         else params.put(attributes.get("name").toLowerCase(), attributes.get("value"));
         }
      codeBase = new URL(page, tag.getOrDefault("codebase", ".") + "/");
      applet.setStub(this);
      }

   // Loads the applet into its window as a host does: init, show, start; stop while iconified;
   // stop and destroy when closed.
   void open() {
      applet.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
      frame.add(applet);
      frame.pack();
      frame.addWindowListener(new WindowAdapter() {
         public void windowIconified(WindowEvent e)   { applet.stop(); }
         public void windowDeiconified(WindowEvent e) { applet.start(); }
         public void windowClosing(WindowEvent e)     {
            applet.stop();
            applet.destroy();
            frame.dispose();
            System.exit(0);
            }
         });
      applet.init();
      frame.setVisible(true);
      applet.start();
      }

   public static void main(String[] args) throws Exception {
      new AppletViewer(args[0]).open();
      }

   public boolean isActive()                 { return frame.isVisible(); }
   public URL getDocumentBase()              { return page; }
   public URL getCodeBase()                  { return codeBase; }
   public String getParameter(String name)   { return params.get(name.toLowerCase()); }
   public AppletContext getAppletContext()   { return null; }
   public void appletResize(int w, int h)    { applet.setSize(w, h); }
}
