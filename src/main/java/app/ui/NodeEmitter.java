/*
 * Builds a tree from node paths, with at most one attachment per node, and writes it as indented
 * lines to the sink chosen at construction. attachLabels and attachAttributes merge each path into
 * the stored roots by reference identity and attach their argument to the path's last node. render
 * assigns depths, writes a header and emits every node with its attachment entries. It then closes
 * the sink and clears the tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Emitter that collects attachments along node paths and writes the resulting tree,
 * indenting each level by half a unit, either to a {@link ReportWriter2} or to a
 * {@link FanOutLogger}.
 *
 * <p>Supported attachment types are {@link KeyRowSet} and {@link LabelRegistry}; their
 * non-empty entries are written below the node as key and value lines.</p>
 *
 * @see Emitter
 */
public class NodeEmitter extends Emitter {
    /**
     * The constructor used decides which sink is set: exactly one of the two is non-null. Every
     * write method checks richSink first.
     */
    private final ReportWriter2 richSink;
    private final FanOutLogger plainSink;
    /**
     * Holds the root entries of the collected tree. The list is emptied at the end of each render,
     * so the emitter can collect again.
     */
    private final List<Node6> nodes = new ArrayList<>();
    
    NodeEmitter(FanOutLogger sink){
        richSink = null;
        this.plainSink = sink;
    }
    public NodeEmitter(ReportWriter2 richSink){
        this.richSink = richSink;
        plainSink = null;
    }

    @Override
    public int attachLabels(List<TreeNode3> nodes, KeyRowSet labels){
        if (labels != null) {
            Node6 node = findOrAddNode(nodes, 0, this.nodes);
            // A later attachment on the same path replaces the earlier one, whether that was a
            // KeyRowSet or a LabelRegistry. The return value is always -1.
            node.attachment = labels;
        }
        return -1;
    }

    @Override
    public int attachAttributes(List<TreeNode3> nodes, LabelRegistry attributes){
        if (attributes != null) {
            Node6 node = findOrAddNode(nodes, 0, this.nodes);
            node.attachment = attributes;
        }
        return -1;
    }

    // Walks the node path from index i, adding missing levels, and returns the entry of its last node.
    private Node6 findOrAddNode(List<TreeNode3> nodes, int i, List<Node6> existingNodes) {
        TreeNode3 node = nodes.get(i);
        Node6 match = null;
        for (Node6 existing : existingNodes) {
            if (existing.node == node) { match = existing; }
        }
        if (match == null) {
            match = new Node6(node, null);
            existingNodes.add(match);
        }
        if (nodes.size() > i + 1) 
            return findOrAddNode(nodes, i+1, match.children);
        return match;
    }
        
    @Override
    public void flush(){
        // With no formatter, renderNode falls back to each node's toString.
        render(null);
    }
    @Override
    public void render(LinkFormatter formatter) {
        if(nodes.size() == 0) return;
        // renderNode reads n.depth, so depths must be assigned here, starting from 0 at each root,
        // before anything is written.
        for (Node6 f : nodes) {
            Node6.setDepth(f, 0);
        }

        String header = Messages.getWithCase(strings[1], TextStyle.Sentence);

        writeText(header);
        for(Node6 n: nodes) {
            renderNode(n, formatter);
        }
        closeSink();
        nodes.clear();
    }
    private void renderNode(Node6 n, LinkFormatter formatter) {
        TreeNode3 node = n.node;
        String formatted = formatter == null ? node.toString() : formatter.format(node);
        int depth = n.depth;
        // Each depth level indents by half a unit. At depth 2 the node sits at 1.0, its entry keys
        // at 1.5 and their values at 2.0. Children are written after the attachment.
        emit(formatted, depth * 0.5);
        if (n.attachment != null) {
            if (n.attachment instanceof KeyRowSet) {
                renderLabels((KeyRowSet) n.attachment, depth * 0.5);
            }
            if (n.attachment instanceof LabelRegistry) {
                renderAttributes((LabelRegistry) n.attachment, depth * 0.5);
            }
        }
        for(Node6 c: n.children) {
            renderNode(c, formatter);
        }
            
    }
    private void renderLabels(KeyRowSet x, double d) {
        for(Record r : x.getKeys()) {
            String y = x.lookup(r);
            // An entry whose value is null or empty is skipped entirely, key included.
            if(y != null && y.length() > 0) {
                emitSplit(0.5 + d, r + "");
                emitSplit(1.0 + d, y);
            }
        }
    }
    private void renderAttributes(LabelRegistry x, double d) {
        for(GroupNode r : x.getLabeledNodes()) {
            String y = x.getLabel(r);
            if(y != null && y.length() > 0) {
                emitSplit(0.5 + d, r + "");
                emitSplit(1.0 + d, y);
            }
        }
    }
    private void emitSplit(double infent, String string) {
        if(string == null || string.length() == 0) return;
        // Splits on the pattern in strings[0] and drops empty pieces, so each non-empty part
        // becomes its own line at the same indent.
        String[] n = string.split(strings[0]);
        for(String s : n) {
            if(s.length() > 0) {
                emit(s, infent);
            }
        }
    }

    private void closeSink() {
        if(richSink != null) {
            richSink.endBlock();
        } else {
            plainSink.finish();
        }
    }

    private void writeText(String string) {
        if(richSink != null) {
            RichText r = richSink.currentNode();
            // The header is written into the rich sink's current node, styled with Style2.b, and
            // that node is then inserted.
            r.writeStyled(string, Style2.b);
            richSink.insertNode(r);
        } else {
            plainSink.writeText(string);
        }
    }

    private void emit(String string, double l) {
        if(richSink != null) {
            richSink.addScaledText(l, string);
        } else {
            // The plain sink receives the indent level and the text through writeRepeated.
            plainSink.writeRepeated(l, string);
        }

    }
    private static final String[] strings;
    // Decodes the packed string block at class load.
    static{
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 2;
        int pos = -1;
        while(true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 63; break;
                    case 1: mask = 106; break;
                    case 2: mask = 1; break;
                    case 3: mask = 66; break;
                    case 4: mask = 72; break;
                    case 5: mask = 49; break;
                    default: mask = 72; break;
                }
                chars[j] = (char) (chars[j] ^ (118 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each segment gives the next segment's length. Reaching the end
            // of the packed string ends the loop.
            if ((pos += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
