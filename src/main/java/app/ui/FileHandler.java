package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

public abstract class FileHandler
{

    public FileHandler()
    {
    }

    public abstract void open(File file, GraphicsConfiguration graphicsconfiguration)
        throws IOException, ObfuscatedException;

    public abstract TypeRegistry getModel();

    public abstract TypeRegistry getGraph();

    public abstract NodeTree getSettings();

    public abstract NodeTree getCache();

    public abstract NodeTree getPalette();

    public abstract EnvironmentDescriptor getTheme();

    public abstract void loadCompanionFiles(File file, GraphicsConfiguration graphicsconfiguration);

    public abstract void loadFile(File file, String s, String s1, FileSelectionPanel fileselectionpanel, GraphicsConfiguration graphicsconfiguration);
}
