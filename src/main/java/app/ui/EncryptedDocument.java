package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EncryptedDocument extends PromptHandler {
  private final File file;

  private EncryptedFile encryptedFile;

  private final char[] password;

  private static final String[] STRINGS;

  // Builds the string table from two packed, masked sources of length-prefixed chunks.
  static {
    String[] table = new String[27];
    int count = 0;
    String packed = "";
    int chunkLength = '\t';
    int pos = 0;
    while (true) {
      if (packed.isEmpty()) break;
      table[count++] = unmask(packed.substring(pos, pos + chunkLength), 70);
      pos += chunkLength;
      if (pos >= packed.length())
        break;
      chunkLength = packed.charAt(pos);
      pos++;
    }
    packed = "";
    chunkLength = '\u0006';
    pos = 0;
    while (true) {
      if (packed.isEmpty()) break;
      table[count++] = unmask(packed.substring(pos, pos + chunkLength), 108);
      pos += chunkLength;
      if (pos >= packed.length())
        break;
      chunkLength = packed.charAt(pos);
      pos++;
    }
    STRINGS = table;
  }

  private static String unmask(String chunk, int seed) {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 50;
          break;
        case 4:
          key = 12;
          break;
        case 5:
          key = 74;
          break;
        default:
          key = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    } while (++i < chars.length);
    return new String(chars).intern();
  }

  public EncryptedDocument(File file) {
    this(file, null);
  }

  public EncryptedDocument(File file, char[] password) {
    this.file = file;
    this.password = password;
  }

  public static PromptHandler fromPath(String nodeId) {
    String filePath = PreferenceStore2.getNodeString(nodeId, STRINGS[5], null);
    if (filePath == null)
      return null;
    return new EncryptedDocument(new File(filePath));
  }

  @Override
  public void setMessage(String nodeId) {
    PreferenceStore2.putNodeString(nodeId, STRINGS[24], STRINGS[13]);
    PreferenceStore2.putNodeString(nodeId, STRINGS[5], toString());
  }

  @Override
  public boolean confirm(AppContext ctx, boolean fromLog, GraphicsConfiguration gc) throws ConnectionException {
    try {
      AppLogger.logFormat(LogLevel.INFO, STRINGS[0], new Object[] { this.file.getAbsolutePath() });
      if (this.file.getName().toLowerCase()
        .endsWith(STRINGS[18])) {
        JsonNode json = DocumentParser.parse(this.file);
        ctx.setBusy(true);
        ctx.setProductName(STRINGS[8]);
        ctx.setProductVersion(this.file.getName());
        ConfigImporter.importConfig(ctx, json);
        ctx.setBusy(false);
        return true;
      }
      if (this.encryptedFile == null)
        this.encryptedFile = new EncryptedFile(this.file, this.password, 0);
      InputStream in = this.encryptedFile.openInput(gc);
      XmlNode root = XmlReader.read(this.file.getName(), in);
      in.close();
      ctx.setBusy(true);
      ProjectXmlReader.readProject(root, ctx);
      ctx.setBusy(false);
      ctx.setReadOnly(isReady());
      return true;
    } catch (IOException ex) {
      MessageDialogs.showException(gc, this.file.getName(), ex);
    } catch (ConfigException ex) {
      MessageDialogs.showError(gc, this.file.getName(), (Throwable) new DetailedException());
    } catch (CredentialException ex) {
      MessageDialogs.showException(gc, this.file.getName(), ex);
      throw new ConnectionException();
    } catch (CancelledException ex) {
      MessageDialogs.showInfo(gc, this.file.getName(), Messages.getMessage(STRINGS[1]));
      throw new ConnectionException();
    } catch (ObfuscatedException ex) {
      MessageDialogs.showException(gc, this.file.getName(), ex);
    } catch (Exception ex) {
      MessageDialogs.showError(gc, this.file.getName(), (Throwable) ex);
    }
    return false;
  }

  @Override
  public boolean check(AppContext ctx, GraphicsConfiguration gc) {
    ModeGuard.verify(ctx.getModeState().getModeCode(), this.file);
    if (this.encryptedFile == null)
      if (this.password == null) {
        KeyMaterial km = new KeyMaterial();
        this.encryptedFile = new EncryptedFile(this.file, km, 0);
      } else {
        this.encryptedFile = new EncryptedFile(this.file, this.password, 0);
      }
    XmlStreamWriter xml = null;
    String fileName = STRINGS[25];
    try {
      fileName = this.encryptedFile.getName();
      OutputStream os = this.encryptedFile.openOutput(gc);
      xml = new XmlStreamWriter(os, STRINGS[4], ctx);
      DocumentSaver.writeReport(xml, ctx, false);
      return true;
    } catch (CancelledException ex) {
      return false;
    } catch (IOException e) {
      MessageDialogs.showException(gc, fileName, e);
      return false;
    } catch (Exception ex) {
      MessageDialogs.showError(gc, fileName, (Throwable) ex);
      return false;
    } finally {
      if (xml != null)
        xml.close();
    }
  }

  void exportTo(AppContext data) {
    XmlStreamWriter xml = null;
    try {
      xml = new XmlStreamWriter(this.file, STRINGS[7], data);
      DocumentSaver.writeReport(xml, data, true);
    } catch (Exception ex) {
      MessageDialogs.showException(data, this.file.getName(), ex);
    } finally {
      if (xml != null)
        xml.close();
    }
  }

  @Override
  public String getText() {
    if (this.file == null)
      return null;
    if (!this.file.exists())
      return null;
    if (Edition.isUnverified())
      return null;
    File sidecar = getSidecarFile();
    if (!sidecar.exists())
      return null;
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sidecar), StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      sb.append('\'').append(this.file.getName()).append("")
          .append(" ").append(Messages.getMessage(STRINGS[6])).append(STRINGS[2]);
      String line;
      while ((line = reader.readLine()) != null)
        sb.append(line).append("\n");
      reader.close();
      return sb.toString();
    } catch (IOException ex) {
      AppLogger.logThrowable(ex);
      return null;
    }
  }

  @Override
  public void onAccept(GraphicsConfiguration gc) {
    try {
      File sidecar = getSidecarFile();
      PrintWriter writer = new PrintWriter(sidecar, STRINGS[7]);
      String property = System.getProperty(STRINGS[10], STRINGS[20]);
      writer.printf(STRINGS[16], new Object[] { property, Long.valueOf(System.currentTimeMillis()) });
      writer.close();
    } catch (Exception ex) {
      AppLogger.logThrowable(ex);
    }
  }

  @Override
  public void onCancel(GraphicsConfiguration gc) {
    try {
      File sidecar = getSidecarFile();
      sidecar.delete();
    } catch (Exception ex) {
      AppLogger.logThrowable(ex);
    }
  }

  private File getSidecarFile() {
    String name = this.file.getName();
    if (name.endsWith(STRINGS[3]))
      name = name.substring(0, name.length() - 4);
    name = name + STRINGS[22];
    return new File(this.file.getParentFile(), name);
  }

  @Override
  public String getTitle() {
    return this.file.getName();
  }

  @Override
  public boolean isReady() {
    return (this.encryptedFile != null && this.encryptedFile.isEncrypted());
  }

  @Override
  public String toString() {
    try {
      return this.file.getCanonicalPath();
    } catch (Exception ex) {
      AppLogger.logThrowable(ex);
      return "";
    }
  }

  public static EncryptedDocument showOpenDialog(final JFrame parent, FileChooserDialog dialog) {
    dialog.clearFilters();
    ConfigWriter.setup(dialog, 
        Messages.getMessage(STRINGS[23]), 
        STRINGS[5]);
    dialog.setDialogTitle(String.format(STRINGS[19], new Object[] { 
            Messages.getMessage(STRINGS[15]), Messages.getMessage(STRINGS[5]) }));
    int res = dialog.showOpenDialog(parent);
    if (res != JFileChooser.APPROVE_OPTION)
      return null;
    File f = dialog.getSelectedFile();
    if (f == null || !f.exists())
      return null;
    return new EncryptedDocument(f);
  }

  public static EncryptedDocument showSaveDialog(final JFrame parent, FileChooserDialog dialog) {
    dialog.clearFilters();
    ConfigWriter.setup(dialog, 
        Messages.getMessage(STRINGS[26]), 
        STRINGS[11]);
    String title = String.format(STRINGS[14], new Object[] { 
          Messages.getMessage(STRINGS[23]), Messages.getMessage(STRINGS[12]) });
    dialog.setDialogTitle(title);
    while (true) {
      int res = dialog.showSaveDialog(parent);
      if (res != JFileChooser.APPROVE_OPTION)
        return null;
      File f = dialog.getSelectedFile();
      if (f == null)
        return null;
      f = ensureExtension(f);
      if (!f.exists())
        return new EncryptedDocument(f);
      String msg = Messages.format(STRINGS[9], new Object[] { f.getName() });
      int decide = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (decide == JOptionPane.YES_OPTION)
        return new EncryptedDocument(f);
      if (decide != JOptionPane.NO_OPTION)
        return null;
    } 
  }

  private static File ensureExtension(File f) {
    try {
      String name = f.getName().toLowerCase();
      if (name.endsWith(STRINGS[17]))
        return f;
      if (name.endsWith(STRINGS[21]))
        return f;
      return new File(f.getParentFile(), f.getName() + STRINGS[3]);
    } catch (Exception ex) {
      Log.logException(ex);
      return f;
    } 
  }

  public File getFile() {
    return this.file;
  }

  public String getBaseName() {
    String name = this.file.getName();
    try {
      int p = name.lastIndexOf('.');
      return name.substring(0, p);
    } catch (Exception ex) {
      return name;
    } 
  }
}
