/*
 * Shows a message in one of two ways. The first constructor builds a Form from a title, an
 * optional image and optional text, makes that form current and adds up to two commands. Form
 * commands pass through this object to the given listener, with this canvas as the source. The
 * second constructor only stores an image, which paint draws full-screen on black. The form path
 * never sets that field, so in that case paint draws nothing.
 */
package midp.homerunderby;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageCanvas extends Canvas implements CommandListener
{
  private CommandListener listener;
  private Display display;
  private Image image = null;
  private Form form = null;

  public MessageCanvas(Display display, CommandListener commandListener, Command cmd1, Command cmd2, Image image, int bcolor, String title, String message) {
    this.display = display;
    if (title != null) {
    	form = new Form(title);
    }
    else {
    	form = new Form("");
    }
    if (image != null) {

    	// Builds a strip as wide as the canvas and as tall as the image, filled with bcolor, with
    	// the image centred on it. For example, on a 176-wide canvas the image's centre sits at x
    	// 88.
    	Image i2 = Image.createImage(this.getWidth(), image.getHeight());
		Graphics g2 = i2.getGraphics();
		g2.setColor(bcolor);
		g2.fillRect(0,0,this.getWidth(),image.getHeight());
		g2.drawImage(image, this.getWidth()/2,0, Graphics.HCENTER | Graphics.TOP);
		// Appends an immutable copy of the strip rather than the mutable buffer.
		form.append(Image.createImage(i2));

    }
    if (message != null) form.append(message);
    listener = commandListener;
    display.setCurrent(form);
    // Form commands arrive here first and are then forwarded, so the listener sees this canvas
    // instead of the form.
    form.setCommandListener(this);
    if (cmd1 != null) form.addCommand(cmd1);
    if (cmd2 != null) form.addCommand(cmd2);
    this.repaint();
    this.serviceRepaints();
  }

  public MessageCanvas(Image image) {
    this.image = image;
    this.repaint();
    this.serviceRepaints();
  }

  public void commandAction(Command command, Displayable displayable)
  {
	  listener.commandAction(command, this);
  }

  protected void paint(Graphics g)
  {
    try {
      if (image != null) {
        g.setColor(0x000000); // black
        // The black fill covers any area the image does not reach.
        g.fillRect(0,0,this.getWidth(),this.getHeight());
        g.drawImage(image,0,0,Graphics.TOP|Graphics.LEFT);
      }
    } catch (Exception e) {
        System.out.println(e);
        System.out.println(this.image.toString());
    }
  }

}
