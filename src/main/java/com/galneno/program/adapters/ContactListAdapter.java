/*
 * Backs the contact list and its QuickAlphabeticBar. The constructor maps each index letter to the
 * first position that uses it and hands the map to the bar once, so the list must already be
 * sorted and later changes to it do not reach the bar. Rows show a letter heading only where their
 * letter differs from the previous row's.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.ContactBean;
import com.galneno.program.view.contact.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone contacts in sort-key order. Each letter group starts with a letter heading, and the
 * index bar is given the first position of every letter.
 */
public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private List<ContactBean> contacts;

    public ContactListAdapter(Context context, List<ContactBean> contacts, QuickAlphabeticBar alphabeticBar) {
        this.context = context;
        this.contacts = contacts;
        Map<String, Integer> alphaIndexer = new HashMap<>();
        // Walking backwards lets the earliest position overwrite later ones: for letters A, A, B
        // at positions 0 to 2, B maps to 2, then A to 1, then A to 0.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            alphaIndexer.put(getAlpha(contacts.get(i).getSortKey()), i);
        }
        alphabeticBar.setAlphaIndexer(alphaIndexer);
    }

    /** The index letter of a sort key: its first letter in upper case, or "#" for anything else. */
    public static String getAlpha(String sortKey) {
        char c = TextUtils.isEmpty(sortKey) ? '#' : Character.toUpperCase(sortKey.charAt(0));
        // Digits, punctuation and letters outside A-Z all fall into "#"; for example "zhang" gives
        // "Z" and "9am" gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
            holder = new ContactHolder();
            holder.alphaText = (TextView) convertView.findViewById(R.id.text_alpha);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.text_number);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        ContactBean contact = contacts.get(position);
        String alpha = getAlpha(contact.getSortKey());
        holder.alphaText.setText(alpha);
        // Compares with the previous row instead of the indexer, so each heading depends only on
        // the list order and not on which row view is recycled.
        boolean first = position == 0 || !alpha.equals(getAlpha(contacts.get(position - 1).getSortKey()));
        holder.alphaText.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.nameText.setText(contact.getName());
        holder.numberText.setText(contact.getNumber());
        return convertView;
    }

    private class ContactHolder {
        TextView alphaText;
        TextView nameText;
        TextView numberText;
    }
}
