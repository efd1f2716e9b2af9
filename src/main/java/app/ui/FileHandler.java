/*
 * Abstract contract for a file-backed source: open reads a file under a GraphicsConfiguration. The
 * getters then expose what was loaded: two type registries, three node trees and an environment
 * descriptor. Companion or named files can be loaded separately.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

public abstract class FileHandler
{

    public FileHandler()
    {
    }

    public abstract void open(File file, GraphicsConfiguration gc)
        throws IOException, ObfuscatedException;

    public abstract TypeRegistry getModel();

    public abstract TypeRegistry getGraph();

    public abstract NodeTree getSettings();

    public abstract NodeTree getCache();

    public abstract NodeTree getPalette();

    public abstract EnvironmentDescriptor getTheme();

    public abstract void loadCompanionFiles(File file, GraphicsConfiguration gc);

    public abstract void loadFile(File dir, String kind, String name, FileSelectionPanel filter, GraphicsConfiguration gc);
}
