/*
 * Holds a component together with the minimum, maximum and current width and height copied out of
 * a SizeSpec, each pair kept as a two-element array, and prints them back by rebuilding a
 * SizeSpec.
 */
package app.ui;

import java.awt.Component;

public class ComponentBounds implements Cloneable {
    public Component component;
    
    public ComponentBounds(Component component, SizeSpec bounds) {
        super();
        // Index 0 of each array is the width and index 1 the height, and toString() relies on that
        // order.
        int[] mn = {bounds.minWidth, bounds.minHeight};
        int[] mx = {bounds.maxWidth, bounds.maxHeight};
        int[] szs = {bounds.width, bounds.height};
        this.minimums = mn;
        this.maximums = mx;
        this.sizes = szs;
        this.component = component;
    }

    @Override
    public String toString() {
        SizeSpec t = new SizeSpec(
            minimums[0],
            minimums[1],
            maximums[0],
            maximums[1],
            sizes[0],
            sizes[1]);
        // The SizeSpec is rebuilt in constructor argument order (minimums, maximums, sizes) so
        // that its own toString() formats the values.
        return "(" + t + separator + component;
    }

    public int[] minimums; public int[] maximums; public int[] sizes;
    
    private static final String separator;
    
    static {
        char[] cs = "".toCharArray();
        int k = 0;
        if (cs.length > 0) do {
            // Each char is XORed with 92 combined with one of seven fixed values, chosen by k % 7.
            cs[k] = (char) (cs[k] ^ (92 ^ ((k % 7) == 0 ? 98 : (k % 7) == 1 ? 46 : (k % 7) == 2 ? 67 : (k % 7) == 3 ? 127 : (k % 7) == 4 ? 125 : (k % 7) == 5 ? 9 : 7)));
            k++;
        } while (k < cs.length);
        separator = new String(cs).intern();
    }

}
