/*
 * Abstract emitter. create maps format 2 to NodeEmitter and format 3 to TableEmitter, and returns
 * null for any other number. Callers attach labels or attributes to node paths, then flush or
 * render.
 */
package app.ui;

import java.util.List;

public abstract class Emitter {

    public static Emitter create(FanOutLogger sink, int format){
        if(format == 2) return new NodeEmitter(sink);
        if(format == 3) return new TableEmitter(sink);
        return null;
    }
    abstract int attachLabels(List<TreeNode3> nodes, KeyRowSet labels);
    abstract int attachAttributes(List<TreeNode3> nodes, LabelRegistry attributes);
   abstract void flush();

   abstract void render(LinkFormatter formatter);
}
