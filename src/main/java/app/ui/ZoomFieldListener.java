/*
 * Applies a zoom typed into the host's zoom field. It parses the text as a percent and stores it
 * on the host, and if the value changed it re-renders the current view and installs the new image.
 * A parse failure shows a warning built from the typed text, and other failures are reported as
 * exceptions. Host state is read and written only through DisposableHostA's static accessors.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ZoomFieldListener implements ActionListener {
   final DisposableHostA owner;
   private static final String[] LABELS;

   static {
      // Decodes the packed string table.
      String[] labels = new String[3];
      // Decoding works as in DisposableHostA, but with its own mask table, a fixed key of 93 and a
      // single part, so it stops after the last chunk.
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = 20;
      int index = -1;

      while(true) {
         if (encoded.isEmpty()) break;
         ++index;
         char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch(position % 7) {
            case 0:
               mask = 47;
               break;
            case 1:
               mask = 42;
               break;
            case 2:
               mask = 104;
               break;
            case 3:
               mask = 103;
               break;
            case 4:
               mask = 46;
               break;
            case 5:
               mask = 124;
               break;
            default:
               mask = 124;
            }

            chars[position] = (char)(chars[position] ^ (93 ^ mask));
            ++position;
         } while(position < chars.length);

         labels[count++] = (new String(chars)).intern();
         if ((index += chunkLength) < length) {
            chunkLength = encoded.charAt(index);
            continue;
         }

         break;
      }

      LABELS = labels;
   }

   private ZoomFieldListener(DisposableHostA handler) {
      this.owner = handler;
   }

   public void actionPerformed(ActionEvent event) {
      // The old zoom is kept so that a value equal to it skips rendering.
      double currentZoom = DisposableHostA.getZoom(this.owner);
      String input = DisposableHostA.getZoomField(this.owner).getText();

      try {
         // The new zoom is stored before rendering, so if rendering then fails the stored value
         // stays while the image on screen does not change.
         DisposableHostA.setZoom(this.owner, NumberFormatter.parsePercent(input));
         if (DisposableHostA.getZoom(this.owner) != currentZoom) {
            BufferedImage image = DisposableHostA.getCurrentRenderer(this.owner).render(DisposableHostA.getZoom(this.owner));
            DisposableHostA.setImage(this.owner, image);
         }
      } catch (ParseException e) {
         // The warning text is formatted from LABELS[0] with the raw input, under a title from
         // LABELS[2].
         MessageDialogs.showWarning(Messages.getText(LABELS[2]), DisposableHostA.getContext(this.owner), Messages.format(LABELS[0], input));
      } catch (Exception e) {
         MessageDialogs.showException(DisposableHostA.getContext(this.owner), Messages.getText(LABELS[1]), e);
      }

   }

   /**
    * Package-visible constructor used by DisposableHostA; the second argument is ignored.
    */
   ZoomFieldListener(DisposableHostA handler, DisposeOnCloseHandlerA event) {
      this(handler);
   }
}
