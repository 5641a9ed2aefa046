/*
 * Drives the provider through its URI routes and checks each table's insert, query, update and
 * delete, the filtered and counting routes, MIME types, batches and change notifications. Rows are
 * built with cv, whose values all arrive as strings, and URIs are built with uri. Each test
 * expects empty tables at its start, so every expected count comes only from that test's own
 * inserts.
 */
package com.vellaria.transflonowplus.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reaches the provider as its callers do: through the application's ContentResolver, the host
 * having started the provider from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class TransFloProviderTest {

    /**
     * Every call goes through this resolver, so routing, argument checks and notifications are
     * exercised as a client sees them.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        // The path is joined as plain text, so escapes such as %20 reach the provider as written
        // and are decoded when it reads path segments.
        return Uri.parse("content://" + TransFloProvider.AUTHORITY + "/" + path);
    }

    private static ContentValues cv(Object... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate key and value. Each value is stored as its String.valueOf text, so
        // 42 becomes "42" and 1.5 becomes "1.5", and SQLite column affinity turns numeric text
        // into numbers in INTEGER and REAL columns. An odd count indexes past the end of the
        // array.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    @Test
    public void recipients() {
        // The insert URI ends with the recipient_id value, 42, rather than a generated row id.
        assertEquals(uri("recipients/42"), resolver.insert(uri("recipients"), cv("recipient_id", 42, "name", "Ann")));
        resolver.insert(uri("recipients"), cv("recipient_id", 43, "name", "Bob"));
        try (Cursor c = resolver.query(uri("recipients"), null, null, null, "name")) {
            assertEquals(2, c.getCount());
        }
        assertEquals(1, resolver.update(uri("recipients/42"), cv("name", "Amy"), null, null));
        try (Cursor c = resolver.query(uri("recipients/42"), new String[] {"name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Amy", c.getString(0));
        }
        assertEquals(1, resolver.delete(uri("recipients/43"), null, null));
        // Only recipient 42 is left after the delete above, so clearing the whole table reports 1.
        assertEquals(1, resolver.delete(uri("recipients"), null, null));
    }

    @Test
    public void remoteRegistrationRowsAreHiddenAndSameIdReplaces() {
        resolver.insert(uri("recipients"), cv("recipient_id", 1, "name", "Local"));
        resolver.insert(uri("recipients"), cv("recipient_id", 2, "name", "Remote", "remote_registration", 1));
        // A second insert with recipient_id 1 replaces the first row instead of failing on the
        // primary key, leaving one row named "Again".
        resolver.insert(uri("recipients"), cv("recipient_id", 1, "name", "Again"));
        // Recipient 2 has remote_registration 1, so the list route leaves it out and only
        // recipient 1 is counted.
        try (Cursor c = resolver.query(uri("recipients"), new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Again", c.getString(0));
        }
        // The id route hides such rows too, so recipient 2 gives an empty cursor.
        try (Cursor c = resolver.query(uri("recipients/2"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // This route lists the remotely registered rows. It returns only the recipient_id column
        // whatever projection is asked for, so "name" is ignored.
        try (Cursor c = resolver.query(uri("remote_registration/recipients"), new String[] {"name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(Arrays.asList("recipient_id"), Arrays.asList(c.getColumnNames()));
            assertEquals("2", c.getString(0));
        }
    }

    @Test
    public void registrationFields() {
        // The returned URI carries both key parts, the same shape
        // RegistrationFields.getUriForFieldId builds.
        assertEquals(uri("recipients/42/recipient_registration_fields/7"), resolver.insert(
                uri("recipient_registration_fields"), cv("recipient_id_fk", 42, "field_id", 7, "value", "a")));
        resolver.insert(uri("recipient_registration_fields"), cv("recipient_id_fk", 42, "field_id", 8, "value", "b"));
        resolver.insert(uri("recipient_registration_fields"), cv("recipient_id_fk", 43, "field_id", 7, "value", "c"));
        // Recipient 43's field 7 shares a field_id with 42's but is left out, leaving fields 7 and
        // 8.
        try (Cursor c = resolver.query(uri("recipients/42/recipient_registration_fields"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        assertEquals(1, resolver.update(uri("recipients/42/recipient_registration_fields/7"), cv("value", "z"), null, null));
        try (Cursor c = resolver.query(uri("recipients/42/recipient_registration_fields/7"), new String[] {"value"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("z", c.getString(0));
        }
        assertEquals(1, resolver.delete(uri("recipients/42/recipient_registration_fields/8"), null, null));
        assertEquals(1, resolver.delete(uri("recipients/42/recipient_registration_fields"), null, null));
        // Inserts are taken only on the flat recipient_registration_fields route; the
        // per-recipient route refuses them.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(
                uri("recipients/42/recipient_registration_fields"), cv("recipient_id_fk", 42, "field_id", 9)));
    }

    @Test
    public void chatRooms() {
        resolver.insert(uri("chat_rooms"), cv("recipient_id_fk", 42, "name", "Ops"));
        resolver.insert(uri("chat_rooms"), cv("recipient_id_fk", 42, "name", "Yard"));
        // The caller's selection and arguments pass through unchanged, so only the "Yard" room is
        // changed.
        assertEquals(1, resolver.update(uri("chat_rooms"), cv("name", "Dock"), "name = ?", new String[] {"Yard"}));
        try (Cursor c = resolver.query(uri("chat_rooms"), new String[] {"name"}, null, null, "name")) {
            c.moveToFirst();
            assertEquals(2, c.getCount());
            assertEquals("Dock", c.getString(0));
        }
        assertEquals(2, resolver.delete(uri("chat_rooms"), null, null));
    }

    @Test
    public void messagesByRecipientInIdOrder() {
        resolver.insert(uri("messages"), cv("recipient_id_fk", 42, "message", "b"));
        resolver.insert(uri("messages"), cv("recipient_id_fk", 43, "message", "x"));
        resolver.insert(uri("messages"), cv("recipient_id_fk", 42, "message", "a"));
        // With no sort order given, 42's messages come back in insertion order, "b" then "a", and
        // 43's message is left out.
        try (Cursor c = resolver.query(uri("recipients/42/messages"), new String[] {"message"}, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
            c.moveToNext();
            assertEquals("a", c.getString(0));
        }
        assertEquals(2, resolver.delete(uri("recipients/42/messages"), null, null));
        assertEquals(1, resolver.delete(uri("recipients/43/messages"), null, null));
    }

    @Test
    public void notificationsJoinTheirRecipient() {
        resolver.insert(uri("recipients"), cv("recipient_id", 42, "name", "Ann"));
        // The returned URI ends with the new notificationId; it is used below to update, read and
        // delete this one row.
        Uri first = resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load", "message", "m1"));
        resolver.insert(uri("notifications"), cv("recipientId", 99, "objectType", "Load", "message", "m2"));
        // The list joins each notification to its recipient, so a "name" column is present. The
        // row for recipient 99 has no matching recipient yet is still counted, giving 2.
        try (Cursor c = resolver.query(uri("notifications"), null, null, null, "notificationId")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("name")));
        }
        assertEquals(1, resolver.update(first, cv("already_read", 1), null, null));
        try (Cursor c = resolver.query(first, new String[] {"message", "already_read"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("m1", c.getString(0));
            // The flag was sent as the text "1" and reads back as the integer 1.
            assertEquals(1, c.getInt(1));
        }
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, resolver.delete(uri("notifications"), null, null));
    }

    @Test
    public void unreadCountLeavesOutReadAndCommands() {
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load"));
        resolver.insert(uri("notifications"), cv("recipientId", 43, "objectType", "Load"));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load", "already_read", 1));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Command"));
        // The count route returns one row with the total in column 0. Of four notifications, the
        // read one and the Command are left out, leaving 2 across recipients 42 and 43.
        try (Cursor c = resolver.query(uri("notifications_count"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(2, c.getInt(0));
        }
        // The list keeps the read row but still leaves out the Command, so 3 of the 4 rows appear.
        try (Cursor c = resolver.query(uri("notifications"), null, null, null, null)) {
            assertEquals(3, c.getCount());
        }
    }

    @Test
    public void notificationsByReadFlagAndType() {
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load"));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Settlements", "already_read", 1));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Message"));
        resolver.insert(uri("notifications"), cv("recipientId", 43, "objectType", "Load"));
        // Recipient 42 has an unread Load, a read Settlements and an unread Message; 43's Load
        // never counts. The counts fit a flag read without regard to case, where true keeps only
        // unread rows: "true" with Load,Settlements finds the Load, and "TRUE" with all finds Load
        // and Message. Any other flag keeps read rows too, and the decoded " settlements" still
        // matches "Settlements", giving 2, while all gives 3.
        String[][] expected = {
                {"true/recipient/42/type/Load,Settlements", "1"},
                {"TRUE/recipient/42/type/all", "2"},
                {"no/recipient/42/type/Load,%20settlements", "2"},
                {"no/recipient/42/type/all", "3"},
        };
        for (String[] route : expected) {
            try (Cursor c = resolver.query(uri("notifications/already_read/" + route[0]), null, null, null, null)) {
                assertEquals(route[0], Integer.parseInt(route[1]), c.getCount());
            }
            // The count route on the same path must agree with the number of rows the list route
            // returned.
            try (Cursor c = resolver.query(uri("notifications_count/already_read/" + route[0]), null, null, null, null)) {
                c.moveToFirst();
                assertEquals(route[0], Integer.parseInt(route[1]), c.getInt(0));
            }
        }
    }

    @Test
    public void settlements() {
        resolver.insert(uri("recipients"), cv("recipient_id", 42, "name", "Ann"));
        Uri settlement = resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Settlements"));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Settlements"));
        Uri load = resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load"));
        // The settlements route keeps only Settlements notifications, 2 of the 3, each joined to
        // its recipient's name.
        try (Cursor c = resolver.query(uri("settlements"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(2, c.getCount());
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("name")));
        }
        try (Cursor c = resolver.query(uri("settlements/" + settlement.getLastPathSegment()), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // A Load notification's id gives no row here, so the id route keeps the type filter as
        // well.
        try (Cursor c = resolver.query(uri("settlements/" + load.getLastPathSegment()), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void commandsAreListedOnlyByTheirRoutes() {
        resolver.insert(uri("recipients"), cv("recipient_id", 42, "name", "Ann"));
        Uri command = resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Command"));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Command"));
        resolver.insert(uri("notifications"), cv("recipientId", 42, "objectType", "Load"));
        // The commands route lists both Command rows, which the notifications list and the unread
        // count leave out, joined to the recipient name.
        try (Cursor c = resolver.query(uri("commands"), new String[] {"name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(2, c.getCount());
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("name")));
        }
        try (Cursor c = resolver.query(uri("commands/" + command.getLastPathSegment()), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void breadcrumbs() {
        resolver.insert(uri("breadcrumb"), cv("latitude", 1.5, "longitude", 2.5, "time", 10));
        resolver.insert(uri("breadcrumb"), cv("latitude", 3.5, "longitude", 4.5, "time", 20));
        assertEquals(1, resolver.update(uri("breadcrumb"), cv("time", 30), "time = ?", new String[] {"20"}));
        // Of the times 10 and 30, only 30 passes "time > 15", and that row's latitude is 3.5.
        try (Cursor c = resolver.query(uri("breadcrumb"), new String[] {"latitude", "time"}, "time > ?", new String[] {"15"}, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals(3.5, c.getDouble(0), 0);
            assertEquals(30, c.getInt(1));
        }
        assertEquals(2, resolver.delete(uri("breadcrumb"), null, null));
    }

    @Test
    public void shortDeliveries() {
        assertEquals(uri("short_deliveries/5"), resolver.insert(uri("short_deliveries"),
                cv("delivery_id", 5, "recipient_id", 42, "delivery_state", "open")));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 9, "recipient_id", 42, "delivery_state", "open"));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 7, "recipient_id", 43, "delivery_state", "open"));
        try (Cursor c = resolver.query(uri("short_deliveries"), null, null, null, null)) {
            assertEquals(3, c.getCount());
        }
        // Recipient 42 has deliveries 5 and 9. 9 comes first although 5 was inserted first, so
        // this route applies its own order when none is given.
        try (Cursor c = resolver.query(uri("short_deliveries/recipient/42"), new String[] {"delivery_id"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(2, c.getCount());
            assertEquals(9, c.getInt(0));
        }
        assertEquals(1, resolver.update(uri("short_deliveries/5"), cv("delivery_state", "closed"), null, null));
        try (Cursor c = resolver.query(uri("short_deliveries/5"), new String[] {"delivery_state"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("closed", c.getString(0));
        }
        assertEquals(2, resolver.update(uri("short_deliveries/recipient/42"), cv("delivery_state", "late"), null, null));
        assertEquals(1, resolver.delete(uri("short_deliveries/7"), null, null));
        // Delivery 7 belonged to 43, so deleting 42's rows still removes two.
        assertEquals(2, resolver.delete(uri("short_deliveries/recipient/42"), null, null));
    }

    @Test
    public void deliveryCountersAndFilters() {
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 1, "recipient_id", 42, "delivery_state", "Open"));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 2, "recipient_id", 42, "delivery_state", "open"));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 3, "recipient_id", 42, "delivery_state", "closed"));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 4, "recipient_id", 42, "delivery_state", "late"));
        resolver.insert(uri("short_deliveries"), cv("delivery_id", 5, "recipient_id", 43, "delivery_state", "open"));
        // Counters group 42's deliveries by state, with the state in column 0 and the count in
        // column 1. Grouping is case-sensitive, so "Open" and "open" are separate groups, giving
        // 4. Under SQLite's default binary collation capitals sort first, so the order is Open,
        // closed, late, open, and the last group is "open" with 1.
        try (Cursor c = resolver.query(uri("short_deliveries/recipient/42/counters"), null, null, null, "delivery_state")) {
            assertEquals(4, c.getCount());
            c.moveToLast();
            assertEquals("open", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        String filter = "short_deliveries/recipient/42/filter/delivery_state/value/OPEN,closed";
        try (Cursor c = resolver.query(uri(filter), new String[] {"delivery_id"}, null, null, null)) {
            // Filter values match states without regard to case, so OPEN,closed takes 42's
            // deliveries 1, 2 and 3. Delivery 3 comes first, as in the order seen above.
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        }
        try (Cursor c = resolver.query(uri(filter + "/counters"), null, null, null, null)) {
            c.moveToFirst();
            // With a filter, counters give one total in column 0, here 3, rather than one row per
            // state.
            assertEquals(3, c.getInt(0));
        }
        // The all_delivery filter ignores its value and keeps all four of 42's deliveries; 43's
        // delivery is still left out.
        try (Cursor c = resolver.query(uri("short_deliveries/recipient/42/filter/all_delivery/value/x"), null, null, null, null)) {
            assertEquals(4, c.getCount());
        }
        try (Cursor c = resolver.query(uri("short_deliveries/recipient/42/filter/all_delivery/value/x/counters"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(4, c.getInt(0));
        }
    }

    @Test
    public void deliveries() {
        // The returned URI ends with the row's _id, which Deliveries.getId reads back; the later
        // calls address this row through it.
        Uri first = resolver.insert(uri("delivery"), cv("delivery_id", 5, "details", "a"));
        resolver.insert(uri("delivery"), cv("delivery_id", 6, "details", "b"));
        assertEquals(1, resolver.update(first, cv("details", "z"), null, null));
        try (Cursor c = resolver.query(first, new String[] {"details"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("z", c.getString(0));
        }
        try (Cursor c = resolver.query(uri("delivery"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, resolver.delete(uri("delivery"), null, null));
    }

    @Test
    public void todBatches() {
        resolver.insert(uri("tod_batch"), cv("division_id", "north", "details", "a"));
        resolver.insert(uri("tod_batch"), cv("division_id", "south", "details", "b"));
        // Rows are addressed by their division_id text, so tod_batch/north updates the one north
        // row.
        assertEquals(1, resolver.update(uri("tod_batch/north"), cv("details", "z"), null, null));
        try (Cursor c = resolver.query(uri("tod_batch/north"), new String[] {"details"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("z", c.getString(0));
        }
        try (Cursor c = resolver.query(uri("tod_batch"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        assertEquals(1, resolver.delete(uri("tod_batch/south"), null, null));
        assertEquals(1, resolver.delete(uri("tod_batch"), null, null));
    }

    @Test
    public void mimeTypes() {
        assertEquals("vnd.android.cursor.dir/vnd.cloudlogistics.recipients", resolver.getType(uri("recipients")));
        assertEquals("vnd.android.cursor.item/vnd.cloudlogistics.recipients", resolver.getType(uri("recipients/42")));
        assertEquals("vnd.android.cursor.item/vnd.cloudlogistics.recipient_registration_fields",
                resolver.getType(uri("recipients/42/recipient_registration_fields/7")));
        // The recipient deliveries route reports the deliveries_by_state type.
        assertEquals("vnd.android.cursor.dir/vnd.cloudlogistics.deliveries_by_state",
                resolver.getType(uri("short_deliveries/recipient/42")));
        // The notifications list answers queries but has no MIME type, so getType refuses it just
        // as it refuses an unknown route.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(uri("notifications")));
    }

    @Test
    public void batchRunsInOneTransaction() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(uri("breadcrumb")).withValues(cv("time", 1)).build());
        ops.add(ContentProviderOperation.newInsert(uri("breadcrumb")).withValues(cv("time", 2)).build());
        assertEquals(2, resolver.applyBatch(TransFloProvider.AUTHORITY, ops).length);
        // The list now holds the same two inserts again plus one to an unknown route.
        ops.add(ContentProviderOperation.newInsert(uri("unknown")).withValues(cv("time", 3)).build());
        // The third operation throws, and the count below stays 2, so that batch's two inserts
        // were rolled back with it.
        assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(TransFloProvider.AUTHORITY, ops));
        try (Cursor c = resolver.query(uri("breadcrumb"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // An empty batch succeeds and returns no results.
        assertEquals(0, resolver.applyBatch(TransFloProvider.AUTHORITY, new ArrayList<>()).length);
    }

    @Test
    public void changesAreNotified() {
        List<Uri> notified = new ArrayList<>();
        // Passing true for notifyForDescendants lets this observer also hear row URIs such as
        // breadcrumb/2.
        resolver.registerContentObserver(uri("breadcrumb"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                notified.add(uri);
            }
        });
        Cursor cursor = resolver.query(uri("breadcrumb"), null, null, null, null);
        int[] cursorChanges = {0};
        // The cursor hears later changes because the provider registers it for notifications on
        // the breadcrumb route; this observer counts each one.
        cursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                cursorChanges[0]++;
            }
        });
        Uri row = resolver.insert(uri("breadcrumb"), cv("time", 1));
        resolver.insert(uri("breadcrumb"), cv("time", 2));
        resolver.update(uri("breadcrumb"), cv("time", 3), null, null);
        resolver.delete(uri("breadcrumb"), null, null);
        // Each insert notifies its new row URI, the second being breadcrumb/2, while update and
        // delete notify the route URI. The checks run right after the calls, so they rely on
        // observers being told during each call.
        assertEquals(Arrays.asList(row, uri("breadcrumb/2"), uri("breadcrumb"), uri("breadcrumb")), notified);
        // Two inserts, one update and one delete give 4 changes.
        assertEquals(4, cursorChanges[0]);
        cursor.close();
    }

    @Test
    public void unknownUriIsRefusedByEveryOperation() {
        Uri unknown = uri("nowhere");
        // Every operation, getType included, throws IllegalArgumentException for a path that no
        // route matches.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, cv("a", 1)));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, cv("a", 1), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
