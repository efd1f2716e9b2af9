/*
 * Draws a vertical bar chart of the report's last series with its labels sorted by that series in
 * ascending order, overlaid with a red line tracing the running share of the total. Bars are
 * placed through scaleToY against the value axis, while the cumulative line and the right-hand
 * colour axis use toPixelY, which maps a fraction 0..1 onto the same 350-pixel height from y=400
 * up to y=50. The static colorScale supplies five ticks at quarter steps for the right-hand axis,
 * with names taken from the static axisLabels array that decodeChunks fills in the static
 * initializer. The constructor computes slot and bar widths, sorts, then draws bars, line and the
 * three axes in that order.
 */
package app.ui;

import java.awt.Color;

public class CumulativeBarPlot extends ChartBase {
   private final ColumnLabels labels;
   private final ValueSeries valueAxis;
   /**
    * Shared by all instances and built by the first constructor call that finds it null.
    */
   private static ValueSeries colorScale;
   private double minValue;
   private double maxValue;
   private final int referenceY;
   private int slotWidth;
   private double barWidth;
   private int canvasWidth = 400;
   private static final int fontSize;
   private static final String[] axisLabels;

   public CumulativeBarPlot(ReportRow report) {
      if (colorScale == null) {
         colorScale = new ValueSeries(Messages.get(axisLabels[4]));
         colorScale.addEntry(axisLabels[1], 0.0D);
         colorScale.addEntry(axisLabels[3], 0.25D);
         colorScale.addEntry(axisLabels[2], 0.5D);
         colorScale.addEntry(axisLabels[0], 0.75D);
         colorScale.addEntry(axisLabels[5], 1.0D);
      }

      this.labels = new ColumnLabels(report.getLabels());
      this.valueAxis = report.getSeries();
      SeriesList seriesList = report.getColumns();
      // With no labels the slot width falls back to 40, which keeps the next branch from dividing
      // by zero.
      if (labels.size() == 0) {
         slotWidth = 40;
      } else {
         // Slots shrink so all labels fit in 640 pixels, capped at 40; 32 labels give 640/32 = 20.
         slotWidth = Math.min(40, 640 / labels.size());
      }
      // Bars are two pixels narrower than their slot and kept between 1 and 15; a 20-pixel slot
      // gives 15, a 5-pixel slot gives 3.
      barWidth = Math.max(1, Math.min(15, slotWidth - 2));
      // Width is a 30-pixel margin on each side plus one slot per label.
      canvasWidth = 2 * 30 + slotWidth * labels.size();
      this.minValue = this.valueAxis.getValue(0);
      this.maxValue = this.valueAxis.getValue(this.valueAxis.entryCount() - 1);
      if (this.valueAxis.isHighlighted()) {
         this.minValue = Math.log(this.minValue);
         this.maxValue = Math.log(this.maxValue);
      }

      // referenceY is the baseline the bars grow from, upward or downward.
      this.referenceY = this.scaleToY(this.valueAxis.getValue(report.getCount()));
      // Only the last series of the report is plotted; an empty series list gives index -1.
      int volumeIndex = seriesList.count() - 1;
      Series volumeSeries = new Series(seriesList.get(volumeIndex));
      Integer[] order = new Integer[this.labels.size()];
      double[] values = new double[this.labels.size()];

      // order starts as the identity permutation, so after sorting it tells which original label
      // each sorted position came from.
      for (int i = 0; i < values.length; i++) {
         order[i] = i;
         values[i] = volumeSeries.get(i);
      }

      // The same order array is then applied to both labels and series, which keeps each label
      // paired with its value after sorting.
      ParallelSorter.sortDoublesAscending(order.length, values, order);
      this.labels.reorder(order);
      volumeSeries.reorder(order);
      this.drawBarSegments(volumeSeries, Color.BLUE);
      this.drawCumulativeLine(volumeSeries, Color.RED);
      this.drawCategoryAxis();
      this.drawValueAxis();
      this.drawColorAxis();
   }

   private void drawCategoryAxis() {
      // The category axis reaches one slot past the last tick.
      int lastX = 2 * 30 + this.slotWidth * (this.labels.size() + 1);
      this.drawLine(2.0D, Color.BLACK, 2 * 30 - 5, this.referenceY, lastX, this.referenceY);

      for (int i = 0; i < this.labels.size(); i++) {
         // Tick i sits at the right end of slot i, which is also where bar i ends.
         int x = 2 * 30 + this.slotWidth * (i + 1);
         this.drawLine(1.0D, Color.BLACK, x, this.referenceY - 5, x, this.referenceY + 5);
         // Label text goes 20 pixels below the baseline and is rotated by -π/3 radians.
         this.drawText(this.labels.getLabel(i), 16 / 4, x, this.referenceY + 20, -Math.PI / 3);
      }

   }

   private void drawValueAxis() {
      this.drawLine(2.0D, Color.BLACK, 2 * 30, 405.0D, 2 * 30, 45.0D);

      for (int i = 0; i < this.valueAxis.entryCount(); i++) {
         int y = this.scaleToY(this.valueAxis.getValue(i));
         this.drawLine(1.0D, Color.BLACK, 2 * 30 - 5, y, 2 * 30 + 5, y);
         this.drawText(this.valueAxis.getName(i), 16 / 4, 2 * 30 - 10, y);
      }

   }

   private void drawColorAxis() {
      int barEndX = 2 * 30 + this.slotWidth * (this.labels.size() + 1);
      this.drawLine(2.0D, Color.BLACK, barEndX, 405.0D, barEndX, 45.0D);

      for (int i = 0; i < colorScale.entryCount(); i++) {
         // Colour-scale values are fractions, so they are placed with toPixelY rather than the
         // value-axis scaling.
         int yPos = this.toPixelY(colorScale.getValue(i));
         this.drawLine(1.0D, Color.BLACK, barEndX - 5, yPos, barEndX + 5, yPos);
         this.drawText(colorScale.getName(i), 16 * 3 / 8, barEndX + 10, yPos);
      }

   }

   private void drawBarSegments(Series s, Color c) {
      int xCenter = 2 * 30 + this.slotWidth;
      // Bar i spans from barWidth left of its tick up to the tick; barX then advances one slot per
      // label.
      int barX = (int) Math.round(xCenter - this.barWidth);

      for (int i = 0; i < this.labels.size(); i++) {
         try {
            int yVal = this.scaleToY(s.get(i));
            // Smaller y is higher on screen, so values above the baseline draw from yVal down to
            // referenceY.
            if (yVal < this.referenceY) {
               this.fillBar(c, (double) barX, yVal, this.barWidth, (double) (this.referenceY - yVal));
            } else {
               this.fillBar(c, (double) barX, this.referenceY, this.barWidth, (double) (yVal - this.referenceY));
            }
         } catch (Exception ignored) {
            // values that cannot be drawn are skipped
         }

         // The advance sits outside the try, so a skipped value leaves its slot empty instead of
         // shifting later bars.
         barX += this.slotWidth;
      }

   }

   private void drawCumulativeLine(Series s, Color c) {
      double total = 0.0D;

      for (int i = 0; i < this.labels.size(); i++) {
         total += s.get(i);
      }

      // A zero total would make every fraction a division by zero, so no line is drawn; this also
      // covers an empty label list before s.get(0) is reached.
      if (total != 0.0D) {
         int xPos = 2 * 30 + this.slotWidth;
         // The line starts at the first bar's tick; values 2, 3, 5 (total 10) give fractions 0.2,
         // 0.5, 1.0, i.e. y = 330, 225, 50.
         double cumSum = s.get(0);
         int yPos = this.toPixelY(cumSum / total);

         for (int i = 1; i < this.labels.size(); i++) {
            try {
               int nextX = xPos + this.slotWidth;
               cumSum += s.get(i);
               int nextY = this.toPixelY(cumSum / total);
               this.drawLine(3.0D, c, xPos, yPos, nextX, nextY);
               xPos = nextX;
               yPos = nextY;
            } catch (Exception ignored) {
               // values that cannot be drawn are skipped
            }
         }
      }

   }

   private int scaleToY(double value) {
      if (this.valueAxis.isHighlighted()) {
         value = Math.log(value);
      }

      // Larger values map to smaller y, the minimum to 400 and the maximum to 50; range 0..100 and
      // value 40 give 400 - 350*0.4 = 260.
      if (value <= this.minValue) {
         return 50 + 350;
      } else if (value >= this.maxValue) {
         return 50;
      } else {
         double proportion = (value - this.minValue) / (this.maxValue - this.minValue);
         return (int) Math.round((double) (50 + 350) - (double) 350 * proportion);
      }
   }

   private int toPixelY(double fraction) {
      return (int) Math.round((double) (50 + 350) - (double) 350 * fraction);
   }

   /**
    * Decodes the length-prefixed chunks of an encoded blob into {@code out},
    * starting at {@code index}; returns the next free index.
    */
   private static int decodeChunks(String blob, int firstLength, int key, String[] out, int index) {
      int length = blob.length();
      int chunkLength = firstLength;
      int pos = -1;
      while (true) {
         // An empty blob yields no entries and returns index unchanged.
         if (blob.isEmpty()) return index;
         pos++;
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            // Each character is XORed with key combined with a value from keyFor, whose position
            // count restarts at zero for each chunk.
            chars[j] = (char) (chars[j] ^ (key ^ keyFor(j)));
         }
         out[index++] = new String(chars).intern();
         pos += chunkLength;
         if (pos >= length) {
            return index;
         }
         // The character after a chunk holds the next chunk's length, and the pos++ at the loop
         // start steps past it.
         chunkLength = blob.charAt(pos);
      }
   }

   /**
    * Cycles through seven fixed values by position modulo 7.
    */
   private static int keyFor(int position) {
      switch (position % 7) {
         case 0:
            return 122;
         case 1:
            return 100;
         case 2:
            return 45;
         case 3:
            return 121;
         case 4:
            return 68;
         case 5:
            return 36;
         default:
            return 56;
      }
   }

   static {
      String[] decoded = new String[6];
      // The second call continues filling at the index the first call returned.
      int count = decodeChunks("", 3, 25, decoded, 0);
      decodeChunks("", 7, 65, decoded, count);
      axisLabels = decoded;
      fontSize = (int) Math.round(16.18);
   }
}
