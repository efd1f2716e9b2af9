package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class MergeAction extends AbstractAction implements Callback {
    MergeAction(MainWindow2 owner) {
        this.owner = owner;
        Messages.register(this, MergeAction.labels[4]);

        setEnabled(!MainWindow2.isReadOnly(this.owner));
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        boolean again = TreeEntry.isInteractive();
        int limit = Messages.getInt(MergeAction.labels[2]);
        if (limit >= 0 && MainWindow2.getProject(owner).getItemCount() >= limit) {
            return;
        }

        this.selected = new HashSet<Item2>();
        Iterator<?> nodes = MainWindow2.getSelectedItems(owner).iterator();
        while (true) {
            if (nodes.hasNext()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.next();
                Object content = node.getUserObject();
                this.selected.addAll(MainWindow2.collectItemsOf(owner, content));

                if (again) {
                    continue;
                }

                break;
            }

            if (this.selected.size() < 2) {
                return;
            }

            this.target = findTarget(this.selected);
            break;
        }

        if (this.target == null) {
            return;
        }

        this.merged = new Item2(this.target);

        for (Item2 item : this.selected) {
            if (item == this.target && again) {
                continue;
            }

            String[] keys = MergeAction.labels;
            for (LabelRecord key : item.getMetadata().getEntries()) {
                this.merged.getMetadata().add(key);

                if (!again) {
                    break;
                }
            }

            this.merged.addLinks(item.getLinkSet().getItems());
            this.merged.copyFlagsFrom(item);
            mergeMaps(this.merged, keys[0], item);
            mergeMaps(this.merged, keys[3], item);
            mergeMaps(this.merged, keys[1], item);

            String comment = TextUtil.join(this.merged.getComment(), item.getComment());
            if (comment != null) {
                this.merged.setComment(comment);
            }

            for (Map.Entry<Item2, NodeRef> candidate : item.getOutgoingLinks().entrySet()) {
                Item2 origin = candidate.getKey();
                NodeRef link = candidate.getValue();

                NodeRef clone = new NodeRef(origin, this.merged, link);
                origin.linkTo(this.merged, clone);

                if (again) {
                    continue;
                }

                break;
            }

            for (Map.Entry<Item2, NodeRef> candidate : item.getIncomingLinks().entrySet()) {
                NodeRef link = candidate.getValue();

                NodeRef clone = new NodeRef(this.merged, link.getSecond(), link);
                this.merged.linkTo(link.getSecond(), clone);

                if (!again) {
                    break;
                }
            }

            if (again) {
                continue;
            }

            break;
        }

        for (Column entry : CommandRegistry.getEntries()) {
            mergeTypeRefs(entry);

            if (!again) {
                break;
            }
        }

        for (Mode2 key : MainWindow2.getSession(owner).getCatalog().getItems()) {
            mergeFieldRefs(key);

            if (!again) {
                break;
            }
        }

        for (Record rule : MainWindow2.getSession(owner).getCommandBinder().getRecords()) {
            mergeMethodRefs(rule);

            if (!again) {
                return;
            }
        }

        new NewItemDialog(this.merged, this, MainWindow2.getTitle(owner), MainWindow2.getFrame(owner).getGraphicsConfiguration());
        owner.markChanged();
    }


    @Override
    public void onResult(int choice) {
        boolean ready = TreeEntry.isHeadless();
        if (choice == 1) {
            return;
        }

        Item2 mergedItem = this.merged;
        Item2 targetItem = this.target;

        if (mergedItem.getName() == null || mergedItem.getName().isEmpty()) {
            return;
        }

        DefaultMutableTreeNode parentNode = MainWindow2.getTree(owner).findNode(targetItem.getOwnerOrNode());
        int index = parentNode.getIndex(MainWindow2.getTree(owner).findNode(targetItem));
        DefaultMutableTreeNode mergedNode = new DefaultMutableTreeNode(mergedItem);
        MainWindow2.getTreeModel(owner).insertNodeInto(mergedNode, parentNode, index + 1);

        owner.markChanged();
        MainWindow2.getTree(owner).clearSelection();

        for (Item2 node : this.selected) {
            MainWindow2.getTree(owner).scrollToNode(node);

            if (ready) {
                break;
            }
        }
    }


    private void mergeMaps(Item2 node, String key, Item2 item) {
        boolean ready = TreeEntry.isHeadless();
        Map<String, String> v = node.getAttributes().section(key);
        Map<String, String> w = item.getAttributes().section(key);
        Set<String> union = new HashSet<String>();
        union.addAll(v.keySet());
        union.addAll(w.keySet());

        for (String member : union) {
            String joined = TextUtil.join(w.get(member), v.get(member));
            if (joined != null) {
                v.put(member, joined);
            }

            if (ready) {
                break;
            }
        }
    }


    private Item2 findTarget(Set<Item2> set) {

        boolean defer = TreeEntry.isHeadless();
        for (Item2 node : MainWindow2.getProject(owner).getAllItems()) {
            if (set.contains(node)) {
                return node;
            }

            if (defer) {
                break;
            }
        }

        return null;
    }


    private void mergeTypeRefs(Column ctx) {
        NumberValue v = null;
        Set<ModuleItem> set = new HashSet<ModuleItem>();
        boolean defer = TreeEntry.isHeadless();
        StringBuilder combined = new StringBuilder();

        Iterator<Item2> candidates = selected.iterator();
        Extension item;
        while (true) {
            if (candidates.hasNext()) {
                Extension found = candidates.next().getStyle(ctx);
                item = found;
                if (defer) {
                    break;
                }

                if (item == null && !defer) {
                    continue;
                }

                v = NumberValue.sum(MainWindow2.getSession(owner), v, found.getEffectiveValue());

                set.addAll(found.getModifiers());

                String desc = found.getDescription();
                if (desc != null && !desc.isEmpty()) {
                    if (combined.length() > 0) {
                        combined.append('\n').append('\n');
                    }
                    combined.append(desc);
                }

                if (!defer) {
                    continue;
                }
            }

            if (v == null) {
                return;
            }

            item = new Extension(MainWindow2.getSession(owner), v, set, combined.toString());
            break;
        }

        merged.setStyle(ctx, item);
    }


    private void mergeFieldRefs(Mode2 ctx) {
        NumberValue v = null;
        boolean defer = TreeEntry.isHeadless();
        Set<ModuleItem> set = new HashSet<ModuleItem>();
        StringBuilder combined = new StringBuilder();

        Iterator<Item2> candidates = selected.iterator();
        Extension item;
        while (true) {
            if (candidates.hasNext()) {
                Extension found = candidates.next().getValueOrNull(ctx);
                item = found;
                if (defer) {
                    break;
                }

                if (item == null && !defer) {
                    continue;
                }

                v = NumberValue.sum(MainWindow2.getSession(owner), v, (found == null) ? null : found.getEffectiveValue());

                set.addAll(found.getModifiers());

                String desc = found.getDescription();
                if (desc != null && !desc.isEmpty()) {
                    if (combined.length() > 0) {
                        combined.append('\n').append('\n');
                    }
                    combined.append(desc);
                }

                if (!defer) {
                    continue;
                }
            }

            if (v == null) {
                return;
            }

            item = new Extension(MainWindow2.getSession(owner), v, set, combined.toString());
            break;
        }

        merged.setValue(ctx, item);
    }


    private void mergeMethodRefs(Record ctx) {
        Mode2 exposure = null;
        Verdict verdict = Verdict.ANY;
        boolean defer = TreeEntry.isHeadless();
        Set<ModuleItem> set = new HashSet<ModuleItem>();
        double weight = 0.0;
        StringBuilder combined = new StringBuilder();

        Iterator<Item2> candidates = selected.iterator();
        FilterSpec3 item;
        while (true) {
            if (candidates.hasNext()) {
                FilterSpec3 found = candidates.next().getRule(ctx);
                item = found;
                if (defer) {
                    break;
                }

                if (item == null && !defer) {
                    continue;
                }

                verdict = Verdict.combine(verdict, found.getVerdict());
                exposure = Mode2.merge(exposure, found.getMode());

                set.addAll(found.getItems());
                weight += found.getThreshold();

                String desc = found.getNotes();
                if (desc != null && !desc.isEmpty()) {
                    if (combined.length() > 0) {
                        combined.append('\n').append('\n');
                    }
                    combined.append(desc);
                }

                if (!defer) {
                    continue;
                }
            }

            if (exposure == null) {
                return;
            }

            item = new FilterSpec3(merged, ctx, exposure, verdict, weight);
            break;
        }

        item.setItems(set);
        item.setNotes(combined.toString());
        merged.putRule(item);
    }


    private final MainWindow2 owner;

    private Set<Item2> selected;
    private Item2 target;
    private Item2 merged;


    private static final String[] labels;


    // Decodes the packed label strings; the second packed block uses another key.
    static {
        String[] result = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 16;
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 62;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            result[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            key = 104;
            secondBlock = true;
        }

        labels = result;
    }
}
