package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeIndex {
    private final Column rootType;
    private final List<TreeItem>[] bucketsByType;
    private TreeItem currentItem;
    private Column currentType;

    public TypeIndex() {
        boolean active = TreeEntry.isInteractive();
        this.rootType = CommandRegistry.getDefault();
        this.bucketsByType = new List[CommandRegistry.count()];

        for(int i = 0; i < this.bucketsByType.length; ++i) {
            this.bucketsByType[i] = new ArrayList();
            if(!active) break;
        }

    }

    public void clearIndex() {
        this.currentItem = null;
        boolean headless = TreeEntry.isHeadless();
        this.currentType = null;

        for(List bucket : this.bucketsByType) {
            bucket.clear();
            if(headless) break;
        }

    }

    public TreeItem getCurrentItem() {
        return this.currentItem;
    }

    public Column getCurrentType() {
        return this.currentType;
    }

    public void indexItems(TreeItem item, Column type) {
        this.currentItem = item;
        boolean active = TreeEntry.isInteractive();
        this.currentType = type;
        type.getIndex();

        Map<TreeItem, Rule> associations = item.getDependencyValues();

        for(Map.Entry<TreeItem, Rule> entry : associations.entrySet()) {
            TreeItem linkedItem = (TreeItem)entry.getKey();
            Rule dependency = (Rule)entry.getValue();

            for(Column candidateType : CommandRegistry.getEntries()) {
                int bucketIndex = candidateType.getIndex();
                int score = dependency.get(candidateType, type);
                if (!active) {
                    break;
                }

                if (score > 0) {
                    this.bucketsByType[bucketIndex].add(linkedItem);
                }
            }

            if (!active) {
                return;
            }
        }

    }

    public boolean isIndexedIn(TreeItem item, Column type) {
        return this.bucketsByType[type.getIndex()].contains(item);
    }
}
