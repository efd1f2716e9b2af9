package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class DocumentSaver {
   private static final String[] strings;

   static {
      String[] decoded = new String[43];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0004';
      int offset = -1;
      outer:
      while (true) {
         if (encoded.isEmpty()) { strings = decoded; break; }
         int key = 103;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyValue = key;
            int ready;
            if (charCount <= 1) {
               ready = 0;
            } else {
               ready = 1;
            }

            while (true) {
               if (ready != 0) {
                  if (limit <= index) {
                     String value = new String(buffer).intern();
                     switch (mode) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              break;
                           }

                           strings = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              continue outer;
                           }

                           encoded = "";
                           encodedLength = "".length();
                           chunkLength = '\u000e';
                           offset = -1;
                           break;
                     }

                     key = 91;
                     offset++;
                     chunk = encoded.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }

                  ready = 0;
                  continue;
               }

               int mixKey = keyValue;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char current = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 86;
                        break;
                     case 1:
                        salt = 114;
                        break;
                     case 2:
                        salt = 41;
                        break;
                     case 3:
                        salt = 10;
                        break;
                     case 4:
                        salt = 91;
                        break;
                     case 5:
                        salt = 65;
                        break;
                     default:
                        salt = 75;
                        break;
                  }

                  target[position] = (char)(current ^ (mixKey ^ salt));
                  index++;
                  if (keyValue != 0) {
                     ready = 1;
                     break;
                  }

                  mixKey = keyValue;
                  target = buffer;
                  position = keyValue;
               }
            }
         }
      }
   }

   public static void writeReport(XmlStreamWriter writer, AppContext context, boolean isFullReport) {
      int[] guardFlags = AppContext.getGuardFlags();
      if (isFullReport) {
         writer.startElement(strings[27]);
      }

      if (isFullReport && null != guardFlags) {
         writer.startElement(strings[16]);
      }

      if (!isFullReport) {
         writer.startElement(strings[16]);
      }

      writer.attribute("", isFullReport ? strings[5] : context.getIdentifier());
      writer.attribute(strings[3], Registry.getName());
      writer.attribute(strings[6], Registry.getVersion());
      writer.attribute(strings[9], BuildClock.buildDateText);
      writer.attribute(strings[33], Long.toString(Clock.now()));
      if (!isFullReport) {
         writer.text(context.getDescription());
         writer.element(strings[25], context.getSubtitle());
      }

      Edition.describe(writer);
      writer.simpleElement(strings[40], Messages.getText());
      writeEntries(writer, strings[8], Registry.getProperties());
      writeFiles(writer, strings[31], context.getEnvironment());
      DigestRegistry.write(writer);
      if (!isFullReport) {
         context.getProjectSettings().writeTo(writer);
      }

      writer.startElement(strings[37]);
      context.getLayout().save(writer);
      writer.endElement();
      context.writeTo(writer);
      context.getSelection().write(writer);
      writer.startElement(strings[30]);
      Iterator nodeIterator = context.getAllNodes().iterator();

      while (true) {
         if (nodeIterator.hasNext()) {
            GroupNode definition = (GroupNode)nodeIterator.next();
            definition.serialize(writer, isFullReport);
            if (null != guardFlags) {
               break;
            }

            if (null == guardFlags) {
               continue;
            }
         }

         writer.endElement();
         context.getEditHistory().writeXml(writer, isFullReport);
         context.getCommandBinder().write(writer, isFullReport);
         context.getMenuBuilder().writeTo(writer, isFullReport);
         break;
      }

      if (!isFullReport) {
         writeEntries(writer, strings[13], context.getListenerRegistry().getMap(strings[20]));
         writeEntries(writer, strings[22], context.getListenerRegistry().getMap(strings[41]));
         writeEntries(writer, strings[26], context.getListenerRegistry().getMap(strings[34]));
      }

      context.getPageRegistry().writeTo(writer, isFullReport);
      context.getScreenManager().save(writer, isFullReport);
      context.getStartupMonitor().writeTo(writer, isFullReport);
      context.getExportManager().writeActions(writer);
      context.getInspector().write(writer, isFullReport);
      context.getModelStore().applyConfig(writer, isFullReport);
      context.getDialogHost().writeItems(writer, isFullReport);
      context.getRenderQueue().apply(writer, isFullReport);
      context.getResultModel().write(writer, isFullReport);
      context.getUndoManager().write(writer, isFullReport);
      context.getLayoutEngine().write(writer, isFullReport);
      context.getRecentFiles().writeProperties(writer, isFullReport);
      context.getChannelState(Category2.LOG).save(writer);
      context.getChannelState(Category2.PHYS).save(writer);
      context.getChannelState(Category2.TEMPEST).save(writer);
      context.getResourceCache().save(writer);
      writeItems(writer, context, isFullReport);
      writeDetails(writer, context, isFullReport);
      Category2[] categories = Category2.values();
      int categoryCount = categories.length;

      for (int index = 0; index < categoryCount; index++) {
         Category2 category = categories[index];
         ReportExporter.exportSection(writer, context, category, isFullReport);
         if (null != guardFlags) {
            return;
         }
      }

      writer.closeAll();
   }

   private static void writeEntries(XmlStreamWriter writer, String elementName, Map<String, String> map) {
      int[] guardFlags = AppContext.getGuardFlags();
      if (!map.isEmpty()) {
         Iterator keyIterator = map.keySet().iterator();

         while (keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            String value = map.get(key);
            if (null != value && (!value.isEmpty() || null != guardFlags)) {
               writer.startElement(elementName);
               writer.attribute(strings[2], key);
               writer.text(value);
               writer.endElement();
               if (null != guardFlags) {
                  break;
               }
            }
         }
      }
   }

   private static void writeItems(XmlStreamWriter writer, AppContext context, boolean isFullReport) {
      try {
         int[] guardFlags = AppContext.getGuardFlags();
         Iterator resourceIterator = context.getResources().iterator();

         while (resourceIterator.hasNext()) {
            Report resource = (Report)resourceIterator.next();
            boolean hasElements = false;

            try {
               Iterator itemIterator = resource.getFlatItems().iterator();

               while (itemIterator.hasNext()) {
                  CatalogItem item = (CatalogItem)itemIterator.next();
                  TreeNode4 state = item.getBody();
                  if (null != state && (null != guardFlags || state.isEnabled())) {
                     if (!hasElements) {
                        writer.startElement(strings[21]);
                        writer.attribute(strings[17], resource.getName());
                        hasElements = true;
                     }

                     writer.startElement(strings[32]);
                     writer.attribute(strings[28], state.getTitle());
                     if (!isFullReport) {
                        writer.attribute(strings[10], state.getIdentifier());
                     }

                     writer.attribute(strings[12], state.getParent().getTitle());
                     // when the guard is set the option loop ends the item without closing it
                     itemBody:
                     {
                        if (!isFullReport) {
                           Map<String, String> options = state.getOptions();
                           Iterator optionIterator = options.keySet().iterator();

                           while (optionIterator.hasNext()) {
                              String key = (String)optionIterator.next();
                              writer.startElement(strings[35]);
                              writer.attribute(strings[42], key);
                              writer.attribute(strings[4], options.get(key));
                              writer.endElement();
                              if (null != guardFlags) {
                                 break itemBody;
                              }
                           }
                        }

                        writer.endElement();
                     }

                     if (null != guardFlags) {
                        break;
                     }
                  }
               }
            } catch (Exception e) {
               Log.logException(e);
            } finally {
               if (hasElements) {
                  writer.endElement(strings[14]);
               }
            }

            if (null != guardFlags) {
               return;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static void writeDetails(XmlStreamWriter writer, AppContext context, boolean isFullReport) {
      try {
         int[] guardFlags = AppContext.getGuardFlags();
         Iterator resourceIterator = context.getResources().iterator();

         while (resourceIterator.hasNext()) {
            Report resource = (Report)resourceIterator.next();
            boolean hasElements = false;

            try {
               Iterator itemIterator = resource.getOptionalItems().iterator();

               while (itemIterator.hasNext()) {
                  CatalogItem item = (CatalogItem)itemIterator.next();
                  if (null != guardFlags) {
                     break;
                  }

                  if (!hasElements) {
                     writer.startElement(strings[19]);
                     writer.attribute(strings[29], resource.getName());
                     hasElements = true;
                  }

                  writer.startElement(strings[38]);
                  writer.attribute(strings[28], item.getTitle());
                  if (!isFullReport) {
                     writer.attribute(strings[24], item.getIdentifier());
                  }

                  writer.attribute(strings[36], item.getStyle().toString());
                  writer.attribute(strings[0], TagEditor.getPreviousSiblingName(item));
                  writer.element(strings[11], TagEditor.formatTags(item));
                  writer.element(strings[1], TagEditor.formatModifiers(item));
                  writer.element(strings[7], TagEditor.formatKinds(item));
                  if (!isFullReport) {
                     writer.element(strings[23], item.getDescription());
                  }

                  writer.endElement();
                  if (null != guardFlags) {
                     break;
                  }
               }
            } catch (Exception e) {
               Log.logException(e);
            } finally {
               if (hasElements) {
                  writer.endElement(strings[18]);
               }
            }

            if (null != guardFlags) {
               return;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static void writeFiles(XmlStreamWriter writer, String elementName, EnvironmentDescriptor files) {
      try {
         int[] guardFlags = AppContext.getGuardFlags();
         if (null == files) {
            return;
         }

         Iterator fileIterator = files.getFiles().iterator();

         while (true) {
            if (fileIterator.hasNext()) {
               File file = (File)fileIterator.next();

               String absolutePath;
               try {
                  absolutePath = file.getCanonicalPath();
               } catch (IOException e) {
                  absolutePath = file.getAbsolutePath();
               }

               writer.startElement(elementName);
               writer.attribute(strings[24], file.getName());
               writer.attribute(strings[39], absolutePath);
               writer.attribute(strings[15], files.describe(file));
               writer.endElement();
               if (null == guardFlags) {
                  continue;
               }
            }

            return;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
