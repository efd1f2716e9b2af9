/*
 * Lazily loads icons through Messages.loadIcon and keeps each in a static field or array after the
 * first request. A static block builds the strings table of resource names once; the lettered
 * getters and the grouped getters read fixed indices of it. Several getters return the icon a
 * Report carries and fall back to a cached default. Grouped icons are picked by an enum ordinal or
 * an index. The role getters share one map keyed by role name.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class Icons {
  private static Icon iconA;
  private static Icon iconB;
  private static Icon iconC;
  private static Icon iconD;
  private static Icon iconE;
  private static Icon iconF;
  private static Icon iconG;
  private static Icon iconH;
  private static Icon iconI;
  private static Icon iconJ;
  private static Icon iconK;
  private static Icon iconL;
  private static Icon iconM;
  private static Icon iconN;
  private static Icon iconO;
  private static Icon iconP;
  private static Icon iconQ;
  private static Icon iconR;
  private static Icon iconS;
  private static Icon iconT;
  private static Icon iconU;
  private static Icon iconV;
  private static Icon iconW;
  private static Icon iconX;
  private static Icon iconY;
  private static Icon iconZ;
  private static Icon iconBigA;
  private static Icon iconBigB;
  private static Icon iconBigC;
  private static Icon iconBigD;
  private static Icon iconBigE;
  private static Icon iconBigF;
  private static Icon iconBigG;
  private static Icon iconBigH;
  private static Icon iconBigI;
  private static Icon itemIcons[];
  private static Icon sizeIcons[];
  private static Icon indexedIcons[];
  private static Icon sizedIcons[];
  private static final String strings[];

  public Icons() {
  }
  static {
     // 49 slots, one per resource name; the getters use indices 0 to 48.
     String as[] = new String[49];
     int count = 0;
     String s = "";
     int length = s.length();
     // Length of the first chunk of the first part; later chunk lengths are read from the text
     // itself.
     int chunkLength = '\013';
     // pos starts at -1 so the pre-increment lands on the first character; for later chunks the
     // same increment steps past the length character.
     int pos = -1;
     int key = 125;
     boolean lastPart = false;
     // the table is stored as length-prefixed chunks in two parts, each part xor-masked with its own key
     while (true) {
        // A part with no characters ends the loop at once, leaving the remaining slots of as null.
        if (s.isEmpty()) break;
        pos++;
        char[] ac = s.substring(pos, pos + chunkLength).toCharArray();
        int k = 0;
        do {
           int mask;
           switch (k % 7) {
              case 0:
                 mask = 20;
                 break;

              case 1:
                 mask = 70;
                 break;

              case 2:
                 mask = 102;
                 break;

              case 3:
                 mask = 37;
                 break;

              case 4:
                 mask = 111;
                 break;

              case 5:
                 mask = 13;
                 break;

              default:
                 mask = 100;
                 break;
           }
           // Each character is xored with key ^ mask, the mask repeating every seven positions and
           // the key fixed per part.
           ac[k] = (char) (ac[k] ^ (key ^ mask));
           k++;
        } while (k < ac.length);
        // Chunks fill as in the order they appear, so the getters' indices follow that order
        // across both parts.
        as[count++] = (new String(ac)).intern();
        // While text remains, the character just after this chunk gives the next chunk's length.
        if ((pos += chunkLength) < length) {
           chunkLength = s.charAt(pos);
           continue;
        }
        // After the second part the table is complete; otherwise the loop restarts on the second
        // part with its own first length and key.
        if (lastPart)
           break;
        s = "";
        length = s.length();
        chunkLength = '\016';
        pos = -1;
        key = 16;
        lastPart = true;
     }
     strings = as;
  }


  /**
   * Loads on first call; if loadIcon yields null the field stays null and the next call tries
   * again. The single-icon getters below work the same way, each with its own index.
   */
  public static Icon getIconA() {
     if (iconA == null)
        iconA = Messages.loadIcon(strings[27]);
     return iconA;
  }

  public static Icon getIconB() {
     if (iconB == null)
        iconB = Messages.loadIcon(strings[12]);
     return iconB;
  }

  public static Icon getIconC() {
     if (iconC == null)
        iconC = Messages.loadIcon(strings[21]);
     return iconC;
  }

  public static Icon getIconD() {
     if (iconD == null)
        iconD = Messages.loadIcon(strings[43]);
     return iconD;
  }

  public static Icon getIconE() {
     if (iconE == null)
        iconE = Messages.loadIcon(strings[3]);
     return iconE;
  }

  public static Icon getIconF() {
     if (iconF == null)
        iconF = Messages.loadIcon(strings[18]);
     return iconF;
  }

  public static Icon getIconG() {
     if (iconG == null)
        iconG = Messages.loadIcon(strings[36]);
     return iconG;
  }

  public static Icon getIconH() {
     if (iconH == null)
        iconH = Messages.loadIcon(strings[34]);
     return iconH;
  }

  public static Icon getIconI() {
     if (iconI == null)
        iconI = Messages.loadIcon(strings[31]);
     return iconI;
  }

  public static Icon getIconJ() {
     if (iconJ == null)
        iconJ = Messages.loadIcon(strings[32]);
     return iconJ;
  }

  /**
   * Both icons load together the first time, guarded only by iconK; true returns iconK and false
   * returns iconL.
   */
  public static Icon getStateIcon(boolean state) {
     if (iconK == null) {
        iconK = Messages.loadIcon(strings[39]);
        iconL = Messages.loadIcon(strings[16]);
     }
     if (state)
        return iconK;
     else
        return iconL;
  }

  public static Icon getIconM() {
     if (iconM == null)
        iconM = Messages.loadIcon(strings[45]);
     return iconM;
  }

  public static Icon getIconN() {
     if (iconN == null)
        iconN = Messages.loadIcon(strings[7]);
     return iconN;
  }

  public static Icon getIconO() {
     if (iconO == null)
        iconO = Messages.loadIcon(strings[37]);
     return iconO;
  }

  public static Icon getIconP() {
     if (iconP == null)
        iconP = Messages.loadIcon(strings[0]);
     return iconP;
  }

  public static Icon getIconQ() {
     if (iconQ == null)
        iconQ = Messages.loadIcon(strings[29]);
     return iconQ;
  }

  public static Icon getIconR() {
     if (iconR == null)
      iconR = Messages.loadIcon(strings[38]);
     return iconR;
  }

  public static Icon getIconS() {
     if (iconS == null)
      iconS = Messages.loadIcon(strings[13]);
     return iconS;
  }

  /**
   * An icon set on the Report wins; a null tool, or one without an icon, falls back to the shared
   * default.
   */
  public static Icon getItemIcon(Report tool)
  {
  	if( tool != null && tool.getIcon() != null) {
  		return tool.getIcon();
  	}
     if (iconU == null)
        iconU = Messages.loadIcon(strings[1]);
     return iconU;
  }

  /**
   * node is never read; apart from its own default icon this behaves like getItemIcon.
   */
  public static Icon getItemIconForMode(Report tool, CatalogItem node)
  {
  	if( tool != null && tool.getIcon() != null) {
  		return tool.getIcon();
  	}
     if (iconV == null)
      iconV = Messages.loadIcon(strings[14]);
     return iconV;
  }

  /**
   * tool must not be null, since hasTags is called on it before any check. Untagged tools get
   * getItemIcon; tagged ones get one of four icons chosen by the item's importance ordinal, so
   * only ordinals 0 to 3 work and a higher one throws ArrayIndexOutOfBoundsException.
   */
  public static Icon getItemStateIcon(Report tool, CatalogItem item)
  {
     if (!tool.hasTags())
        return getItemIcon(tool);
     if (itemIcons == null) {
        itemIcons = new Icon[4];
        itemIcons[0] = Messages.loadIcon(strings[35]);
        itemIcons[1] = Messages.loadIcon(strings[9]);
        itemIcons[2] = Messages.loadIcon(strings[41]);
        itemIcons[3] = Messages.loadIcon(strings[22]);
     }
     return itemIcons[item.getImportance().ordinal()];
  }

  /**
   * Same order as getItemIcon: the Report's own icon first, then a cached default.
   */
  public static Icon getItemFallbackIcon(Report tool)
  {
  	if(tool != null && tool.getIcon() != null) {
  		return tool.getIcon();
  	}
     if (iconW == null)
      iconW = Messages.loadIcon(strings[15]);
     return iconW;
  }

  public static Icon getItemAltIcon(Report tool)
  {
  	if(tool != null && tool.getIcon() != null) {
  		return tool.getIcon();
  	}
     if (iconX == null)
        iconX = Messages.loadIcon(strings[42]);
     return iconX;
  }

  public static Icon getIconY() {
     if (iconY == null)
      iconY = Messages.loadIcon(strings[33]);
     return iconY;
  }

  /**
   * While sizeIcons is null, iconZ is loaded first so it can serve as the default. Slot i is then
   * tried with the resource built from strings[46], then i, then strings[6]. The slot returned is
   * picked by the size's ordinal, so IconSize ordinals must lie in 0..3.
   */
  public static Icon getSizeIcon(IconSize size) {
     Messages messages[] = WindowUtils.getMessageList();
     if (iconZ == null)
        iconZ = Messages.loadIcon(strings[26]);
     Icon icon;
     if (sizeIcons == null) {
        sizeIcons = new Icon[4];
        Arrays.fill(sizeIcons, iconZ);
        for (int i = 0; i < sizeIcons.length; i++) {
           Icon icon1 = Messages.loadIcon((new StringBuilder(String.valueOf(strings[46]))).append(i).append(strings[6]).toString());
           if (messages != null)
              return icon1;
           // icons that fail to load keep the default
           if (icon1 != null)
              sizeIcons[i] = icon1;
           if (messages != null)
              break;
        }

     }
     icon = sizeIcons[size.ordinal()];
     return icon;
  }

  public static Icon getIconBigA() {
     if (iconBigA == null)
      iconBigA = Messages.loadIcon(strings[2]);
     return iconBigA;
  }

  public static Icon getIconBigB() {
     if (iconBigB == null)
      iconBigB = Messages.loadIcon(strings[10]);
     return iconBigB;
  }

  public static Icon getIconBigC() {
     if (iconBigC == null)
      iconBigC = Messages.loadIcon(strings[23]);
     return iconBigC;
  }

  public static Icon getIconBigD() {
     if (iconBigD == null)
        iconBigD = Messages.loadIcon(strings[5]);
     return iconBigD;
  }

  /**
   * Like getStateIcon: both load together, guarded by iconBigE alone.
   */
  public static Icon getBigStateIcon(boolean state) {
     if (iconBigE == null) {
      iconBigE = Messages.loadIcon(strings[47]);
      iconBigF = Messages.loadIcon(strings[28]);
     }
     if (state)
        return iconBigE;
     else
        return iconBigF;
  }

  public static Icon getIconBigG() {
     if (iconBigG == null)
      iconBigG = Messages.loadIcon(strings[24]);
     return iconBigG;
  }

  public static Icon getIconBigH() {
     if (iconBigH == null)
      iconBigH = Messages.loadIcon(strings[11]);
     return iconBigH;
  }

  public static Icon getIconBigI() {
     if (iconBigI == null)
      iconBigI = Messages.loadIcon(strings[25]);
     return iconBigI;
  }

  /**
   * i picks one of four icons loaded together on the first call; values outside 0..3 throw
   * ArrayIndexOutOfBoundsException.
   */
  public static Icon getIndexedIcon(int i)
  {
     if (indexedIcons == null) {
        indexedIcons = new Icon[4];
        indexedIcons[0] = Messages.loadIcon(strings[44]);
        indexedIcons[1] = Messages.loadIcon(strings[40]);
        indexedIcons[2] = Messages.loadIcon(strings[17]);
        indexedIcons[3] = Messages.loadIcon(strings[20]);
     }
     return indexedIcons[i];
  }

  /**
   * Unlike getSizeIcon there is no default: the array is built only once, so whatever loadIcon
   * returned for a slot is kept, null included.
   */
  public static Icon getSizedIcon(IconSize size) {
     if (sizedIcons == null) {
        sizedIcons = new Icon[4];
        sizedIcons[0] = Messages.loadIcon(strings[4]);
        sizedIcons[1] = Messages.loadIcon(strings[30]);
        sizedIcons[2] = Messages.loadIcon(strings[8]);
        sizedIcons[3] = Messages.loadIcon(strings[19]);
     }
     return sizedIcons[size.ordinal()];
  }

  public static Icon getIconT() {
     if (iconT == null)
      iconT = Messages.loadIcon(strings[48]);
     return iconT;
  }

  /**
   * One entry per role requested, including null entries for roles whose icon could not be loaded.
   */
  private static final Map<String, Icon> roleIcons = new HashMap<>();

  /** The icon of a role, loaded once from the resource {@code icons/<role>.png}; null when there is none. */
  private static Icon roleIcon(String role) {
     // containsKey rather than a null check, so a role whose load gave null is not loaded again on
     // later calls.
     if (!roleIcons.containsKey(role))
        roleIcons.put(role, Messages.loadIcon("icons/" + role + ".png"));
     return roleIcons.get(role);
  }

  /**
   * The role getters differ only in the role name they pass to roleIcon.
   */
  public static Icon getActiveIcon() {
     return roleIcon("active");
  }

  public static Icon getAssetIcon() {
     return roleIcon("asset");
  }

  public static Icon getColumnIcon() {
     return roleIcon("column");
  }

  public static Icon getContainerIcon() {
     return roleIcon("container");
  }

  public static Icon getDefaultIcon() {
     return roleIcon("default");
  }

  public static Icon getEmptyClassIcon() {
     return roleIcon("empty-class");
  }

  public static Icon getEmptyItemIcon() {
     return roleIcon("empty-item");
  }

  public static Icon getEmptyNodeIcon() {
     return roleIcon("empty-node");
  }

  public static Icon getExcludedIcon() {
     return roleIcon("excluded");
  }

  public static Icon getFormulaIcon() {
     return roleIcon("formula");
  }

  public static Icon getGroupIcon() {
     return roleIcon("group");
  }

  public static Icon getMemberIcon() {
     return roleIcon("member");
  }

  public static Icon getModelIcon() {
     return roleIcon("model");
  }

  public static Icon getNamedEntryIcon() {
     return roleIcon("named-entry");
  }

  public static Icon getPackageIcon() {
     return roleIcon("package");
  }

  public static Icon getPrimaryIcon() {
     return roleIcon("primary");
  }

  public static Icon getPrimaryQuaternaryIcon() {
     return roleIcon("primary-quaternary");
  }

  public static Icon getPrimarySecondaryIcon() {
     return roleIcon("primary-secondary");
  }

  public static Icon getPrimaryTertiaryIcon() {
     return roleIcon("primary-tertiary");
  }

  public static Icon getProjectIcon() {
     return roleIcon("project");
  }

  public static Icon getQuaternaryIcon() {
     return roleIcon("quaternary");
  }

  public static Icon getReferenceIcon() {
     return roleIcon("reference");
  }

  public static Icon getSecondaryIcon() {
     return roleIcon("secondary");
  }

  public static Icon getSectionIcon() {
     return roleIcon("section");
  }

  public static Icon getTertiaryIcon() {
     return roleIcon("tertiary");
  }
}
