/*
 * Shows a chart model in a window as a zoomable page image and prints that image. The constructor
 * builds the frame, a toolbar of actions that each receive this host, and a scroll pane around a
 * panel built with this host. Each show…View method creates its renderer once and caches it in its
 * own field. It then makes that renderer current, renders at the present zoom and passes the image
 * to setImage, which resizes and repaints the panel. Helper classes such as ZoomFieldListener
 * reach private state through the static accessors at the end, and printing sends the same page
 * image to a PrinterJob.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.WindowConstants;

/**
 * Serves as the Printable for its own print job, so print below is called back by the job that
 * printDocument sets up.
 */
public class DisposableHostA implements Printable {
   private static final Color BACKGROUND_COLOR;
   private final AppContext context;
   private final ReportRow model;
   /**
    * Image now on screen; it stays null until a view renders, and while it is null print reports
    * no page and renderPrintImage returns null.
    */
   private BufferedImage pageImage;
   private static final Dimension TOOLBAR_GAP;
   private final JTextField zoomField;
   /**
    * Factor passed to every render call; it starts at 1.0, is shown in the zoom field as a
    * percent, and ZoomFieldListener replaces it with the parsed field value.
    */
   private double zoom = 1.0D;
   /**
    * Renderer of the view shown last; the zoom field re-renders through it when the zoom changes.
    */
   private ChartBase currentRenderer;
   /**
    * Per-view caches, each filled on first use by its show method and reused on later calls;
    * showPaginatedView uses outlineRenderer and showOutlineView uses paginatedRenderer.
    */
   private ChartBase firstRenderer;
   private ChartBase secondRenderer;
   private ChartBase thirdRenderer;
   private SeriesLineChart textRenderer;
   private ScaleChart annotationRenderer;
   private StackedBarChart gridRenderer;
   private LineChartPlot layoutRenderer;
   private BarChartPlot outlineRenderer;
   private StackedBarPlot slideRenderer;
   private CumulativeBarPlot paginatedRenderer;
   private final JScrollPane scrollPane;
   private final JPanel pagePanel;
   /**
    * Both are set from outside through setPreviewDialog and setOverlayImage; renderPrintImage
    * draws overlayImage at the dialog's position only while the dialog is visible.
    */
   private JDialog previewDialog;
   private BufferedImage overlayImage;
   private final ImageSource pageNavigator;
   private final JFrame frame;
   /**
    * Seven strings looked up by index for the toolbar and scroll pane layout constraints, a
    * setting key, error messages and the watermark text key.
    */
   private static final String[] TEXTS;

   static {
      // Decodes the packed string table, read in two parts.
      String[] texts = new String[7];
      int count = 0;
      String encoded = "";
      int length = "".length();
      // The first chunk length is given here; each later length is read from the encoded string
      // itself, from the char just before its chunk.
      char chunkLength = 5;
      int index = -1;
      // Each char is XORed with key ^ mask, and the second part restarts with its own key and
      // first chunk length.
      int key = 15;
      boolean secondPart = false;

      while(true) {
         if (encoded.isEmpty()) break;
         ++index;
         char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch(position % 7) {
            case 0:
               mask = 62;
               break;
            case 1:
               mask = 112;
               break;
            case 2:
               mask = 32;
               break;
            case 3:
               mask = 91;
               break;
            case 4:
               mask = 76;
               break;
            case 5:
               mask = 87;
               break;
            default:
               mask = 76;
            }

            // The mask follows the position inside the current chunk, so the seven-value cycle
            // restarts with every string.
            chars[position] = (char)(chars[position] ^ (key ^ mask));
            ++position;
         } while(position < chars.length);

         // Interning makes each decoded string the canonical instance, so it is identical to any
         // equal literal.
         texts[count++] = (new String(chars)).intern();
         if ((index += chunkLength) < length) {
            chunkLength = encoded.charAt(index);
            continue;
         }

         // Once the second part is used up the table is complete; otherwise the state is reset
         // below to read the second part into the same array after the first.
         if (secondPart) {
            break;
         }

         encoded = "";
         length = "".length();
         chunkLength = 6;
         index = -1;
         key = 16;
         secondPart = true;
      }

      TEXTS = texts;
      BACKGROUND_COLOR = Color.WHITE;
      TOOLBAR_GAP = new Dimension(15, 5);
   }

   /**
    * Builds the window and shows it at once; includeActions adds the rotate and copy buttons, and
    * the context's secondary mode adds page setup.
    */
   public DisposableHostA(AppContext context, ReportRow model, boolean includeActions, GraphicsConfiguration configuration) {
      String[] flags = ChartBase.getFlags();
      this.model = model;
      this.context = context;
      String name = model.getName();
      this.frame = Messages.createFrame(name, configuration);
      // Closing only hides the frame by default; any further handling on close is left to the
      // window listener added below.
      this.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      this.frame.setBackground(BACKGROUND_COLOR);
      String executableName = Messages.getSetting(TEXTS[4]);
      boolean sized = false;
      // When the setting named by TEXTS[4] equals TEXTS[2] ignoring case, the frame is maximized;
      // the explicit size below is skipped only if the shared flags are also present, otherwise a
      // one-element array goes to Messages.setFlags and the frame is still resized.
      if (TEXTS[2].equalsIgnoreCase(executableName)) {
         WindowUtils.maximize(this.frame);
         if (flags != null) {
            sized = true;
         } else {
            Messages.setFlags(new int[1]);
         }
      }

      if (!sized) {
         // Reached whenever the maximize branch left sized false, including every case where the
         // setting does not match.
         Dimension preferred = WindowUtils.scaledSize(this.frame, 75);
         this.frame.setSize(preferred);
      }

      this.frame.addWindowListener(new DisposeOnCloseHandlerA(this));
      Container contentPane = this.frame.getContentPane();
      // The field starts with the initial zoom as a percent; pinning its maximum to its preferred
      // size stops the toolbar layout from stretching it across the bar.
      this.zoomField = new JTextField(NumberFormatter.formatPercent(this.zoom), 5);
      this.zoomField.setMaximumSize(this.zoomField.getPreferredSize());
      // The null second argument only selects ZoomFieldListener's package-visible constructor.
      this.zoomField.addActionListener(new ZoomFieldListener(this, (DisposeOnCloseHandlerA)null));
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // The zoom and fit buttons and their separator appear only when Edition.isVerified returns
      // true.
      if (Edition.isVerified()) {
         toolBar.add(new ZoomOutAction(this));
         toolBar.add(new ZoomInAction(this));
         toolBar.add(new FitWidthAction(this));
         toolBar.add(new FitPageAction(this));
         toolBar.add(new JToolBar.Separator(TOOLBAR_GAP));
      }

      toolBar.add(this.zoomField);
      toolBar.add(new JToolBar.Separator(TOOLBAR_GAP));
      toolBar.add(new FirstPageAction(this));
      toolBar.add(new PreviousPageAction(this));
      toolBar.add(new NextPageAction(this));
      toolBar.add(new LastPageAction(this));
      toolBar.add(new GoToPageAction(this));
      if (includeActions) {
         toolBar.add(new RotateAction(this));
      }

      toolBar.add(new PrintAction(this));
      toolBar.add(new SaveAction3(this));
      if (includeActions) {
         toolBar.add(new CopyAction(this));
      }

      if (context.usesSecondaryMode()) {
         toolBar.add(new PageSetupAction(this));
      }

      toolBar.add(new JToolBar.Separator(TOOLBAR_GAP));
      // Kept in a field because each show method resets the navigator and sets its mode before
      // rendering.
      this.pageNavigator = new ImageSource(this);
      toolBar.add(this.pageNavigator);
      // TEXTS[0] and TEXTS[5] are the content pane constraints for the toolbar and the scroll
      // pane.
      contentPane.add(toolBar, TEXTS[0]);
      this.pagePanel = new PaintForwardPanel(this);
      this.pagePanel.setBackground(BACKGROUND_COLOR);
      this.scrollPane = new PaintOverlayScrollPane(this, this.pagePanel);
      this.scrollPane.setBackground(BACKGROUND_COLOR);
      this.scrollPane.getViewport().setBackground(BACKGROUND_COLOR);
      // SIMPLE_SCROLL_MODE makes the viewport repaint its whole view on every scroll instead of
      // copying pixels already on screen.
      this.scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
      contentPane.add(this.scrollPane, TEXTS[5]);
      // The frame appears before any view has rendered, so pageImage is still null at this point.
      this.frame.setVisible(true);
   }

   /**
    * Draws the page at a 20-pixel offset, the same offset that setImage adds to the panel size and
    * that print uses; nothing is drawn before the first render.
    */
   private void paintImage(Graphics graphics) {
      if (this.pageImage != null) {
         graphics.drawImage(this.pageImage, 20, 20, null);
      }

   }

   /**
    * Draws the watermark text bold at 100 points in blue at 0.4 alpha, rotated by -0.3 radians
    * about (width, height), which is a centre point and not a size; the text starts half its width
    * to the left of that point.
    */
   private void paintWatermark(Graphics graphics, int width, int height) {
      String watermark = Messages.getText(TEXTS[6]);
      double angle = -0.3D;
      Graphics2D g2d = (Graphics2D)graphics;
      Font originalFont = g2d.getFont();
      Font font = originalFont.deriveFont(1, 100.0F);
      g2d.setFont(font);
      FontRenderContext context = g2d.getFontRenderContext();
      Rectangle2D bounds = font.getStringBounds(watermark, context);
      double width2 = bounds.getWidth();
      double height2 = bounds.getHeight();
      float x = (float)(-width2 / 2.0D);
      float y = (float)(height2 / 2.0D);
      // Rule 3 is SRC_OVER, blending the text over what is already painted; the composite and
      // colour stay set for later painting on this graphics, and only the font and transform are
      // put back.
      g2d.setComposite(AlphaComposite.getInstance(3, 0.4F));
      g2d.setColor(Color.BLUE);
      g2d.translate(width, height);
      g2d.rotate(angle);
      g2d.drawString(watermark, x, y);
      // Undoing the rotation before the translation, in reverse order, returns the transform to
      // where it started.
      g2d.rotate(-angle);
      g2d.translate(-width, -height);
      g2d.setFont(originalFont);
   }

   /**
    * A null image is ignored and the old page stays; for example, a 600x800 image gives a
    * preferred size of 620x820, matching the 20-pixel draw offset, and revalidate makes the scroll
    * pane pick up the new size.
    */
   private void setImage(BufferedImage image) {
      if (image != null) {
         this.pageImage = image;
         int width = 20 + image.getWidth();
         int height = 20 + image.getHeight();
         Dimension preferredSize = new Dimension(width, height);
         this.pagePanel.setPreferredSize(preferredSize);
         this.pagePanel.repaint();
         this.scrollPane.revalidate();
      }

   }

   /**
    * Shows the first view, creating its renderer once: ActualSizeRenderer when the model has three
    * or more labels, otherwise BarChartPlot. It then renders at the current zoom.
    */
   public void showPrimaryView() {
      String[] flags = ChartBase.getFlags();
      if (this.model != null) {
         try {
            // The navigator is reset and put in mode 0 before rendering, so a render that fails
            // still leaves it reset.
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.firstRenderer == null) {
               // Example: two labels make fewLabels true and start with BarChartPlot, while three
               // labels go straight to ActualSizeRenderer.
               boolean fewLabels = this.model.getLabels().size() < 3;
               if (!fewLabels) {
                  this.firstRenderer = new ActualSizeRenderer(this.model);
               } else {
                  this.firstRenderer = new BarChartPlot(this.model);
                  // without the shared flags the full renderer replaces it
                  if (flags == null) {
                     this.firstRenderer = new ActualSizeRenderer(this.model);
                  }
               }
            }

            // The current renderer is switched before rendering, so even after a failed render the
            // zoom field re-renders this view.
            this.currentRenderer = this.firstRenderer;
            BufferedImage image = this.firstRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Follows the same steps as showPrimaryView, with BubbleRenderer as the full renderer and
    * secondRenderer as the cache.
    */
   void showSecondaryView() {
      String[] flags = ChartBase.getFlags();
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.secondRenderer == null) {
               boolean fewLabels = this.model.getLabels().size() < 3;
               if (!fewLabels) {
                  this.secondRenderer = new BubbleRenderer(this.model);
               } else {
                  this.secondRenderer = new BarChartPlot(this.model);
                  // without the shared flags the full renderer replaces it
                  if (flags == null) {
                     this.secondRenderer = new BubbleRenderer(this.model);
                  }
               }
            }

            this.currentRenderer = this.secondRenderer;
            BufferedImage image = this.secondRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Follows the same steps as showPrimaryView with RingRenderer; other classes reach this private
    * method through the static showThirdView accessor.
    */
   private void showThirdView() {
      String[] flags = ChartBase.getFlags();
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.thirdRenderer == null) {
               boolean fewLabels = this.model.getLabels().size() < 3;
               if (!fewLabels) {
                  this.thirdRenderer = new RingRenderer(this.model);
               } else {
                  this.thirdRenderer = new BarChartPlot(this.model);
                  // without the shared flags the full renderer replaces it
                  if (flags == null) {
                     this.thirdRenderer = new RingRenderer(this.model);
                  }
               }
            }

            this.currentRenderer = this.thirdRenderer;
            BufferedImage image = this.thirdRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Uses SeriesLineChart whatever the label count, with no flags check.
    */
   public void showTextView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.textRenderer == null) {
               this.textRenderer = new SeriesLineChart(this.model);
            }

            this.currentRenderer = this.textRenderer;
            BufferedImage image = this.textRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Renders through a cached LineChartPlot; reached from outside through the static
    * showLayoutView accessor.
    */
   private void showLayoutView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.layoutRenderer == null) {
               this.layoutRenderer = new LineChartPlot(this.model);
            }

            this.currentRenderer = this.layoutRenderer;
            BufferedImage image = this.layoutRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Same steps as the other views with ScaleChart, but failures are reported under TEXTS[3]
    * instead of TEXTS[1].
    */
   public void showAnnotationView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.annotationRenderer == null) {
               this.annotationRenderer = new ScaleChart(this.model);
            }

            this.currentRenderer = this.annotationRenderer;
            BufferedImage image = this.annotationRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[3], e);
         }
      }

   }

   /**
    * Uses its own BarChartPlot, cached in outlineRenderer and separate from any BarChartPlot the
    * first three views hold.
    */
   public void showPaginatedView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.outlineRenderer == null) {
               this.outlineRenderer = new BarChartPlot(this.model);
            }

            this.currentRenderer = this.outlineRenderer;
            BufferedImage image = this.outlineRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Only this view and showSlideView put the navigator in mode 1; every other view uses mode 0.
    */
   private void showGridView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(1);
            if (this.gridRenderer == null) {
               this.gridRenderer = new StackedBarChart(this.model);
            }

            this.currentRenderer = this.gridRenderer;
            BufferedImage image = this.gridRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Renders through a cached StackedBarPlot with the navigator in mode 1.
    */
   public void showSlideView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(1);
            if (this.slideRenderer == null) {
               this.slideRenderer = new StackedBarPlot(this.model);
            }

            this.currentRenderer = this.slideRenderer;
            BufferedImage image = this.slideRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Caches its CumulativeBarPlot in paginatedRenderer and uses navigator mode 0.
    */
   private void showOutlineView() {
      if (this.model != null) {
         try {
            this.pageNavigator.reset();
            this.pageNavigator.setMode(0);
            if (this.paginatedRenderer == null) {
               this.paginatedRenderer = new CumulativeBarPlot(this.model);
            }

            this.currentRenderer = this.paginatedRenderer;
            BufferedImage image = this.paginatedRenderer.render(this.zoom);
            this.setImage(image);
         } catch (IllegalArgumentException e) {
            ;
         } catch (Exception e) {
            MessageDialogs.showError(TEXTS[1], e);
         }
      }

   }

   /**
    * Returns the page unchanged unless the preview dialog is visible; in that case it builds a new
    * ARGB image big enough for the page and the overlay drawn at the dialog bounds widened by one
    * pixel. Example: a 600x800 page and dialog bounds x 500..700, y 100..300 give a 701x800 image
    * with the overlay at (499, 99).
    */
   private BufferedImage renderPrintImage() {
      if (this.pageImage == null) {
         return null;
      } else {
         if (this.previewDialog != null && this.previewDialog.isVisible()) {
            int height = this.pageImage.getHeight();
            int width = this.pageImage.getWidth();
            Rectangle bounds = this.previewDialog.getBounds();
            int x = (int)(bounds.getMinX() - 1.0D);
            int y = (int)(bounds.getMinY() - 1.0D);
            int bottom = (int)(bounds.getMaxY() + 1.0D);
            int right = (int)(bounds.getMaxX() + 1.0D);
            width = Math.max(width, right);
            height = Math.max(height, bottom);
            BufferedImage printImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = printImage.createGraphics();
            g2d.drawImage(this.pageImage, 0, 0, null);
            g2d.drawImage(this.overlayImage, x, y, null);
            return printImage;
         }

         return this.pageImage;
      }
   }

   /**
    * Shows the page setup dialog and then the print dialog; pageDialog returns the same format
    * when cancelled, and the job prints, calling print below, only if the print dialog is
    * confirmed.
    */
   public void printDocument() throws PrinterException {
      PrinterJob job = PrinterJob.getPrinterJob();
      PageFormat pageFormat = job.defaultPage();
      pageFormat = job.pageDialog(pageFormat);
      job.setPrintable(this, pageFormat);
      if (job.printDialog()) {
         job.print();
      }

   }

   /**
    * Prints one page only: index 0 returns PAGE_EXISTS (0), and any later index or a missing page
    * image returns NO_SUCH_PAGE (1), which ends the job.
    */
   @Override
   public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
      if (this.pageImage != null && pageIndex <= 0) {
         // Moving the origin to the imageable area measures the 20-pixel offset from the printable
         // margin rather than the paper edge.
         int x = (int)Math.round(pageFormat.getImageableX());
         int y = (int)Math.round(pageFormat.getImageableY());
         graphics.translate(x, y);
         // Uses the composed image, so a visible preview's overlay is printed as well; it is drawn
         // at its pixel size without scaling to fit the page.
         BufferedImage image = this.renderPrintImage();
         graphics.drawImage(image, 20, 20, null);
         return 0;
      } else {
         return 1;
      }
   }

   /**
    * The static accessors below let other classes in the package read and set private state and
    * call private methods; they do no checks, and each setter returns the value it stored.
    */
   static JDialog getPreviewDialog(DisposableHostA host) {
      return host.previewDialog;
   }

   static void paintImage(DisposableHostA host, Graphics graphics) {
      host.paintImage(graphics);
   }

   static void paintWatermark(DisposableHostA host, Graphics graphics, int x, int y) {
      host.paintWatermark(graphics, x, y);
   }

   static BufferedImage getPageImage(DisposableHostA host) {
      return host.pageImage;
   }

   static BufferedImage renderPrintImage(DisposableHostA host) {
      return host.renderPrintImage();
   }

   static AppContext getContext(DisposableHostA host) {
      return host.context;
   }

   static JFrame getFrame(DisposableHostA host) {
      return host.frame;
   }

   static ReportRow getModel(DisposableHostA host) {
      return host.model;
   }

   /**
    * A dialog stored here affects renderPrintImage only while that dialog is visible.
    */
   static JDialog setPreviewDialog(DisposableHostA host, JDialog dialog) {
      host.previewDialog = dialog;
      return dialog;
   }

   static BufferedImage setOverlayImage(DisposableHostA host, BufferedImage image) {
      host.overlayImage = image;
      return image;
   }

   static double getZoom(DisposableHostA host) {
      return host.zoom;
   }

   static BufferedImage getOverlayImage(DisposableHostA host) {
      return host.overlayImage;
   }

   static void showThirdView(DisposableHostA host) {
      host.showThirdView();
   }

   static void showLayoutView(DisposableHostA host) {
      host.showLayoutView();
   }

   static void showGridView(DisposableHostA host) {
      host.showGridView();
   }

   static void showOutlineView(DisposableHostA host) {
      host.showOutlineView();
   }

   static JTextField getZoomField(DisposableHostA host) {
      return host.zoomField;
   }

   /**
    * Only stores the value; callers must render and call setImage themselves, as ZoomFieldListener
    * does.
    */
   static double setZoom(DisposableHostA host, double zoom) {
      host.zoom = zoom;
      return zoom;
   }

   static ChartBase getCurrentRenderer(DisposableHostA host) {
      return host.currentRenderer;
   }

   static void setImage(DisposableHostA host, BufferedImage image) {
      host.setImage(image);
   }

   static JScrollPane getScrollPane(DisposableHostA host) {
      return host.scrollPane;
   }
}
