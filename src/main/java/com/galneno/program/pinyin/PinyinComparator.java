/*
 * Sorts ShopListBean items by getSortLetters(), putting "#" after every other value and ordering
 * the rest with String.compareTo.
 */
package com.galneno.program.pinyin;

import com.galneno.program.bean.model.ShopListBean;

import java.util.Comparator;

/** Orders shops by their sort letter, A to Z, with "#" (not a letter) last. */
public class PinyinComparator implements Comparator<ShopListBean> {

    @Override
    public int compare(ShopListBean o1, ShopListBean o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        // Checked first, so two "#" values compare equal.
        if (l1.equals(l2)) {
            return 0;
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
