/*
 * Values a portfolio path against one Column and exposes the results through the Node4 getters,
 * both as whole-portfolio values and per Record. The constructor works out the rate, the scale,
 * the base amount (summed exposure times scale), a color level and a residual. When the amount is
 * positive it also allocates per-record arrays filled with those base values. The per-record
 * getters call ensureComputed, which fills the arrays the first time after construction or after
 * reset. Records index the arrays by getDepth().
 */
package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PositionValuation implements Node4 {

   private final AppContext graph;
   private final ClassNode ledger;
   private final Column basis;
   private final PathNode portfolio;
   private final ScaleFactor rate;
   private final double scale;
   private NumberValue baseAmount;
   private final ColorLevel scaling;
   private NumberValue residual;
   private ScaleFactor[] rates;
   private NumberValue[] amounts;
   private ColorLevel[] factors;
   private NumberValue[] residuals;
   private double[] totals;
   private boolean initialized = false;
   private boolean traceEnabled;
   private CellState tag;

   private static final String[] labels;

   // Decodes the label table used for trace output and descriptions.
   static {
      // Each segment of the encoded text is XORed with a key and a position-based mask cycling
      // through seven values. Segment lengths are read from the character after each segment. A
      // second encoded part with its own key is decoded after the first.
      String[] result = new String[17];
      int cursor = 0;
      String encoded = "";
      int encodedLen = encoded.length();
      char shift = 2;
      int offset = -1;
      int key = 57;
      boolean lastPart = false;
      while (true) {
         if (encoded.isEmpty()) break;
         offset += 1;
         char[] chars = encoded.substring(offset, offset + shift).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 70;
                  break;
               case 1:
                  mask = 77;
                  break;
               case 2:
                  mask = 37;
                  break;
               case 3:
                  mask = 47;
                  break;
               case 4:
                  mask = 89;
                  break;
               case 5:
                  mask = 94;
                  break;
               default:
                  mask = 2;
            }

            chars[i] = (char)(chars[i] ^ key ^ mask);
            i++;
         } while (i < chars.length);

         result[cursor++] = new String(chars).intern();
         offset += shift;
         if (offset < encodedLen) {
            shift = encoded.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         lastPart = true;
         encoded = "";
         encodedLen = encoded.length();
         shift = 3;
         offset = -1;
         key = 1;
      }

      labels = result;
   }

   /**
    * Returns null instead of throwing when either the path or the column is null.
    */
   public static PositionValuation create(PathNode port, Column key) {
      if (port == null) {
         return null;
      } else {
         return key == null ? null : new PositionValuation(port, key);
      }
   }

   private PositionValuation(PathNode portfolio, Column basis) {
      Messages[] scala = Item.getContext();
      this.initialized = false;
      this.portfolio = portfolio;
      this.basis = basis;
      this.graph = portfolio.getConfig().workspace;
      this.ledger = portfolio.getContext();
      List<Record> recs = this.graph.getCommandBinder().getRecords();
      this.rate = ScaleFactor.of(portfolio.getBound(-1));
      this.scale = portfolio.weightAt(basis, -1);
      // A missing or non-positive rate, a non-positive scale, or a non-positive amount each leave
      // zero values and level NONE. In those cases the per-record arrays stay null, so the
      // per-record getters fall back to the base values.
      if (this.rate != null && !(this.rate.getValue() <= 0.0)) {
         if (this.scale <= 0.0) {
            this.baseAmount = NumberValue.zero();
            this.scaling = ColorLevel.NONE;
            this.residual = NumberValue.zero();
         } else {
            // Example: summed exposure 200 and scale 0.5 give an amount of 100. With a rate of
            // 0.02, the residual is 100 × 0.02 = 2.0.
            double amt = this.sumExposure(basis) * this.scale;
            this.baseAmount = NumberValue.fromDouble(this.graph, amt);
            if (amt <= 0.0) {
               this.scaling = ColorLevel.NONE;
               this.residual = NumberValue.zero();
            } else {
               this.scaling = Limits.levelFor(amt, this.rate);
               // In primary mode the residual stays zero unless Item.getContext() returned
               // non-null; otherwise it is always amount × rate.
               if (this.graph.usesPrimaryMode()) {
                  this.residual = NumberValue.zero();
                  if (scala != null) {
                     this.residual = NumberValue.fromDouble(this.graph, amt * this.rate.getValue());
                  }
               } else {
                  this.residual = NumberValue.fromDouble(this.graph, amt * this.rate.getValue());
               }

               // The arrays are sized by the current record count and later indexed by getDepth(),
               // so each record's depth must be below that count.
               this.amounts = new NumberValue[recs.size()];
               Arrays.fill(this.amounts, this.baseAmount);
               this.rates = new ScaleFactor[recs.size()];
               Arrays.fill(this.rates, this.rate);
               this.factors = new ColorLevel[recs.size()];
               Arrays.fill(this.factors, this.scaling);
               this.residuals = new NumberValue[recs.size()];
               Arrays.fill(this.residuals, this.residual);
               this.totals = new double[recs.size()];
               Arrays.fill(this.totals, 0.0);
            }
         }
      } else {
         this.baseAmount = NumberValue.zero();
         this.scaling = ColorLevel.NONE;
         this.residual = NumberValue.zero();
      }
   }

   private double sumExposure(Column basis) {
      EntryTable cache = this.portfolio.getCache(this.graph);
      Collection<Item2> cons = this.portfolio.getConfig().getRelatedLinks();
      // The cache is refreshed for all related links before any entry is looked up with find.
      cache.refreshAll(cons, this.portfolio.getLookup());
      Messages[] scala = Item.getContext();
      NumberValue totalElem = NumberValue.zero();
      Iterator i = cons.iterator();

      nodes:
      while (true) {
         // hasNext is also reused below to hold an asset's exclusion flag, so it is read again at
         // the top of the outer loop after each link.
         boolean hasNext = i.hasNext();
         NumberValue resultElem;

         step:
         while (true) {
            if (hasNext) {
               Item2 node = (Item2)i.next();
               resultElem = node.getStyleValue(basis);
               // When Item.getContext() is non-null, the first link's own style value is returned
               // at once and no summing is done.
               if (scala != null) {
                  break;
               }

               // contrib stays this link's style value; each matching asset adds a share of it to
               // the running total.
               NumberValue contrib = resultElem;
               for (Asset inst : AssetRegistry.getFlat()) {
                  hasNext = inst.isExcluded();
                  if (scala != null) {
                     continue step;
                  }

                  if (hasNext && scala == null) {
                     // Excluded assets, and assets with no cache entry for this link, add nothing.
                     continue;
                  }

                  CellState sc = cache.find(node, inst);
                  if (sc == null && scala == null) {
                     continue;
                  }

                  int ratio = sc.getAmount(basis).getValue();
                  // The cached amount is read as a percentage. Example: a style value of 50 with a
                  // ratio of 40 adds 50 × 40 / 100 = 20.
                  double contribVal = contrib.getDoubleValue() * (double)ratio / 100.0;
                  totalElem = NumberValue.sum(this.graph, totalElem, NumberValue.fromDouble(this.graph, contribVal));
                  if (scala != null) {
                     break;
                  }
               }

               if (scala == null) {
                  continue nodes;
               }
            }

            // Once every link is processed, the running total becomes the result.
            resultElem = totalElem;
            break;
         }

         return resultElem.getDoubleValue();
      }
   }

   private void ensureComputed() {
      Messages[] scala = Item.getContext();
      if (!this.initialized) {
         // The flag is set before any work, so calls made while computing do not start the
         // computation again.
         this.initialized = true;
         this.traceEnabled = false;
         // Channel tasks are fired before the per-record estimates and weights are read.
         this.graph.fireChannelTasks();
         if (this.traceEnabled) {
            Log.logPair(labels[3], this);
            Log.logPair(labels[14], this.portfolio);
            Log.logPair(labels[5], (Object)labels[16]);
            Log.logPair(labels[9], this.rate);
            Log.logPair(labels[13], this.scale);
            Log.logPair(labels[8], this.baseAmount);
            Log.logPair(labels[12], Limits.levelFor(this.baseAmount.getDoubleValue(), this.rate));
         }

         for (Record rec : this.graph.getCommandBinder().getRecords()) {
            ScaleFactor r = ScaleFactor.of(this.portfolio.estimate(-1, rec));
            double w = this.portfolio.weightAtFor(this.basis, -1, rec);
            // Example: a base amount of 100 and a record weight of 0.25 give a record amount of
            // 25, and its level is taken against that record's own rate.
            double mAmount = this.baseAmount.getDoubleValue() * w;
            if (this.traceEnabled) {
               Log.logPair(labels[10], (Object)rec.getName());
               Log.logPair(labels[2], r);
               Log.logPair(labels[7], w);
               Log.logPair(labels[4], mAmount);
               Log.logPair(labels[1], Limits.levelFor(mAmount, r));
            }

            this.rates[rec.getDepth()] = r;
            this.amounts[rec.getDepth()] = NumberValue.fromDouble(this.graph, mAmount);
            this.factors[rec.getDepth()] = Limits.levelFor(mAmount, r);
            // The residual for each record is set to zero, replacing the constructor's fill with
            // the whole-portfolio residual.
            this.residuals[rec.getDepth()] = NumberValue.zero();
            // When Item.getContext() is non-null, only the first record is filled.
            if (scala != null) {
               break;
            }
         }

      }
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      // Joins the ledger name, the path and the column name between label strings and closes with
      // a brace.
      sb.append(labels[11]).append("").append(this.ledger.getName()).append(labels[6]).append(this.portfolio).append(labels[0]).append(this.basis.getName()).append('}');
      return sb.toString();
   }

   @Override
   public Item2 getLayer() {
      try {
         // Any exception from getLink is logged, and null is returned in its place.
         return this.portfolio.getLink();
      } catch (Exception ex) {
         Log.logException(ex);
         return null;
      }
   }

   @Override
   public Config getStyle() {
      // getStyle and getRole both return the path's step state, so that one value serves as both a
      // Config and an Asset.
      return this.portfolio.getStepState();
   }

   @Override
   public Asset getRole() {
      return this.portfolio.getStepState();
   }

   @Override
   public Chapter getMode() {
      return null;
   }

   @Override
   public Column getGroup() {
      return this.basis;
   }

   @Override
   public Mode2 getLayoutFor(Record rec) {
      return Mode2.NONE;
   }

   @Override
   public ScaleFactor getCost() {
      return this.rate;
   }

   @Override
   public ScaleFactor getCostFor(Record rec) {
      // Falls back to the whole-portfolio rate for the none record, or when the constructor left
      // the arrays unallocated.
      if (Record.isNone(rec) || this.rates == null) {
         return this.rate;
      } else {
         this.ensureComputed();
         return this.rates[rec.getDepth()];
      }
   }

   @Override
   public NumberValue getBounds() {
      return this.baseAmount;
   }

   @Override
   public NumberValue getBoundsFor(Record rec) {
      if (Record.isNone(rec) || this.amounts == null) {
         return this.baseAmount;
      } else {
         this.ensureComputed();
         return this.amounts[rec.getDepth()];
      }
   }

   @Override
   public ColorLevel getColor() {
      return this.scaling;
   }

   @Override
   public ColorLevel getColorFor(Record rec) {
      if (Record.isNone(rec) || this.factors == null) {
         return this.scaling;
      } else {
         this.ensureComputed();
         return this.factors[rec.getDepth()];
      }
   }

   @Override
   public NumberValue getSpan() {
      return this.residual;
   }

   @Override
   public NumberValue getSpanFor(Record rec) {
      if (Record.isNone(rec) || this.residuals == null) {
         return this.residual;
      } else {
         this.ensureComputed();
         return this.residuals[rec.getDepth()];
      }
   }

   @Override
   public Percent getDimension() {
      // The scale is turned into a whole percentage by truncation. Example: 0.256 × 100 = 25.6,
      // which gives 25.
      int pct = (int)(this.scale * 100.0);
      return Percent.of(pct);
   }

   @Override
   public CellValue getShape() {
      return CellValue.DEFAULT;
   }

   @Override
   public double weightFor(Record rec) {
      // The totals array is filled with zeros by the constructor and not changed elsewhere in this
      // class.
      if (this.totals == null) {
         return 0.0;
      }
      this.ensureComputed();
      return this.totals[rec.getDepth()];
   }

   @Override
   public int getPriority() {
      // The priority equals the number of records currently bound.
      return this.graph.getCommandBinder().getRecords().size();
   }

   @Override
   public CellState getTransform() {
      return this.tag;
   }

   @Override
   public void reset() {
      // Only clears the flag, so the next per-record query recomputes and overwrites the arrays
      // for every record.
      this.initialized = false;
   }

   @Override
   public void attach(TreeNode3 sc) {
   }

   @Override
   public List<TreeNode3> getChildren() {
      return Collections.<TreeNode3>emptyList();
   }

   public String describe() {
      ClassNode inst = this.portfolio.getContext();
      this.portfolio.getConfigAt(0);
      StringBuilder sb = new StringBuilder();
      sb.append(inst.getName());
      // The text is the class name followed by the path, then a label and the path's step state.
      this.portfolio.appendPathTo(sb);
      sb.append(labels[15]).append(this.portfolio.getStepState());
      return sb.toString();
   }

   public PathNode getPortfolio() {
      return this.portfolio;
   }

   public void setTag(CellState state) {
      this.tag = state;
   }
}
