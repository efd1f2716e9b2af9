package app.ui;

/**
 * Attenuation curves selected by mode: quadratic, rational, or piecewise-linear knots.
 */
public class Curve {

    /** Source of the default threshold. */
    private final AppContext owner;
    /** The identity of the curve shape configured. */
    private int mode = -1;
    /**
     * We define a simple curve using only straight line segments above/to the-right of origin.
     * The knot lists keep track of the data-points which delineate where we change from one segment to the next.
     */
    private double[] knots;
    /** The distances between knots is defined to be the same for every segment, they always evenly spaced. */
    private double step;
    /** Keep track of the y values at each segment. */
    private double[] values;
    /** Record the rise as we move onward from each knot. */
    private double[] slopes;
    /** Values up to this are left unchanged by evaluate; negative until computed. */
    private double threshold = -1d;
    
    // Decodes the log message table.
    static {
    	String[] parts = new String[4];
    	int count = 0;
    	String encoded = "";
    	int len = encoded.length();
    	int pos = -1;
    	int seed = 123;
    	char width = '\u001a';
    	while (true) {
    		if (encoded.isEmpty()) break;
    		pos++;
    		String chunk = encoded.substring(pos, pos + width);
    		char[] chars = chunk.toCharArray();
    		int i = 0;
    		do {
    			chars[i] = (char) (chars[i] ^ (seed ^ (i % 7 == 0 ? 116 : i % 7 == 1 ? 121 : i % 7 == 2 ? 101 : i % 7 == 3 ? 14 : i % 7 == 4 ? 15 : i % 7 == 5 ? 117 : 71)));
    			i++;
    		} while (i < chars.length);
    		String value = new String(chars).intern();
    		parts[count++] = value;
    		pos += width;
    		if (pos < len) {
    			width = encoded.charAt(pos);
    			continue;
    		}
    		if (seed == 65)
    			break;
    		// Second table.
    		encoded = "";
    		len = encoded.length();
    		width = '\u0018';
    		pos = -1;
    		seed = 65;
    	}
    	messages = parts;
    }
    
    private static final String[] messages;

    public Curve(AppContext owner) {
        this.owner = owner;
    }

    /**Records identity of curve shape and pre-calculates useful data to match.*/
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 3: // Linear Knots
                int n = 11;
                this.step = 1d / (n-1);
                knots = new double[n];
                values = new double[n];
                for (int i = 0; i < n; i++) {
                    knots[i] = i * step;
                    values[i] = warp(knots[i]);
                }
                slopes = new double[values.length-1];
                for (int i = 0; i < slopes.length; i++) {
                    slopes[i] = values[i+1] - values[i];
                }
        }
    }

    private double warp(double x) {
        double asymp = -0.1d;
        return asymp * (1d - (1d - asymp) / (x - asymp));
    }
    
    /**
     * Applies the curve selected by mode to v1 at progress p.
     * When no curve applies, values above a cached threshold are compressed toward it by a power of 1 - p.
     */
    public double evaluate(double v1, double p) {
        if (p == 0d)
            return v1;
        if (p > 0.99d)
            return 0d;
        if (this.mode < 0) {
            this.setMode(3);
        }
        switch (mode) {
            case 1: // Quadratic Convex To Zero
                double tmp = 1d - p;
                return v1 * tmp * tmp;
            case 2:
                return v1 * (2d / (1d + p) - 1d);
            case 3:
                for (int i = 0; i < knots.length-1; i++) {
                    if (p < knots[i+1]) {
                        double result = values[i] + slopes[i] * (p - knots[i]) / step;
                        if (result > 1d) {
                            Log.logPair(messages[0], result);
                        }
                        return v1 * result;
                    }
                }
                Log.logPair(messages[1], p);
        }
        // Computed once and cached.
        if (this.threshold < 0d) {
            try {
                this.threshold = owner.getContextBinder().valueAt(0);
            } catch (Exception ignore) {
                threshold = TierTable.get(0);
            }
        }
        if (v1 <= this.threshold)
            return v1;
        return this.threshold * Math.pow((v1 / this.threshold), 1d - p);
    }

    /**
     * Apply the curve algorithm by multiplying initial value to the curve result.
     *  @param v1 Initial & desired value, results are always less.
     * @param p Percent/completion of transition.
     * @return The value the curve dictates.
     */
    public double scaleByCurve(double v1, double p) {
        return v1 * curveFactor(p);
    }

    /**
     * Apply the curve algorithm by dividing the initial value by the curve result.
     *  @param v1 Initial & desired value, results are always more.
     * @param p Percent/completion of transition.
     * @return The value the curve dictates.
     */
    public double divideByCurve(double v1, double p) {
        return v1 / curveFactor(p);
    }
    /**
     * The curve's factor at progress p: 1 at p = 0, 0 once p exceeds 0.99.
     */
    private double curveFactor(double p) {
        if (p == 0d)
            return 1d;
        if (p > 0.99d)
            return 0d;
        if (this.mode < 0) {
            this.setMode(3);
        }
        switch (mode) {
            case 1: // Quadratic Convex To Zero
                double tmp = 1d - p;
                return tmp * tmp;
            case 2: // Rational Convex To Zero
                return 2d / (1d + p) - 1d; // Falls from 1 at p = 0 toward 0 at p = 1.
            case 3: // Linear Knots
                for (int i = 0; i < knots.length-1; i++) {
                    if (p < knots[i+1]) {
                        double result = values[i] + slopes[i] * (p - knots[i]) / step;
                        if (result > 1d) {
                            Log.logPair(messages[2], result);
                        }
                        return result;
                    }
                }
                Log.logPair(messages[3], p);
        }
        return 1d - p;  // Linear fallback.
    }
}
