package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

class ProfileFlags {
   boolean enabled;
   boolean active;
   boolean invalid;
   final Map<String, Boolean> settings = new HashMap<>();
   private final String name;
   private static final String[] strings;

   private ProfileFlags(AppContext project, String name) {
      this.name = name;
      this.enabled = true;
      this.active = true;
      this.invalid = false;
      this.initialize(project);
   }

   ProfileFlags(AppContext project, String name, String flags) {
      this.name = name;
      this.initialize(project);
      this.enabled = Profiles.flagAt(flags, 0);
      this.active = Profiles.flagAt(flags, 1);
      this.checkSettings(name);
   }

   private void initialize(AppContext project) {
      this.setEnabled(this.loadEnabled(project, this.name));
      this.settings.put(strings[23], this.readSetting(strings[23]));
      this.settings.put(strings[26], this.readSetting(strings[26]));
      this.settings.put(strings[27], this.readSetting(strings[27]));
   }

   private boolean loadEnabled(AppContext project, String name) {
      try {
         String key = name + strings[25];
         return Messages.get(key) != null ? Messages.getBoolean(key) : Profiles.isEnabled(project.getDirtyTracker(), name);
      } catch (Exception e) {
         return true;
      }
   }

   private boolean readSetting(String key) {
      String paletteKey = this.name + strings[20] + key;
      if (Messages.get(paletteKey) != null) {
         return this.logValue(strings[28], key, Messages.getBoolean(paletteKey));
      } else {
         paletteKey = this.name + strings[13];
         return Messages.get(paletteKey) != null ? this.logValue(strings[44], key, Messages.getBoolean(paletteKey)) : false;
      }
   }

   private boolean logValue(String source, String key, boolean value) {
      Log.logFormat(strings[11], source, this.name, key, value);
      return value;
   }

   private void checkSettings(String name) {
      if (name.startsWith(strings[9]) && this.isSettingEnabled(strings[23])) {
         Log.logPair(strings[2], (Object) strings[31]);
      }

      if (name.startsWith(strings[22]) && this.isSettingEnabled(strings[27])) {
         Log.logPair(strings[2], (Object) strings[29]);
      }

      if (name.startsWith(strings[4]) && this.isSettingEnabled(strings[23])) {
         Log.logPair(strings[2], (Object) strings[16]);
      }

      if (name.startsWith(strings[4]) && this.isSettingEnabled(strings[27])) {
         Log.logPair(strings[2], (Object) strings[21]);
      }

      if (name.startsWith(strings[30]) && !this.isSettingEnabled(strings[23])) {
         Log.logPair(strings[2], (Object) strings[12]);
      }

      if (name.startsWith(strings[38]) && this.isSettingEnabled(strings[26])) {
         Log.logPair(strings[2], (Object) strings[17]);
      }

      if (name.startsWith(strings[38]) && this.isSettingEnabled(strings[27])) {
         Log.logPair(strings[2], (Object) strings[10]);
      }

      if (name.startsWith(strings[37]) && this.isSettingEnabled(strings[23])) {
         Log.logPair(strings[2], (Object) strings[34]);
      }

      if (name.startsWith(strings[39]) && !this.isSettingEnabled(strings[26])) {
         Log.logPair(strings[2], (Object) strings[6]);
      }

      if (name.startsWith(strings[39]) && this.isSettingEnabled(strings[27])) {
         Log.logPair(strings[2], (Object) strings[24]);
      }

   }

   public String encodeFlags() {
      String encoded = "" + (this.enabled ? 't' : 'f');
      encoded += this.active ? 't' : 'f';
      return encoded;
   }

   @Override
   public String toString() {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      Iterator iterator = Setting.names().iterator();
      while (iterator.hasNext()) {
         String settingName = (String) iterator.next();
         Log.logPair(strings[3], (Object) settingName);
         if (sharedKeys == null) {
            break;
         }
      }

      StringBuilder builder = new StringBuilder();
      builder.append(String.format(strings[15], this.enabled));
      builder.append(String.format(strings[43], this.active));
      builder.append(String.format(strings[41], this.isSettingEnabled(Setting.SECONDARY.getKey())));
      builder.append(String.format(strings[19], this.isSettingEnabled(strings[7])));
      builder.append(String.format(strings[14], this.isSettingEnabled(Setting.PRIMARY.getKey())));
      return builder.toString();
   }

   public boolean getEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean getActive() {
      return this.active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   private boolean isSettingEnabled(String key) {
      Boolean value = this.settings.get(key);
      return this.logValue(strings[35], key, value != null && value);
   }

   public void setSetting(String key, boolean value) {
      String[] sharedKeys = CatalogItem.getSharedKeys();
      if (value) {
         this.settings.put(key, true);
         if (sharedKeys == null) {
            this.settings.remove(key);
         }
      } else {
         this.settings.remove(key);
      }

      if (this.name.startsWith(strings[5]) && this.isSettingEnabled(strings[1])) {
         Log.logPair(strings[36], (Object) strings[45]);
      }

      if (this.name.startsWith(strings[42]) && this.isSettingEnabled(strings[32])) {
         Log.logPair(strings[8], (Object) strings[33]);
      }

      if (this.name.startsWith(strings[0]) && this.isSettingEnabled(strings[23])) {
         Log.logPair(strings[2], (Object) strings[40]);
      }

      if (this.name.startsWith(strings[4]) && this.isSettingEnabled(strings[27])) {
         Log.logPair(strings[2], (Object) strings[18]);
      }

   }

   public int getStatus() {
      return this.invalid?-2:0;
   }

   static boolean hasSetting(ProfileFlags flags, String key) {
      return flags.isSettingEnabled(key);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         ProfileFlags flags = (ProfileFlags) other;
         return this.enabled == flags.enabled && this.active == flags.active && this.invalid == flags.invalid && Objects.equals(this.settings, flags.settings);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(new Object[]{this.enabled, this.active, this.invalid, this.settings});
   }

   static {
      // Decodes the string table used by this class.
      String[] decoded = new String[46];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0003';
      int position = -1;
      int seed = 91;
      boolean lastPart = false;

      while (true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 102;
               break;
            case 4:
               key = 63;
               break;
            case 5:
               key = 27;
               break;
            default:
               key = 71;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += segmentLength) < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         segmentLength = '\u000b';
         position = -1;
         seed = 99;
         lastPart = true;
      }

      strings = decoded;
   }
}
