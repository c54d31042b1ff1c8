package app.font;

import java.util.Comparator;

import completion.CompletionItem;
import completion.ItemData;
import completion.ItemKind;
import completion.ScoreInfo;

import util.FontResolver;
import sort.SortEntry;

import org.json.JSONObject;

/**
 * Comparator whose ordering is chosen by kind. Any kind other than 0, 1, 3 and 4 uses the
 * first/second ordering at the end.
 */
public final class MultiComparator implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object o, Object o2) {
        switch (this.kind) {
            case 0:
                // Kind 0 puts shorter arrays first. Arrays of equal length compare byte by byte as
                // signed values. Example: {1,2} sorts before {1,2,0}, and {-1} sorts before {5}
                // because 5 - (-1) = 6.
                byte[] bytes = (byte[]) o;
                byte[] other = (byte[]) o2;
                if (bytes.length == other.length) {
                    for (int i = 0; i < bytes.length; i++) {
                        byte b = bytes[i];
                        byte b2 = other[i];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return bytes.length - other.length;
            case 1:
                CompletionItem lspItem = (CompletionItem) o;
                CompletionItem second = (CompletionItem) o2;
                // Both items are normalized before their kinds are read.
                FontResolver.normalize(lspItem);
                FontResolver.normalize(second);
                ItemKind kind = lspItem.kind;
                ItemKind kind2 = second.kind;
                // Snippets sort after every other kind
                if (kind != kind2) {
                    ItemKind itemKind = ItemKind.Snippet;
                    if (kind == itemKind) {
                        return 1;
                    }
                    if (kind2 == itemKind) {
                        return -1;
                    }
                }
                ItemData itemData = lspItem.itemData;
                if (!(itemData instanceof ItemData)) {
                    itemData = null;
                }
                // A missing itemData, an itemData of another type, or a missing scoreInfo all
                // count as rank 0.
                ScoreInfo info;
                int rank;
                if (itemData != null && (info = itemData.scoreInfo) != null) {
                    rank = info.rank;
                } else {
                    rank = 0;
                }
                ItemData itemData2 = second.itemData;
                if (!(itemData2 instanceof ItemData)) {
                    itemData2 = null;
                }
                ScoreInfo info2;
                int rank2;
                if (itemData2 != null && (info2 = itemData2.scoreInfo) != null) {
                    rank2 = info2.rank;
                } else {
                    rank2 = 0;
                }
                // A higher rank sorts first. Ranks 5 and 3 give -1, which puts the first item
                // ahead.
                if (rank < rank2) {
                    return 1;
                }
                if (rank <= rank2) {
                    String first = com.bumptech.glide.c_2.a(null);
                    String firstOther = com.bumptech.glide.c_2.a(null);
                    if (first.compareTo(firstOther) >= 0) {
                        if (first.compareTo(firstOther) > 0) {
                            return 1;
                        }
                        // When ranks are equal, labels decide. If labels are also equal, the
                        // higher kind value sorts first, and a null kind counts as 0.
                        String label = com.bumptech.glide.c_2.a(lspItem.label);
                        String otherLabel = com.bumptech.glide.c_2.a(second.label);
                        if (label.compareTo(otherLabel) >= 0) {
                            if (label.compareTo(otherLabel) > 0) {
                                return 1;
                            }
                            ItemKind iKind = second.kind;
                            int otherKindValue = iKind != null ? iKind.value : 0;
                            ItemKind iKind2 = lspItem.kind;
                            return otherKindValue - (iKind2 != null ? iKind2.value : 0);
                        }
                        return -1;
                    }
                    return -1;
                }
                return -1;
            case 3:
                CompletionItem lspItem0 = (CompletionItem) o;
                CompletionItem lspItem2 = (CompletionItem) o2;
                try {
                    // Kind 3 puts a higher "priority" in the extra JSON first, and a missing key
                    // counts as 0. If either side fails to parse, including a null extra, both
                    // items are ordered by plain label instead.
                    int priority = new JSONObject(lspItem0.extra.toString()).optInt("priority", 0);
                    int otherPriority = new JSONObject(lspItem2.extra.toString()).optInt("priority", 0);
                    return Integer.compare(otherPriority, priority);
                } catch (Exception e) {
                    CharSequence charSequence = lspItem0.label;
                    String text = charSequence instanceof String ? (String) charSequence : charSequence.toString();
                    CharSequence charSequence2 = lspItem2.label;
                    return text.compareTo(charSequence2 instanceof String ? (String) charSequence2 : charSequence2.toString());
                }
            case 4:
                SortEntry sortEntry0 = (SortEntry) o;
                SortEntry sortEntry1 = (SortEntry) o2;
                // Kind 4 sorts by ascending score, with ties broken by ascending order.
                int byScore = Integer.compare(sortEntry0.score, sortEntry1.score);
                return byScore == 0 ? Integer.compare(sortEntry0.order, sortEntry1.order) : byScore;
            default:
                SortEntry sortEntry02 = (SortEntry) o;
                SortEntry sortEntry12 = (SortEntry) o2;
                // Integer.compare is used instead of subtraction, so large values of opposite sign
                // cannot overflow.
                int byFirst = Integer.compare(sortEntry02.first, sortEntry12.first);
                return byFirst == 0 ? Integer.compare(sortEntry02.second, sortEntry12.second) : byFirst;
        }
    }

    public MultiComparator(int kind) {
        this.kind = kind;
    }
}
