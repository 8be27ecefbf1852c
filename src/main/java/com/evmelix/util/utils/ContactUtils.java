package com.evmelix.util.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactUtils {

    /**
     * Every phone number in the device contacts, mapped to its contact's name, in name order.
     * Spaces, dashes and brackets are removed from the numbers; a number that several contacts
     * share keeps the first name. Without the READ_CONTACTS permission the map is empty.
     */
    public static Map<String, String> getAllContacts(Context context) {
        // Insertion order keeps the cursor's name order.
        Map<String, String> contacts = new LinkedHashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // The query may answer null; the loop then ends at once.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                // Null or empty numbers are skipped before replaceAll, which would throw on null.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // e.g. "+976 (11) 12-34" gives "+976111234". "+" is kept, so "+976…" and "976…"
                // are different keys.
                number = number.replaceAll("[\\s\\-()]", "");
                String name = cursor.getString(1);
                // Stripping can leave nothing, e.g. "( )". Such numbers are skipped.
                if (!number.isEmpty() && !contacts.containsKey(number)) {
                    // A contact with no name maps to its own number.
                    contacts.put(number, TextUtils.isEmpty(name) ? number : name);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
